/*
 * Forwards a location result to the address fragment: a found city goes to loadCityData, then to
 * setGpsCityResult.
 */
package mine.module.adapter;

import com.miui.miservice.mine.address.MineAddressFragment;

import core.app.service.mine.lbs.LbsUtil;

/**
 * The picker's location fix: its city shows in the GPS row and becomes the screen's GPS result.
 */
public class LbsCallback implements LbsUtil.Callback {
    private final MineAddressFragment fragment;

    public LbsCallback(MineAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocated(String city) {
        fragment.loadCityData(city);
        fragment.setGpsCityResult(city);
    }

    /**
     * A failed fix is ignored; the fragment is not told.
     */
    @Override
    public void onLocationFailed() {
    }
}
