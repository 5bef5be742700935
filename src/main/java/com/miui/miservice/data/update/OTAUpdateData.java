/*
 * Records per-package update data: packId, recordDate, timeOnPack, a recommendationExposed flag,
 * finishType, a list of OTASwitchData and one OTAClientData. The nested objects are held by
 * reference, and each getter returns the stored reference itself.
 */
package com.miui.miservice.data.update;

import com.miui.miservice.common.model.base.BaseData;

import java.util.List;

public class OTAUpdateData extends BaseData {

    public int packId;
    public long recordDate;
    public long timeOnPack;
    public boolean recommendationExposed;
    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from a set 0.
     */
    public int finishType = -1;
    /**
     * This stays null until it is set, and getSwitchList returns this same list instance.
     */
    public List<OTASwitchData> switchList;
    public OTAClientData clientData;

    public OTAUpdateData() {
    }

    public int getPackId() {
        return this.packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public long getRecordDate() {
        return this.recordDate;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public long getTimeOnPack() {
        return this.timeOnPack;
    }

    public void setTimeOnPack(long timeOnPack) {
        this.timeOnPack = timeOnPack;
    }

    public boolean isRecommendationExposed() {
        return this.recommendationExposed;
    }

    public void setRecommendationExposed(boolean recommendationExposed) {
        this.recommendationExposed = recommendationExposed;
    }

    public int getFinishType() {
        return this.finishType;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public List<OTASwitchData> getSwitchList() {
        return this.switchList;
    }

    public void setSwitchList(List<OTASwitchData> switchList) {
        this.switchList = switchList;
    }

    public OTAClientData getClientData() {
        return this.clientData;
    }

    public void setClientData(OTAClientData clientData) {
        this.clientData = clientData;
    }

    /**
     * Nested objects print through their own toString; a null switchList or clientData prints as
     * null.
     */
    public String toString() {
        return "OTAUpdateData{packId=" + this.packId + ", recordDate=" + this.recordDate + ", timeOnPack=" + this.timeOnPack + ", recommendationExposed=" + this.recommendationExposed + ", finishType=" + this.finishType + ", switchList=" + this.switchList + ", clientData=" + this.clientData + '}';
    }
}
