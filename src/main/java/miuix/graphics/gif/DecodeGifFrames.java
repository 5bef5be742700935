/*
 * Decodes a run of GIF frames from a stream on this handler's looper and reports back through a
 * second handler. requestDecode posts the start index, handleMessage fills the pending result and
 * sends message 1 to callbackHandler, and the receiver collects it with takeResult.
 */
package miuix.graphics.gif;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;

import miuix.io.ResettableInputStream;

public class DecodeGifFrames extends Handler {
    public long maxDecodeSize;
    public ResettableInputStream inputStream;
    public Handler callbackHandler;
    public HandlerThread decodeThread;
    public DecodeGifImageHelper.GifDecodeResult decodeResult;

    public void requestDecode(int framesIndex) {
        // Only one request can be pending, so calls are ignored until takeResult clears the
        // result.
        if (this.decodeResult != null) return;
        this.decodeResult = new DecodeGifImageHelper.GifDecodeResult();
        Message msg = obtainMessage(1, framesIndex, 0);
        sendMessage(msg);
    }

    @Override
    public void finalize() throws Throwable {
        this.decodeThread.quit();
        super.finalize();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            int idx = msg.arg1;
            ResettableInputStream in = this.inputStream;
            long gif = this.maxDecodeSize;
            GifDecoder decoder = null;
            boolean success = false;
            try {
                // Rewinds so that every request reads the stream from its beginning.
                in.reset();
                decoder = new GifDecoder();
                decoder.setStartFrame(idx);
                decoder.setMaxDecodeSize(gif);
                int err = decoder.read(in);
                // A zero return from read counts as success. On IOException, success stays false,
                // but the result may still hold a partly set-up decoder.
                success = err == 0;
                in.close();
            } catch (IOException e2) {
            }
            this.decodeResult.decoder = decoder;
            this.decodeResult.success = success;
            this.callbackHandler.sendEmptyMessage(1);
        }
    }

    public DecodeGifImageHelper.GifDecodeResult takeResult() {
        DecodeGifImageHelper.GifDecodeResult ret = this.decodeResult;
        this.decodeResult = null;
        return ret;
    }
}
