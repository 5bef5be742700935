/*
 * Holds a single showControlCenter setting as a raw String.
 */
package com.miui.miservice.data.update;

import com.miui.miservice.common.model.base.BaseData;

public class UpdateConfigData extends BaseData {
    /**
     * Kept as text; this class does not parse it, so callers decide which values count as on.
     */
    public String showControlCenter;

    public String getShowControlCenter() {
        return showControlCenter;
    }

    public void setShowControlCenter(String showControlCenter) {
        this.showControlCenter = showControlCenter;
    }

    @Override
    public String toString() {
        return "UpdateConfigData{" +
                "showControlCenter='" + showControlCenter + '\'' +
                '}';
    }
}
