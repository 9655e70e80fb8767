/*
 * Drives the cut-and-duplicate flow end to end under Robolectric. The cut screen loads a photo and
 * shows its help dialog once. A traced outline enables its cut button, and cutting saves a
 * transparent cut and its original under MirrorPaths.saveDir, with the same stamp before the
 * underscore, then opens the finalize screen. The finalize screen either deletes a cut together
 * with its original or passes it to the duplicate screen. The duplicate screen blends five or nine
 * copies onto the original and saves the result. The grid screen lists saved cuts and reloads the
 * list when shown again. Several tests empty saveDir first because they count files there.
 */
package com.km.lovephotomirror.duplicatemirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.Tasks;
import com.km.lovephotomirror.duplicatemirror.config.MirrorPaths;
import com.km.lovephotomirror.duplicatemirror.cut.CutPhotoActivity;
import com.km.lovephotomirror.duplicatemirror.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CutAndDuplicateTest {

    /**
     * Sends one single-pointer event straight to the view, so the coordinates are in the view's
     * own space.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(Tasks.event(action, x, y));
    }

    /**
     * listFiles returns null when the folder does not exist yet; that case becomes an empty array
     * so callers can loop and count. An empty suffix matches every file.
     */
    private static File[] saved(final String suffix) {
        File[] files = new File(MirrorPaths.saveDir).listFiles((dir, name) -> name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    @Test
    public void cutSavesTheTracedPersonAndOpensTheFinalizeScreen() throws Exception {
        for (File old : saved("")) {
            old.delete();
        }
        // A 200x200 photo with a red left half and a blue right half.
        File photo = Tasks.photo(new File(Environment.getExternalStorageDirectory(), "photo.jpg"), 200, 200);
        CutPhotoActivity activity = Robolectric.buildActivity(CutPhotoActivity.class,
                new Intent().putExtra("url", photo.getPath())).setup().get();
        Tasks.settle();

        // the help dialog loops its demo until OK, and is not shown again
        HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btnOk).performClick();
        assertFalse(help.isShowing());
        assertFalse(AppUtils.isShowHelp(activity));

        View cutView = activity.findViewById(R.id.sticker);
        View cutButton = activity.findViewById(R.id.fab_button_cut);
        assertFalse(cutButton.isClickable());
        // A stroke through three corners of the square, ended by ACTION_UP at the fourth, is what
        // makes the button clickable.
        touch(cutView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(cutView, MotionEvent.ACTION_MOVE, 200, 100);
        touch(cutView, MotionEvent.ACTION_MOVE, 200, 200);
        touch(cutView, MotionEvent.ACTION_UP, 100, 200);
        assertTrue(cutButton.isClickable());

        activity.onClick(cutButton);
        Tasks.settle();

        File[] cuts = saved(MirrorPaths.croppedSuffix + ".png");
        assertEquals(1, cuts.length);
        // The stamp is everything before the first underscore in the cut's name; the original must
        // carry the same stamp with originalSuffix and .jpg.
        String stamp = cuts[0].getName().split("_")[0];
        assertTrue(new File(MirrorPaths.saveDir, stamp + MirrorPaths.originalSuffix + ".jpg").exists());
        // A .nomedia file is also expected in saveDir after the first cut.
        assertTrue(new File(MirrorPaths.saveDir, ".nomedia").exists());
        Bitmap cut = BitmapFactory.decodeFile(cuts[0].getPath());
        // The saved cut is as wide as the cut view, so the pixel checks below use view
        // coordinates.
        assertEquals(cutView.getWidth(), cut.getWidth());
        // Pixel (20, 20) lies outside the traced square and must be fully transparent. Inside the
        // square, (130, 150) must keep the photo's red and (180, 150) its blue.
        assertEquals(0, Color.alpha(cut.getPixel(20, 20)));
        assertTrue(Color.red(cut.getPixel(130, 150)) > 200 && Color.blue(cut.getPixel(130, 150)) < 50);
        assertTrue(Color.blue(cut.getPixel(180, 150)) > 200 && Color.red(cut.getPixel(180, 150)) < 50);

        // The finalize screen must receive the cut's full path, and the cut screen must finish
        // itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalizeCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cuts[0].getPath(), next.getStringExtra("cutPhotoPath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheCutScreen() {
        // Turning help off first keeps the HelpDialog from appearing, so the load-failure toast is
        // the latest thing shown.
        AppUtils.setShowHelp(RuntimeEnvironment.getApplication(), false);
        CutPhotoActivity activity = Robolectric.buildActivity(CutPhotoActivity.class,
                new Intent().putExtra("url", "/no/such/photo.jpg")).setup().get();
        Tasks.settle();
        assertEquals(activity.getString(R.string.msg_unable_to_load_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheCutAndItsOriginalInAFolderWithAnUnderscore() throws Exception {
        // The folder name itself holds an underscore, so this covers a path where splitting at the
        // first underscore would land inside the folder name.
        File folder = new File(Environment.getExternalStorageDirectory(), "my_cuts");
        File cut = Tasks.photo(new File(folder, "123_cropped.png"), 20, 20);
        File original = Tasks.photo(new File(folder, "123_original.jpg"), 20, 20);
        FinalizeCutActivity activity = Robolectric.buildActivity(FinalizeCutActivity.class,
                new Intent().putExtra("cutPhotoPath", cut.getPath())).setup().get();
        Tasks.settle();

        activity.showDeleteDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tasks.settle();

        assertFalse(cut.exists());
        assertFalse(original.exists());
        assertEquals(activity.getString(R.string.delete_confirmation), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pasteOnBackgroundBlendsCopiesOfTheCutAndSavesThem() throws Exception {
        // The cut is transparent except for a block of black and white stripes in columns 25..34
        // and rows 5..34. The 60x40 canvas matches the size of the original saved next to it under
        // stamp 456.
        File cut = new File(MirrorPaths.saveDir, "456" + MirrorPaths.croppedSuffix + ".png");
        Bitmap person = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 25; x < 35; x++) {
            for (int y = 5; y < 35; y++) {
                person.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        cut.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(cut);
        person.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File original = Tasks.photo(new File(MirrorPaths.saveDir, "456" + MirrorPaths.originalSuffix + ".jpg"), 60, 40);

        FinalizeCutActivity finalize = Robolectric.buildActivity(FinalizeCutActivity.class,
                new Intent().putExtra("cutPhotoPath", cut.getPath())).setup().get();
        // The click handler is called directly with a null view and must start
        // DuplicateMirrorActivity.
        finalize.onClickPasteOnBG(null);
        Intent paste = shadowOf(finalize).getNextStartedActivity();
        assertEquals(DuplicateMirrorActivity.class.getName(), paste.getComponent().getClassName());

        // The recorded intent is fed to a fresh duplicate screen so it gets exactly the extras the
        // finalize screen sent.
        DuplicateMirrorActivity activity = Robolectric.buildActivity(DuplicateMirrorActivity.class, paste).setup().get();
        Tasks.settle();
        Bitmap five = ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv)).getDrawable()).getBitmap();
        Bitmap background = BitmapFactory.decodeFile(original.getPath());
        // The five-copy picture must keep the background's width but differ from its pixels.
        assertEquals(background.getWidth(), five.getWidth());
        assertFalse(five.sameAs(background));

        activity.onClickLayout(activity.findViewById(R.id.button_nine));
        Tasks.settle();
        Bitmap nine = ((android.graphics.drawable.BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv)).getDrawable()).getBitmap();
        assertFalse(nine.sameAs(five));

        shadowOf(activity).clickMenuItem(R.id.action_save);
        Tasks.settle();
        // Only .jpg names without an underscore are counted, which leaves out files named in the
        // stamp-and-suffix style.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "photoapps/LovePhotoMirror").listFiles((d, n) -> n.endsWith(".jpg") && !n.contains("_")).length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGridListsTheSavedCutsNewestFirstOpensOneAndDropsItOnceDeleted() throws Exception {
        for (File old : saved("")) {
            old.delete();
        }
        // Stamps 1000 and 2000 each get a cropped file, and only 2000 gets an original. The grid
        // must count 2, so the original jpg is not listed.
        Tasks.photo(new File(MirrorPaths.saveDir, "1000" + MirrorPaths.croppedSuffix + ".png"), 10, 10);
        Tasks.photo(new File(MirrorPaths.saveDir, "2000" + MirrorPaths.croppedSuffix + ".png"), 10, 10);
        Tasks.photo(new File(MirrorPaths.saveDir, "2000" + MirrorPaths.originalSuffix + ".jpg"), 10, 10);
        ActivityController<CutSelectionScreen> controller = Robolectric.buildActivity(CutSelectionScreen.class).setup();
        CutSelectionScreen activity = controller.get();
        Tasks.settle();

        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 must be the newest, stamp 2000.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalizeCutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(MirrorPaths.saveDir, "2000_cropped.png").getPath(), next.getStringExtra("cutPhotoPath"));

        // delete it there, then come back to the grid
        controller.pause().stop();
        // The grid screen was paused and stopped, so coming back goes through restart, start and
        // resume, as a real return from another screen does.
        FinalizeCutActivity finalize = Robolectric.buildActivity(FinalizeCutActivity.class, next).setup().get();
        finalize.showDeleteDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tasks.settle();
        controller.restart().start().resume();
        Tasks.settle();
        // Only stamp 1000 remains, now at position 0, even though it never had an original file.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(new File(MirrorPaths.saveDir, "1000_cropped.png").getPath(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("cutPhotoPath"));
    }
}
