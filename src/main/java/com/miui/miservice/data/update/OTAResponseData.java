/*
 * Carries a numeric code and a text description; getDesc and setDesc read and write the
 * description field.
 */
package com.miui.miservice.data.update;

import com.miui.miservice.common.model.base.BaseData;

public class OTAResponseData extends BaseData {

    public int code;
    public String description;

    public OTAResponseData() {
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.description;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String description) {
        this.description = description;
    }

    /**
     * Labels the description as desc, matching the accessor names rather than the field name.
     */
    public String toString() {
        return "OTAResponseData{code=" + this.code + ", desc='" + this.description + '\'' + '}';
    }
}
