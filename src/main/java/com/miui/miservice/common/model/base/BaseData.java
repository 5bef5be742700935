package com.miui.miservice.common.model.base;

/**
 * Base of the app's data beans (server answers and database rows).
 */
public class BaseData {
}
