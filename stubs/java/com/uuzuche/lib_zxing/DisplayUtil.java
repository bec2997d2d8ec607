// Replacement of library android-zxingLibrary (cn.yipianfengye.android:zxing-library, package
// com.uuzuche.lib_zxing): dp to px conversion.
package com.uuzuche.lib_zxing;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
