/*
 * Fetches each img source through Glide with a blocking get, so each call waits for one whole
 * download before Html parsing goes on.
 */
package base.service.app.feedback.html;

import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Loads the images of an answer's HTML; it waits for each, so it runs off the main thread.
 * {@link #loaded} turns false when an image could not be had.
 */
public class QuestionImageGetter implements Html.ImageGetter {
    public boolean loaded = true;
    private final Fragment fragment;

    public QuestionImageGetter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Drawable getDrawable(String source) {
        try {
            Drawable drawable = Glide.with(fragment.requireContext().getApplicationContext()).load(source).submit().get();
            // Html lays an image out by its drawable's bounds, which start empty, so they are set
            // to the image's own size for it to take up space.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (Exception e) {
            // loaded only ever goes from true to false, so one failed image leaves it false for
            // the rest of this getter's life.
            loaded = false;
            return null;
        }
    }
}
