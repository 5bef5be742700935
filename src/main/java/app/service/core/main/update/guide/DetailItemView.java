/*
 * A centred text view that shows one entry of the guide's description array and runs an endless
 * alpha pulse, started or resumed by resume and held by pause.
 */
package app.service.core.main.update.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.miui.miservice.R;

/**
 * A 12.5 guide page's body: what the feature does, gently pulsing while the page is shown.
 */
public class DetailItemView extends TextView {
    /**
     * Animates this view's alpha between 1 and 0.6.
     */
    public final ObjectAnimator mPulse = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);

    public DetailItemView(Context context, int type) {
        super(context);
        // type minus 100 indexes the array, so type 100 is entry 0. A type below 100 or past the
        // end of the array throws.
        setText(context.getResources().getTextArray(R.array.miui_main_ota_detail_descriptions)[type - 100]);
        setGravity(Gravity.CENTER);
        mPulse.setDuration(1200);
        // With infinite REVERSE repeats, each cycle fades over 1200 ms from 1 to 0.6, then back
        // over another 1200 ms.
        mPulse.setRepeatCount(ValueAnimator.INFINITE);
        mPulse.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void resume() {
        // A started animator is resumed where it paused instead of restarting; only the first call
        // starts it.
        if (mPulse.isStarted()) {
            mPulse.resume();
        } else {
            mPulse.start();
        }
    }

    public void pause() {
        mPulse.pause();
    }
}
