/*
 * Every located city is written to the shared preferences under bd_city_name and to the fragment's
 * mLbsCity. A failed fix changes nothing, so the previously stored city stays.
 */
package core.app.service.mine;

import com.miui.miservice.common.launcher.ModuleApplication;
import com.miui.miservice.mine.MineFragment;
import com.service.shared.common.util.PreferenceUtils;

import core.app.service.mine.lbs.LbsUtil;

/**
 * A later location fix: the stored city follows it.
 */
public class UpdateLbsCallback implements LbsUtil.Callback {
    protected final MineFragment fragment;

    public UpdateLbsCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Subclasses call this first, so the stored city is current before they use it.
     */
    @Override
    public void onLocated(String city) {
        PreferenceUtils.putString(ModuleApplication.sInstance, "bd_city_name", city);
        fragment.mLbsCity = city;
    }

    @Override
    public void onLocationFailed() {
    }
}
