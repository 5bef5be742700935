package miuix.graphics.gif;

import android.os.Handler;
import android.os.Message;

public class DecodeGifImageHelper$1 extends Handler {
    public DecodeGifImageHelper helper;

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // Another decode is requested only after a successful batch; a failed batch stops
        // prefetching.
        if (message.what == 1 && this.helper.appendFrames(this.helper.frameDecoder.takeResult())) {
            this.helper.requestNextFrames();
        }
    }
}
