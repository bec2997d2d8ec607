/*
 * Stand-in for host iFlytek speech service (com.iflytek.cloud.SpeechSynthesizer): no speech engine
 * or audio here. createSynthesizer reports onInit(0); startSpeaking reports, on the main thread,
 * onSpeakBegin, full buffer and speak progress, then onCompleted(null), without any sound; the
 * text is kept as the last spoken text. stopSpeaking cancels what has not been reported yet.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sSynthesizer;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParameters = new HashMap<>();
    private int mSession;
    private boolean mSpeaking;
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

    public static synchronized SpeechSynthesizer getSynthesizer() {
        return sSynthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            mParameters.remove(key);
        } else {
            mParameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParameters.get(key);
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final int session = ++mSession;
        mSpeaking = true;
        mLastText = text;
        final int length = text == null ? 0 : text.length();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                mSpeaking = false;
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
        mSpeaking = false;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    /** The text of the last startSpeaking (nothing is heard here). */
    public String getLastText() {
        return mLastText;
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
