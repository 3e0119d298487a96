/*
 * Rather than stopping at the launcher, follows the launch to the screen that ends up showing. Any
 * permission request is answered with all-granted results. After that the test polls every 100 ms,
 * up to 300 times. The poll stops at the first started activity or at the first JsonFetcher log,
 * which marks a failed fetch. Whichever screen is current at the end is the one reported and
 * drawn.
 */
package com.obvelin.learnenglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: `mvn -q test -Dtest=Launch`. It opens the
 * launcher activity, allows the permissions it asks for, waits for the config check, prints the
 * activity that shows and writes its screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    static Activity open(Intent intent) throws Exception {
        // Builds the activity named by the intent's component and drives it through setup, so its
        // views are ready.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            // Removing the dialog's start here means the later poll only sees the screen the app
            // moves on to.
            shadowOf(app).getNextStartedActivity(); // the permission dialog, answered with allow
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED for every entry.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        Intent next = null;
        // At most about 30 seconds; a JsonFetcher log ends the wait early, because it marks a
        // failed fetch.
        for (int i = 0; i < 300 && next == null && ShadowLog.getLogsForTag("JsonFetcher").isEmpty(); i++) {
            Thread.sleep(100);
            // Runs queued main-thread tasks so any activity they start is recorded before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next != null) {
            activity = open(next);
        }
        System.out.println("Showing " + activity.getClass().getSimpleName());
        View view = activity.getWindow().getDecorView();
        // The bitmap uses the decor view's laid-out size; the native graphics mode on the class
        // makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
