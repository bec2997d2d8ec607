/*
 * Stand-in for host iFlytek speech service (com.iflytek.cloud.SpeechSynthesizer): no speech engine
 * or audio here. createSynthesizer reports onInit(0); startSpeaking reports, on the main thread,
 * onSpeakBegin, full buffer and speak progress, then onCompleted(null), without any sound; the
 * text is kept in mLastText of the last created synthesizer (sSynthesizer), so a test can see what
 * was said. Parameters have nothing to act on. stopSpeaking cancels what has not been reported yet.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sSynthesizer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSession;
    private String mLastText;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        sSynthesizer = new SpeechSynthesizer();
        if (listener != null) {
            sSynthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return sSynthesizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final int session = ++mSession;
        mLastText = text;
        final int length = text == null ? 0 : text.length();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                if (listener == null) {
                    return;
                }
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            }
        });
        return 0;
    }

    public void stopSpeaking() {
        mSession++;
    }

    public boolean destroy() {
        stopSpeaking();
        synchronized (SpeechSynthesizer.class) {
            if (sSynthesizer == this) {
                sSynthesizer = null;
            }
        }
        return true;
    }
}
