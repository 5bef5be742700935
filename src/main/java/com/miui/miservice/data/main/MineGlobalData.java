/*
 * Wraps the server's single boolean answer in BaseData; data reads false until a value is
 * assigned.
 */
package com.miui.miservice.data.main;

import com.miui.miservice.common.model.base.BaseData;

/**
 * The server's answer whether the global "mine" page is offered.
 */
public class MineGlobalData extends BaseData {
    public boolean data;

    public boolean isData() {
        return data;
    }
}
