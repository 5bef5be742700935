/*
 * Keeps a single OTAUpdateData record for the update guide. record(String) starts a new record;
 * later calls fill in the date, switches, shop flag and finish type. finish stamps how the guide
 * ended and the time spent, saves the record and schedules an upload job after UPLOAD_DELAY.
 * SwitchManager and the guide screens share the one instance through Holder.
 */
package app.core.service.main.page.track;

import android.app.Activity;
import android.content.Context;

import com.miui.miservice.data.update.OTASwitchData;
import com.miui.miservice.data.update.OTAUpdateData;
import com.service.core.main.stat.ota.OtaStatisticJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.extension.android.helper.AppHelper;

/**
 * The OTA guide's record: which guide was shown, when, how long it was used, the switches that
 * its pages turned, whether the store page was reached and how the guide was left. Each step saves
 * it; leaving the guide schedules its upload (OtaStatisticService).
 */
public class OtaTracker {
    /**
     * Finish types stored in the record; navigate sends the user home only for FINISH_START.
     */
    public static final int FINISH_START = 1;
    public static final int FINISH_HOME = 2;
    public static final int FINISH_SWITCH_FAILED = 3;
    /**
     * Delay in milliseconds passed to OtaStatisticJob.schedule when a guide ends.
     */
    public static final long UPLOAD_DELAY = 5000;

    /**
     * record(String) replaces this object, so code holding an earlier reference keeps writing to
     * an old record.
     */
    public OTAUpdateData mData = new OTAUpdateData();

    public static class Holder {
        /**
         * Created once, on first use of Holder, and shared by every caller.
         */
        public static final OtaTracker INSTANCE = new OtaTracker();
    }

    /**
     * Starts an empty record; 0 is the fallback passed to AppHelper.parseInt for resId. The date
     * set here is provisional until record(long) moves it.
     */
    public synchronized void record(String resId) {
        mData = new OTAUpdateData();
        mData.setPackId(AppHelper.parseInt(resId, 0));
        mData.setRecordDate(System.currentTimeMillis());
        mData.setSwitchList(new ArrayList<>());
    }

    /** The tap that leaves the guide's first page: its time is the record's date, so the time on the pack counts from it. */
    public synchronized void record(long tapTimeMs) {
        mData.setRecordDate(tapTimeMs);
    }

    /** The guide is left for home from its first page. */
    public void record(Activity activity) {
        finish(activity, FINISH_HOME);
    }

    public synchronized void setShop(boolean shop) {
        mData.setRecommendationExposed(shop);
    }

    /**
     * Builds a new OTASwitchData list from the map each time, so the record reflects the map's
     * state at this call and later map changes do not reach it.
     */
    public synchronized void setSwitches(Map<String, Boolean> switches) {
        List<OTASwitchData> list = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
            OTASwitchData item = new OTASwitchData();
            item.setSwitchName(entry.getKey());
            item.setSwitchOn(entry.getValue());
            list.add(item);
        }
        mData.setSwitchList(list);
    }

    public void onSwitchFailed(Activity activity) {
        finish(activity, FINISH_SWITCH_FAILED);
    }

    /**
     * This is not synchronized, unlike the other setters. navigate later reads the value back as
     * the finish type.
     */
    public void setClickType(int type) {
        mData.setFinishType(type);
    }

    /** Leaves the end page: Start goes home, learn more stays in the app it opened; the page closes itself. */
    public void navigate(Activity activity) {
        // Reuses the type chosen through setClickType, so that call must come first.
        finish(activity, mData.getFinishType());
        if (mData.getFinishType() == FINISH_START) {
            AppHelper.goHome(activity);
        }
    }

    public synchronized void finish(Context context, int finishType) {
        // With no context nothing is stamped, saved or scheduled, and the record stays unchanged.
        if (context == null) {
            return;
        }
        mData.setFinishType(finishType);
        // Time on the pack is measured from the record date. For example, a record date of 10000
        // and a current time of 70000 store 60000 ms.
        mData.setTimeOnPack(System.currentTimeMillis() - mData.getRecordDate());
        AppHelper.saveOtaUpdateData(context, mData);
        // The statistic state is set to 0 before the upload job is scheduled UPLOAD_DELAY (5000
        // ms) later.
        AppHelper.setOtaStatisticState(context, 0);
        OtaStatisticJob.schedule(context, false, UPLOAD_DELAY);
    }
}
