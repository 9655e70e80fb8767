/*
 * Checks two helpers shared across screens, under Robolectric. The processing dialog starts its
 * frame animation when constructed and stops it on dismiss. SaveImageTask writes a bitmap as a
 * JPEG under photoapps/LovePhotoMirror, reports the path in a toast and closes the screen. When
 * the folder cannot be made, it shows a failure toast instead and leaves the screen open.
 */
package com.km.lovephotomirror;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.km.lovephotomirror.lovephotomirror.imageutil.ProcessDialog;
import com.km.lovephotomirror.save.SaveImageTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    /**
     * A plain Activity is built for each test, since JUnit creates a fresh instance of the class
     * for every test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void processDialogPlaysItsAnimationUntilDismissed() {
        // Constructing the dialog is enough to show it, so the test finds it through ShadowDialog
        // rather than through the object.
        ProcessDialog processDialog = new ProcessDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.imageViewProcess)).getDrawable();
        assertTrue(dialog.isShowing());
        assertTrue(animation.isRunning());

        processDialog.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(animation.isRunning());
    }

    @Test
    public void saveWritesAJpegOfTheBitmapAndClosesTheScreen() {
        new SaveImageTask(activity, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)).execute();
        // settle runs the task's background work and its posted result on the main looper before
        // the file is checked.
        Tasks.settle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "photoapps/LovePhotoMirror").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // The JPEG is decoded back to confirm that the 40x30 size survived the write.
        Bitmap read = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(40, read.getWidth());
        assertEquals(30, read.getHeight());
        assertEquals(activity.getString(R.string.saved_to, saved[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveReportsAFailureWhenTheFolderCannotBeWritten() throws Exception {
        // a file where the folder should be
        assertTrue(new File(Environment.getExternalStorageDirectory(), "photoapps").createNewFile());

        // Unlike the success test, this call passes a third argument, false.
        new SaveImageTask(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false).execute();
        Tasks.settle();

        // After the failure only the save_failed toast appears, and the activity is not finished.
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
