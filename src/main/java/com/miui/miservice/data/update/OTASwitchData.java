/*
 * Pairs a switch name with its on/off state, with getters, setters and a toString for logs.
 */
package com.miui.miservice.data.update;

import com.miui.miservice.common.model.base.BaseData;

public class OTASwitchData extends BaseData {

    public String switchName;
    /**
     * Defaults to false until it is set, so an unset switch reads as off.
     */
    public boolean switchOn;

    public OTASwitchData() {
    }

    public String getSwitchName() {
        return this.switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public boolean isSwitchOn() {
        return this.switchOn;
    }

    public void setSwitchOn(boolean recommendationSwitch) {
        this.switchOn = recommendationSwitch;
    }

    public String toString() {
        return "OTASwitchData{switchName='" + this.switchName + '\'' + ", switchOn=" + this.switchOn + '}';
    }
}
