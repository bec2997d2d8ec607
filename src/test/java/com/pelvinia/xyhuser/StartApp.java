/*
 * Resolves the launcher activity from the manifest and starts it through JobHarness. It lets
 * answers arrive for app.settleMs, then lays the window out at a fixed pixel size and draws it
 * into a bitmap saved as a PNG.
 */
package com.pelvinia.xyhuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test (surefire's default patterns skip this name):
 *   mvn test -Dtest=StartApp [-Dapp.settleMs=3000]
 * Starts the backend replacement (TestApp points the app at it), launches the manifest's launcher
 * intent through App, lets the answers arrive and saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The class is read from the manifest, not named, so the screenshot follows whatever the
        // launcher entry names; asSubclass throws if it is not an Activity.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = JobHarness.start(cls, launch);
        // backend() returns the server TestApp already started for this run, not a new one.
        System.out.println("[start] backend " + JobHarness.backend().baseUrl() + ", launched " + cls.getName());
        // Without the system property the wait is 3000 ms.
        JobHarness.settle(Long.getLong("app.settleMs", 3000));

        View decor = activity.getWindow().getDecorView();
        // 1080 by 1920 pixels matches the configured w360dp-h640dp at xxhdpi (factor 3): 360 × 3 =
        // 1080 and 640 × 3 = 1920. The explicit measure and layout give the decor view that size
        // before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes draw produce real pixels in the bitmap.
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        // Creates target/screenshots on the first run.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + png.getAbsolutePath());
    }
}
