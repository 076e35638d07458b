/*
 * Launches one activity under Robolectric with native graphics on a fixed 360dp by 640dp xhdpi
 * screen, lets its main looper run for a while, then saves a PNG of the window. main runs this
 * class through JUnitCore so that its single launch method runs as a test, and turns the result
 * into the exit code. An optional first argument sets the launch.png property, which launch reads
 * later as the output path. launch starts the backend first, picks the activity, builds it through
 * setup, idles the looper in real time, then draws the decor view into a bitmap and writes it out.
 */
package com.example.guoguowangguo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the manifest's launcher activity (or -Dlaunch.activity) under Robolectric,
 * then writes a PNG of the screen. Not a test (surefire runs only *Test): mvn -q test-compile exec:exec@launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.png", args[0]);
        }
        // The exit status is 0 only when every test in the run passed and 1 otherwise, so a script
        // can check whether the launch worked.
        System.exit(new JUnitCore().run(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        backend.Backend.start();
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        // With no launch.activity property, the first activity that answers MAIN/LAUNCHER in the
        // app's own package is used; if no activity answers, get(0) throws.
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
            intent = main.setClassName(RuntimeEnvironment.getApplication(), name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // The name must be a loadable class that extends Activity, or Class.forName or asSubclass
        // throws and the run fails.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The wait runs on wall-clock time, 500 ms by default or launch.waitMs, and idles the main
        // looper every 20 ms so callbacks posted during the wait run before the draw.
        long realEnd = System.currentTimeMillis() + Long.getLong("launch.waitMs", 500);
        while (System.currentTimeMillis() < realEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
        // Creates the folders above the output file so that the FileOutputStream can open it.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
