/*
 * Ring guide page body. A tap stores the default notification sound's URI and last path segment in
 * ControlCenterHolder's static fields, then plays it on a fresh MediaPlayer.
 */
package app.service.core.main.update.guide;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.miui.miservice.feature.update.guide.ControlCenterHolder;

/**
 * The 12.5 guide's ring page body: tapping it plays the default notification sound and chooses it
 * as the sound the guide keeps when it ends.
 */
public class RingItemView extends DetailItemView {
    /**
     * At most one player is kept; each choice releases the previous one before creating the next.
     */
    public MediaPlayer mediaPlayer;

    public RingItemView(Context context) {
        super(context, ControlCenterHolder.TYPE_RING);
        // Every tap chooses the same default notification sound.
        setOnClickListener(v -> choose(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
    }

    public void choose(Uri ring) {
        // These static fields are shared app-wide, so the last choice overwrites any earlier one.
        ControlCenterHolder.ringPath = ring.toString();
        ControlCenterHolder.ringTemplate = ring.getLastPathSegment();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // create returns null when the sound cannot be prepared. Then nothing plays, but the
        // choice stays stored.
        mediaPlayer = MediaPlayer.create(getContext(), ring);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
