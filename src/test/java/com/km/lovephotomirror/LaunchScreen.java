/*
 * Opens one app screen by name under Robolectric and saves a picture of it. It looks the name up
 * among the package's declared activities and puts the photo path in the extra that screen reads.
 * It then builds and sets up the activity, lets background work settle and waits out any loading
 * dialog. Finally it draws the decor view into a PNG and prints whether the screen finished
 * itself.
 */
package com.km.lovephotomirror;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: mvn -q test -Dtest=LaunchScreen -Dscreen=ActivityName -Dimage=photo-file. Opens the
 * screen as the app does, with the photo in the extra that screen reads, and writes
 * target/screens/ActivityName.png.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen");
        String image = System.getProperty("image");
        String name = null;
        // Matches either the full class name or its last segment; if several activities end with
        // the same name, the last one listed wins.
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.km.lovephotomirror", PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(screen) || info.name.endsWith("." + screen)) {
                name = info.name;
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("No screen named " + screen);
        }
        String simpleName = name.substring(name.lastIndexOf('.') + 1);
        Intent intent = new Intent();
        // Without an image property no extra is added, and the screen opens with an empty intent.
        if (image != null) {
            String extra = "image-path";
            // The extra key depends on the screen: CutPhotoActivity reads "url", the finalize and
            // duplicate screens read "cutPhotoPath", and every other screen reads "image-path".
            if (simpleName.equals("CutPhotoActivity")) {
                extra = "url";
            } else if (simpleName.equals("FinalizeCutActivity") || simpleName.equals("DuplicateMirrorActivity")) {
                extra = "cutPhotoPath";
            }
            intent.putExtra(extra, new File(image).getAbsolutePath());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Tasks.settle();
        // a loading dialog stays up until the screen's loading has finished
        long end = System.currentTimeMillis() + 300000;
        // HelpDialog is left out of the wait because it stays up until its OK button is pressed.
        // The 300000 ms (five-minute) deadline stops a dialog that never closes from hanging the
        // run.
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof com.km.lovephotomirror.duplicatemirror.HelpDialog)
                && System.currentTimeMillis() < end) {
            Tasks.settle();
        }

        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gets a 1x1 picture.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/screens/" + simpleName + ".png");
        // mkdirs creates target/screens on the first run and does nothing once it exists.
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Screen " + simpleName + (activity.isFinishing() ? " closed itself" : " is open") + "; picture: " + out.getAbsolutePath());
    }
}
