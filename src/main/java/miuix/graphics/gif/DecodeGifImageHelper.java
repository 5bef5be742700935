/*
 * Holds a growing list of decoded GIF frames and tops it up by asking a DecodeGifFrames for the
 * next run once the list shrinks to about half of frameLimit. Frame indices continue from the last
 * stored frame and wrap modulo loopCount once a decode has reached the end of the file.
 * DecodeHandler closes the loop: each callback appends the result and, on success, requests more.
 */
package miuix.graphics.gif;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DecodeGifImageHelper {
    public List<GifFrame> frames = new ArrayList<>();
    public DecodeGifFrames frameDecoder;
    public int frameLimit;
    public int loopCount;

    public static class GifFrame {
        public Bitmap bitmap;
        public int delay;
        public int index;

        public GifFrame(Bitmap bitmap, int delay, int index) {
            this.bitmap = bitmap;
            this.delay = delay;
            this.index = index;
        }
    }

    public static class GifDecodeResult {
        public GifDecoder decoder;
        public boolean success;
    }

    public void requestNextFrames() {
        boolean priority;
        int frameSize = this.frames.size();
        // Example: with frameLimit 10, a request is made while 5 or fewer frames are held. With
        // frameLimit 3 or less, the threshold is fixed at 2.
        if (this.frameLimit <= 3) {
            priority = frameSize <= 2;
        } else {
            priority = frameSize <= this.frameLimit / 2;
        }
        if (priority) {
            // Reads the last frame, so the list must hold at least one frame before this is
            // called.
            GifFrame frame = this.frames.get(this.frames.size() - 1);
            int requestIndex = frame.index + 1;
            if (this.loopCount != 0) {
                requestIndex %= this.loopCount;
            }
            this.frameDecoder.requestDecode(requestIndex);
        }
    }

    public boolean appendFrames(GifDecodeResult result) {
        if (!result.success || result.decoder == null) {
            return false;
        }
        Log.d("dumpFrameIndex", String.format("Thread#%d: decoded %d frames [%s] [%d]",
                new Object[]{Long.valueOf(Thread.currentThread().getId()), Integer.valueOf(result.decoder.getFrameCount()),
                        Boolean.valueOf(result.success), Integer.valueOf(this.loopCount)}));
        GifDecoder dec = result.decoder;
        if (dec.isDecodeToTheEnd()) {
            // The total frame count becomes the wrap length. Until then loopCount is 0 and indices
            // grow without wrapping.
            this.loopCount = dec.getRealFrameCount();
        }
        int frameCount = dec.getFrameCount();
        if (frameCount > 0) {
            GifFrame lastFrame = this.frames.get(this.frames.size() - 1);
            int baseIndex = lastFrame.index;
            for (int i = 0; i < frameCount; i++) {
                Bitmap b = dec.getFrame(i);
                int delay = dec.getDelay(i);
                // Example: if the last index is 5, three new frames arrive and loopCount is 7, the
                // new indices are 6, 0 and 1.
                int frameIndex = (i + baseIndex) + 1;
                if (this.loopCount != 0) {
                    frameIndex %= this.loopCount;
                }
                this.frames.add(new GifFrame(b, delay, frameIndex));
            }
        }
        return true;
    }

    public static class DecodeHandler extends Handler {
        public DecodeGifImageHelper helper;

        @Override
        public void handleMessage(Message message) {
            // takeResult clears the pending slot before requestNextFrames runs, so the new
            // requestDecode is not ignored. A failed append stops further requests.
            if (message.what == 1 && this.helper.appendFrames(this.helper.frameDecoder.takeResult())) {
                this.helper.requestNextFrames();
            }
        }
    }
}
