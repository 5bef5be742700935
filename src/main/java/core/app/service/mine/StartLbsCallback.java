/*
 * The base class stores the city first; this class then writes it into the fragment's location
 * text and triggers loadData. A failed fix still triggers loadData.
 */
package core.app.service.mine;

import com.miui.miservice.mine.MineFragment;

import core.app.service.mine.lbs.LbsUtil;

/**
 * The first location fix: its city is kept and shown, and the services load (without a city when
 * none was found).
 */
public class StartLbsCallback extends UpdateLbsCallback {
    public StartLbsCallback(MineFragment fragment) {
        super(fragment);
    }

    @Override
    public void onLocated(String city) {
        super.onLocated(city);
        // A null text view is skipped; the data load below runs either way.
        if (fragment.mTvLbs != null) {
            fragment.mTvLbs.setText(city);
        }
        fragment.loadData();
    }

    @Override
    public void onLocationFailed() {
        fragment.loadData();
    }
}
