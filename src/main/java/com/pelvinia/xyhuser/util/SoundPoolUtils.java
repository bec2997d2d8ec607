/*
 * Plays short sound resources through one shared SoundPool, loading each resource on first use and
 * caching its sound id by resource id so later calls play at once.
 */
package com.pelvinia.xyhuser.util;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

public final class SoundPoolUtils
{

    private static SoundPool soundPool = new SoundPool.Builder().build();

    private static SparseIntArray sparseIntArray = new SparseIntArray();

    public static void play(Context context, int resId)
    {
        // SparseIntArray returns 0 for a missing key, so 0 means this resource has not been loaded
        // yet.
        final int id = sparseIntArray.get(resId);
        if (id == 0)
        {
            final int finalId = soundPool.load(context, resId, 1);
            sparseIntArray.put(resId, finalId);
            // A first request plays only once loading completes; the listener is replaced at each
            // new load.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int i, int i1)
                {
                    // Plays the sample whose load just finished, so every pending request is heard.
                    soundPool.play(i, 1, 1, 0, 0, 1);
                }
            });
            return;
        }
        // Full volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(id, 1, 1, 0, 0, 1);
    }

}
