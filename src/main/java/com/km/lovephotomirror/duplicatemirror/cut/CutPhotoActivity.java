/*
 * Loads a photo whose path arrives in the intent, lets the user trace a cut on a CutPhotoView,
 * then saves the cropped result and the view-sized original and moves on to FinalizeCutActivity. A
 * background task decodes the photo downsampled to the screen's shorter side and rotated by its
 * EXIF orientation, then wires the view's callbacks to this activity. The view reports touch start
 * and end, which disable and enable the cut button. It also reports onCutPathReady, which starts a
 * second background task that writes both files. The fields loadingDialog, cutPhotoPath and
 * saveDir carry state between these steps.
 */
package com.km.lovephotomirror.duplicatemirror.cut;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.FinalizeCutActivity;
import com.km.lovephotomirror.duplicatemirror.HelpDialog;
import com.km.lovephotomirror.duplicatemirror.config.MirrorPaths;
import com.km.lovephotomirror.duplicatemirror.fragment.InstructionFragment;
import com.km.lovephotomirror.duplicatemirror.listener.OnHelpDoneListener;
import com.km.lovephotomirror.duplicatemirror.util.AppUtils;
import com.km.lovephotomirror.duplicatemirror.util.IoUtils;
import com.km.lovephotomirror.lovephotomirror.imageutil.ProcessDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CutPhotoActivity extends AppCompatActivity implements
        OnHelpDoneListener, CutPhotoView.CutPhotoListener, CutListener {

    private Bitmap originalBitmap;

    private String photoUrl;

    /**
     * Degrees taken from the photo's EXIF orientation: 0, 90, 180 or 270. It is set by
     * decodeSampledBitmap on the background thread.
     */
    private int rotation;

    /**
     * Shared by the load task and the save task: each creates it in onPreExecute, then dismisses
     * it and sets it to null in onPostExecute.
     */
    private ProcessDialog loadingDialog;

    private CutPhotoView cutView;

    private Button cutButton;

    /**
     * Read from AppUtils in onCreate; when true, the help dialog opens over the cut screen.
     */
    private boolean showHelp = true;

    /**
     * Path of the view-sized JPEG written by saveCutImages. It shares its timestamp prefix with
     * cutPhotoPath.
     */
    private String originalPhotoPath;

    private InstructionFragment instructionFragment;
    private Toolbar toolbar;

    /**
     * Adds the fragment to the container with the given enter and exit animations. A call for a
     * fragment that is already added does nothing, so a repeated call cannot attach it twice.
     */
    private void addFragment(int layoutId, Fragment fragment, String tag,
                             int enterResId, int exitResId) {
        // check if the fragment is already added:
        if (!fragment.isAdded()) {

            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(enterResId, exitResId); // fragment enter and exit animation
            ft.add(layoutId, fragment, tag);

            ft.commit();
        }
    }

    /**
     * Reassigned by both saveCutImages and createNoMediaFile, so after a save it holds the
     * .nomedia file path rather than the folder.
     */
    private String saveDir = "";

    // save cropped and original images on external storage
    private boolean saveCutImages(Bitmap croppedBitmap) {

        saveDir = MirrorPaths.saveDir;

        // Create new folder if not exist.
        new File(saveDir).mkdirs();

        // Create unique image name and other image name by split it

        String nameString = System.currentTimeMillis()
                + MirrorPaths.originalSuffix + ".jpg";

        // Splitting on the underscore keeps only the timestamp. For example,
        // 1234567890123_original.jpg gives 1234567890123, which both output names then share.
        String[] seperated = nameString.split("_");

        String num = seperated[0];

        originalPhotoPath = saveDir + File.separator + num
                + MirrorPaths.originalSuffix + ".jpg";

        // The cut is stored as PNG, which keeps the bitmap's alpha channel, while the original is
        // stored as JPEG.
        cutPhotoPath = saveDir + File.separator + num
                + MirrorPaths.croppedSuffix + ".png";

        // Writes the folder's .nomedia marker; this also overwrites saveDir, as noted on the
        // field.
        createNoMediaFile();

        boolean saved = saveBitmap(croppedBitmap, cutPhotoPath);
        // &= keeps the result false once either write fails, but unlike && it still runs this
        // second write.
        saved &= saveBitmap(cutView.getViewSizeImage(), originalPhotoPath);

        // Free the bitmap
        croppedBitmap.recycle();
        // Asks for a collection after the cropped bitmap's pixels are released; the caller must
        // not touch that bitmap again.
        System.gc();
        return saved;
    }

    /**
     * Chooses JPEG when the path contains jpg anywhere, including a folder name, and PNG
     * otherwise, at quality 90, which PNG ignores. It returns the result of compress, or false
     * when the file cannot be opened.
     */
    private boolean saveBitmap(Bitmap bm, String filePath) {
        FileOutputStream outStream = null;
        Uri imageUri = Uri.fromFile(new File(filePath));
        if (imageUri != null) {

            try {

                outStream = new FileOutputStream(
                        filePath);

                if (outStream != null) {
                    if (filePath.contains("jpg"))
                        return bm.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    else
                        return bm.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                }

            } catch (IOException e) {
                // A write failure is logged and reported as false. The stream is still closed in
                // finally.
                e.printStackTrace();
            } finally {

                // Runs on every path, including the returns from inside the try, so the stream is
                // closed after each write attempt.
                IoUtils.closeQuietly(outStream);

            }

        }
        return false;
    }

    private void removeFragment(Fragment fragment, int enter, int exit) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.setCustomAnimations(enter, exit); // fragment enter and exit animation
        ft.remove(fragment);
        ft.commit();
    }

    // load photo from sd card
    private void loadPhoto(String photoPath) {
        AsyncTask<String, Void, Bitmap> loadPhotoTask = new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... urlFroLoad) {
                try {

                    return decodeSampledBitmap(urlFroLoad[0]);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (bm != null) {
                    cutView.setPhoto(bm);
                    cutView.invalidate();
                    // Callbacks are registered only once a photo is set; until then the view has
                    // no listener from this activity.
                    cutView.setOnCutTouchListener(CutPhotoActivity.this);
                    cutView.setOnActionListener(CutPhotoActivity.this);
                } else {
                    Toast.makeText(CutPhotoActivity.this,
                            getString(R.string.msg_unable_to_load_photo),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
                loadingDialog = new ProcessDialog(
                        CutPhotoActivity.this);
            }

        };
        loadPhotoTask.execute(photoPath);

    }

    // Decode and Sample bitmap according to window size
    private Bitmap decodeSampledBitmap(String photoPath)
            throws FileNotFoundException {

        // Only the display size sets the target here; the size of the cut view is not used.
        DisplayMetrics disp = getResources().getDisplayMetrics();
        int dispW = disp.widthPixels;
        int dispH = disp.heightPixels;

        File photo = new File(photoPath);

        BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap is
        // kept.
        options.inJustDecodeBounds = true;

        FileInputStream boundsStream = new FileInputStream(photo);
        BitmapFactory.decodeStream(boundsStream, null, options);
        IoUtils.closeQuietly(boundsStream);

        // Reset before reading EXIF, so a photo without orientation data, or with unreadable EXIF,
        // is not rotated by a value left from an earlier load.
        rotation = 0;

        try {
            ExifInterface exif = new ExifInterface(photoPath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotation = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotation = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotation = 270;

        } catch (IOException e) {
            // Do nothing
        }

        // The target is the shorter screen side, for example 1080 on a 1080x1920 display.
        int stickerImgW = dispW < dispH ? dispW : dispH;

        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;

        int sampleSize = 1;
        // Halves the size while both halves stay at or above the target. For a 4000x3000 photo and
        // a target of 1080, 2000x1500 passes, giving a sample size of 2, and 1000x750 fails, so
        // the decode comes out near 2000x1500.
        while (photoWidth / 2 >= stickerImgW && photoHeight / 2 >= stickerImgW) {
            photoWidth = photoWidth / 2;
            photoHeight = photoHeight / 2;
            sampleSize = sampleSize * 2;
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = sampleSize;
        FileInputStream pixelStream = new FileInputStream(photo);
        Bitmap bitmap = BitmapFactory.decodeStream(pixelStream,
                null, options2);
        IoUtils.closeQuietly(pixelStream);

        // The rotation is applied after sampling, so the matrix works on the smaller bitmap. The
        // sampled bitmap is recycled once the rotated copy exists.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = rotatedBitmap;
        }
        return bitmap;
    }

    // Show auto, manual, circle, square instruction screen as per selected
    // option
    private void showInstruction(int buttonIndex) {

        if (AppUtils.isInstructionEnabled(CutPhotoActivity.this)) {

            if (instructionFragment.isAdded()
                    && instructionFragment.isVisible())
                instructionFragment.showHint(buttonIndex);

        }

    }

    private void initCutView() {

        cutView = (CutPhotoView) findViewById(R.id.sticker);
        cutView.setMode(true);
        cutView.prepare();

        cutButton = (Button) findViewById(R.id.fab_button_cut);
        // setAlpha exists on View only from API 11, so older devices lose clickability without the
        // dimmed look.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            cutButton.setAlpha(0.5f);
        }
        cutButton.setClickable(false);

        // Set custom actionbar
        initToolbar();
    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


    }

    // Initialize and show help dialog
    private void showHelpDialog() {
        // This activity serves as both the owner context and the help listener, so pressing OK
        // reaches onHelpDone.
        HelpDialog helpDialog = new HelpDialog(this, this);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps do not close the dialog; its OK button does.
        helpDialog.setCancelable(false);
        helpDialog.show();
    }

    // After cutting path done
    private void onCutDone() {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        openFinalizeScreen();
    }

    /**
     * Runs the crop and both file writes off the UI thread, with a loading dialog shown meanwhile.
     */
    private void cutAndSave() {

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {

                // Runs off the UI thread. Both files are written before onPostExecute opens the
                // next screen; the result is null when either could not be written.
                Bitmap croppedBitmap = getCroppedImage();
                return saveCutImages(croppedBitmap) ? cutPhotoPath : null;
            }

            @Override
            protected void onPostExecute(String result) {

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // onCutDone finds loadingDialog already null here and goes straight to the
                // finalize screen. A failed save is told, and the screen stays.
                if (result != null)
                    onCutDone();
                else
                    Toast.makeText(CutPhotoActivity.this, getString(R.string.save_failed),
                            Toast.LENGTH_LONG).show();
                super.onPostExecute(result);
            }

            @Override
            protected void onPreExecute() {
                loadingDialog = new ProcessDialog(
                        CutPhotoActivity.this);
                super.onPreExecute();
            }

        }.execute();
    }

    private Bitmap getCroppedImage() {

        return cutView.getViewSizeCroppedImage();

    }

    /**
     * Ensures the save folder holds an empty .nomedia file, which tells the platform media scanner
     * to skip the folder. A failure to create it is only logged and does not stop the save.
     */
    private void createNoMediaFile() {

        saveDir = MirrorPaths.saveDir;
        // Create new folder if not exist.
        new File(saveDir).mkdirs();

        saveDir += File.separator + ".nomedia";
        File file = new File(saveDir);

        if (!file.exists()) {

            try {

                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matched in onRequestPermissionsResult. It must be a constant initialised from a literal so
     * that it can serve as a switch case label.
     */
    private final int permissionRequestCode = 121;

    /**
     * Asks for write access only when it is not yet granted. If the platform says a rationale is
     * due, a Snackbar explains it first and the request is made from its action; otherwise the
     * request is made at once.
     */
    private void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(CutPhotoActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(findViewById(R.id.cut_photo_activity),
                        R.string.permission_rationale_rw,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(CutPhotoActivity.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(CutPhotoActivity.this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                        permissionRequestCode);
            }
        }
    }

    // Callback for retrieving cut path for recursive cutting
    @Override
    public void onCutPathReady(RectF cropRect, Path pathToCropFrom,
                               List<Point> points) {

        Path path = new Path();

        // For each middle index i, the previous point becomes the control point and the midpoint
        // of points i-1 and i becomes the end, with integer division. The last index draws a line
        // to the second-to-last point. For example, (0,0),(10,0),(10,10) gives moveTo(0,0),
        // quadTo(0,0,5,0) and then lineTo(10,0).
        for (int i = 0; i < points.size(); i++) {

            if (i == 0) {


                Point ps = points.get(i);
                path.moveTo(ps.x, ps.y); // used for first point


            } else if (i == points.size() - 1) {

                Point prev = points.get(i - 1);
                path.lineTo(prev.x, prev.y);

            } else {

                Point ps = points.get(i - 1);
                int xc = (points.get(i - 1).x + points.get(i).x) / 2;
                int yc = (points.get(i - 1).y + points.get(i).y) / 2;
                path.quadTo(ps.x, ps.y, xc, yc);
            }
        }

        // Starts the background crop and save; the next screen opens only after both files are
        // written.
        cutAndSave();
    }

    /**
     * Passes the cropped PNG path under the cutPhotoPath extra and finishes this activity, so
     * going back from the next screen does not return here.
     */
    public void openFinalizeScreen() {
        Intent screen = new Intent();
        screen.setClass(this, FinalizeCutActivity.class);
        screen.putExtra("cutPhotoPath", cutPhotoPath);
        startActivity(screen);
        finish();

    }

    public void enableCutButton() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            cutButton.setAlpha(1.0f);
        }
        cutButton.setClickable(true);
    }

    /**
     * Changes only clickability; the alpha keeps whatever value it had while a cut is being drawn.
     */
    public void disableCutButton() {

        cutButton.setClickable(false);
    }

    @Override
    public void onCutStart() {

        disableCutButton();
    }

    @Override
    public void onCutEnd() {

        enableCutButton();
    }

    @Override
    public void onHelpDone() {

        // Turns off the help flag through AppUtils; onCreate reads the flag back with isShowHelp
        // to decide whether to show the dialog.
        AppUtils.setShowHelp(this, false);
    }

    @Override
    public void onBackPressed() {
        // Shows an ad when the ad client reports one ready, then lets the default back handling
        // run.
        if (com.dexati.adclient.AdManager.isAdReady(getApplication())) {
            com.dexati.adclient.AdManager.showAd();
        }
        super.onBackPressed();
    }

    /**
     * The cut button asks the view to perform its cut. The close button slides the instruction
     * panel out, but only when it is visible, because removeFragment does no check of its own.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.fab_button_cut:

                cutView.performCut();

                break;

            case R.id.ib_close_info:

                if (instructionFragment != null
                        && instructionFragment.isVisible()) {
                    removeFragment(instructionFragment,
                            R.anim.paste_cut_list_slide_in_from_left,
                            R.anim.paste_cut_list_slide_out_to_right);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_photo);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Read before the photo starts loading; the dialog is shown only when the flag is set.
        showHelp = AppUtils.isShowHelp(this);

        Intent data = getIntent();
        if (data != null) {
            // The photo arrives in the url extra and is read as a plain file path by
            // decodeSampledBitmap.
            photoUrl = data.getStringExtra("url");
        }

        initCutView();

        instructionFragment = InstructionFragment.newInstance();
        showInstruction(1);

        // Show instruction panel, if instruction display is on
        if (AppUtils.isInstructionEnabled(CutPhotoActivity.this)) {
            // Added with a null tag, so it is tracked only through the instructionFragment field.
            addFragment(R.id.ll_cut_info, instructionFragment, null,
                    R.anim.paste_cut_list_slide_in_from_left,
                    R.anim.paste_cut_list_slide_out_to_right);
        }

        // The decode runs in the background, so the help dialog below may appear before the photo
        // is shown.
        loadPhoto(photoUrl);

        if (showHelp) {
            showHelpDialog();
        }

        if (com.dexati.adclient.AdManager.isAdReady(getApplication())) {
            com.dexati.adclient.AdManager.showAd();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the dummy animation that onResume starts, then releases any bitmaps still held.
        cutView.stopDummyAnimation();
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        super.onDestroy();
    }

    private Bitmap croppedBitmap;

    /**
     * Path of the saved cropped PNG, set by saveCutImages and sent on to the finalize screen.
     */
    private String cutPhotoPath;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow shows a ready ad and then finishes this screen.
            case android.R.id.home:
                if(com.dexati.adclient.AdManager.isAdReady(getApplication())){
                    com.dexati.adclient.AdManager.showAd();
                }
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode: {

                // An empty result array, as with an interrupted request, counts as a denial. A
                // denial shows a Snackbar pointing to the app settings and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                    Snackbar.make(findViewById(R.id.cut_photo_activity),
                            R.string.permissions_not_granted_read,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            IoUtils.openPermissionSettings(CutPhotoActivity.this);
                                        }
                                    }).show();
                    finish();
                }
                break;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the view's idle animation on each resume and checks storage permission again,
        // since the grant can change while the screen is in the background.
        cutView.startDummyAnimation();

        requestStoragePermission();

    }
}
