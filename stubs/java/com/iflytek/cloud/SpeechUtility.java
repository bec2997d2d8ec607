/*
 * Stand-in for host iFlytek speech service (com.iflytek.cloud.SpeechUtility): no speech engine or
 * app id check here; createUtility always succeeds.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
