/*
 * Generic response envelope holding a status code, a message and a typed data payload.
 */
package com.miui.miservice.data;

import com.google.gson.annotations.SerializedName;
import com.miui.miservice.common.model.base.BaseData;

public class ApiResource<T extends BaseData> extends BaseData {
    public static final long SUCCESS_CODE = 0;
    /**
     * Defaults to Long.MAX_VALUE, so a response that lacks a code does not equal SUCCESS_CODE.
     */
    public long code = Long.MAX_VALUE;
    @SerializedName(value = "description", alternate = "desc")
    public String description;
    public String status;
    public T data;
}
