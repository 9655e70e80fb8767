/*
 * Runs the love picture-in-picture mirror editor. A photo path from the launching intent is
 * decoded off the main thread, downsampled and turned upright from its EXIF tag, fitted to the
 * screen, and given to PIPMirrorView as its main bitmap. That same fitted bitmap is then blurred
 * and scaled in BlurBackgroundTask, set as the view's background, and the first love frame with
 * its clip paths is applied. Picking a thumbnail stores its id in selectedThumb and runs
 * ApplyFrameTask, which maps that id to a frame image and a raw path resource. Tapping an item
 * offers a dialog that can remove it, and the save action renders the view and passes the result
 * to SaveImageTask.
 */
package com.km.lovephotomirror.lovephotomirror;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.brushstyles.BitmapScaler;
import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.util.IoUtils;
import com.km.lovephotomirror.lovephotomirror.constants.AppConstants;
import com.km.lovephotomirror.lovephotomirror.filters.HomeFeatureLayout;
import com.km.lovephotomirror.lovephotomirror.imageutil.PreferenceHelper;
import com.km.lovephotomirror.lovephotomirror.imageutil.StackBlur;
import com.km.lovephotomirror.lovephotomirror.imageutil.TextureLayoutBuilder;
import com.km.lovephotomirror.lovephotomirror.listener.TextureSelectListener;
import com.km.lovephotomirror.save.SaveImageTask;
import com.km.lovephotomirror.shapemirror.MirrorModes;
import com.km.paths.PathScaler;
import com.km.paths.ShapeData;
import com.km.paths.ShapeParser;
import com.km.paths.ShapePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the listener for texture thumbnails, locked feature items and touched items, so the view
 * and the texture strip call back into this one object.
 */
@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
public class PIPMirrorEffectScreen extends AppCompatActivity implements TextureSelectListener, HomeFeatureLayout.OnItemLockedListener, PIPMirrorView.OnItemTouchListener
{
    /**
     * Package-private so MirrorDialogClickListener can remove items from it and redraw it.
     */
    PIPMirrorView pipMirrorView;
    /**
     * Replaced on every frame load by the parsed and scaled paths, then sorted by order in
     * updatePathList before being handed to the view.
     */
    private List<ShapePath> shapeList = new ArrayList<ShapePath>();
    private LinearLayout textureLayout;

    private Point screenSize;
    /**
     * Starts false, like isFrameApplied; onTextureSelected starts a frame task only while both are
     * false.
     */
    private boolean isBackgroundReady = false;
    /**
     * Drawable id of the chosen thumbnail; ApplyFrameTask compares it against the thumb_love ids
     * to choose a frame and its path resource.
     */
    private int selectedThumb;
    private RelativeLayout parentDrawingLayout;
    private View mirrorMenuLayout;
    private boolean isFrameApplied = false;
    private View filterView;

    /**
     * Holds the fitted photo first, then the blurred and refitted copy that becomes the view's
     * background; onDestroy recycles it.
     */
    private Bitmap blurredBitmap;
    private TextView loveTextView;
    private PathScaler pathScaler;
    private Bitmap maskBitmap;
    private String imagePath;
    private ProgressDialog savingDialog;
    /**
     * Written by decodeScaledBitmap from the EXIF orientation; it is 0, 90, 180 or 270.
     */
    private int rotationDegrees;
    /**
     * The thumbnail array the mirror menu last showed; applyMirrorFrame compares it by reference
     * to decide whether a second tap hides the menu.
     */
    private int[] lastThumbIds = AppConstants.frameIds;

    /**
     * Display.getSize exists only from API 13, so on older runtimes the NoSuchMethodError falls
     * back to the deprecated getWidth and getHeight.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private static Point getScreenSize(Display display)
    {
        Point point = new Point();
        try
        {
            display.getSize(point);
        }
        catch (NoSuchMethodError ignore)
        {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Only the love button is handled: it ends up showing the selected icon, and the menu is
     * opened or toggled with the thumbnail set AppConstants.thumbIds.
     */
    public void onClick(View ev)
    {
        switch (ev.getId())
        {
            case R.id.textview_love:
                highlightLoveButton();
                loveTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_lovepip_selected, 0, 0);
                applyMirrorFrame(AppConstants.thumbIds);
                break;

            default:
        }
    }

    /**
     * Adds a full-size decode of the file as a movable MirrorPath item, with free-hand and mirror
     * modes switched off first; if the decode returns null, nothing is added.
     */
    private void loadPhoto(String path)
    {
        pipMirrorView.setFreHandDrawMode(false);
        pipMirrorView.setMirrorMode(false);

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null)
        {
            MirrorPath mirrorPath = new MirrorPath(bitmap, getResources());
            pipMirrorView.addItem(mirrorPath);

            // The item is centred horizontally and its upper third is lined up with the view's
            // upper third.
            int motherX = pipMirrorView.getWidth() / 2;
            int motherY = pipMirrorView.getHeight() / 3;

            int childX = bitmap.getWidth() / 2;
            int childY = bitmap.getHeight() / 3;

            // For example, a 1080x1920 view and a 400x300 bitmap give mother (540, 640) and child
            // (200, 100), so the offset is (340, 540).
            int defaultOffset[] = {motherX - childX, motherY - childY};
            pipMirrorView.applyToSelected(this, true, defaultOffset);
            pipMirrorView.invalidate();
        }
    }

    /**
     * Turns on mirror mode and always refills the texture strip with the given thumbnails, even
     * when it hides the menu.
     */
    private void applyMirrorFrame(int thumbIds[])
    {
        pipMirrorView.setFreHandDrawMode(false);
        pipMirrorView.setMirrorMode(true);

        if (mirrorMenuLayout.isShown())
        {
            // Array identity, not content: tapping the same set while the menu is open hides it,
            // while a different set leaves it open and only swaps the thumbnails.
            if (lastThumbIds == thumbIds)
            {
                mirrorMenuLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // textureLayout is looked up again only when the menu is being shown.
            textureLayout = ((LinearLayout) findViewById(R.id.textureLayout));
            mirrorMenuLayout.setVisibility(View.VISIBLE);
        }

        TextureLayoutBuilder.populateTextures(this, textureLayout, PIPMirrorEffectScreen.this, thumbIds);
        lastThumbIds = thumbIds;
    }

    /**
     * Decodes in two passes, first the size only and then pixels at a power-of-two sample size,
     * and then rotates the result upright from EXIF. A missing file throws FileNotFoundException;
     * an unreadable EXIF block leaves rotationDegrees at 0. For example, on a 1080x1920 screen a
     * 4000x3000 photo with ROTATE_90 is decoded at about 2000x1500 and returned at about
     * 1500x2000.
     */
    private Bitmap decodeScaledBitmap(String filePath) throws FileNotFoundException
    {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // Decode bounds of the image.
        File file = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        FileInputStream boundsStream = new FileInputStream(file);
        BitmapFactory.decodeStream(boundsStream, null, options);
        IoUtils.closeQuietly(boundsStream);

        // rotate bitmap if required
        rotationDegrees = 0;
        try
        {
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegrees = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegrees = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegrees = 270;
                    break;

                default:
            }
        }
        catch (IOException ex)
        {

        }

        // The shorter screen side, so the decoded image keeps both sides at least this large
        // unless it started smaller.
        int minSize = screenWidth < screenHeight ? screenWidth : screenHeight;

        // Find scaling ratio.
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int scalingRatio = 1;
        // The loop halves both sides while both halves still reach minSize. With minSize 1080 and
        // 4000x3000, 2000x1500 passes, 1000x750 fails, and the ratio stays 2.
        while (imageWidth / 2 >= minSize &&
                imageHeight / 2 >= minSize)
        {
            imageWidth /= 2;
            imageHeight /= 2;
            scalingRatio *= 2;
        }

        // Create bitmap.
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // The decoder may round inSampleSize down to a power of two; the loop above only produces
        // powers of two.
        options2.inSampleSize = scalingRatio;
        FileInputStream pixelStream = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(pixelStream,
                null, options2);
        IoUtils.closeQuietly(pixelStream);

        // The rotated bitmap is a new copy, so the unrotated one is recycled to free its pixels
        // before the reference is replaced.
        if (rotationDegrees != 0)
        {
            // create a matrix object
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);

            // create a new bitmap from the original using the matrix to transform the result
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = rotated;

        }

        return bitmap;
    }

    /**
     * Parses the shape resource and swaps in its paths, scaled from a 480x480 design space to the
     * view's current size, so the view must already be measured.
     */
    private void loadPathsFromResource(int rawResId)
    {
        // getResourceName returns the fully qualified package:type/entry name, which is resolved
        // back to an id for ShapeParser.
        String resourceName = getResources().getResourceName(rawResId);
        ShapeData shapeData = ShapeParser.parse(this, getResources().getIdentifier(resourceName, "drawable", getPackageName()));
        shapeList.clear();
        shapeList = shapeData.getPaths();
        shapeList = pathScaler.scale(pipMirrorView.getWidth(), pipMirrorView.getHeight(), 480, 480, shapeList);
        updatePathList();
    }

    /**
     * Shows a modal dialog and resets zoom, sets the frame and paths for selectedThumb on the main
     * thread, then clears the texture and mask and redraws.
     */
    public class ApplyFrameTask extends AsyncTask<Bitmap, Void, Bitmap>
    {

        private ProgressDialog progressDialog;

        public ApplyFrameTask(Context context)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.message_loading));
            progressDialog.setCancelable(false);
        }

        /**
         * The work is posted back to the UI thread because it changes the view. It is queued on
         * the main thread before the task's result, so it runs ahead of onPostExecute.
         */
        @Override
        protected Bitmap doInBackground(Bitmap... params)
        {
            // the frame and its paths are applied on the UI thread
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Thumbnail k selects frameIds[k-1], raw resource lovemip_k and a left mirror;
                    // an id matching none of the nine changes nothing here.
                    if (selectedThumb == R.drawable.thumb_love_m1_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[0]);
                        loadPathsFromResource(R.raw.lovemip_1);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m2_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[1]);
                        loadPathsFromResource(R.raw.lovemip_2);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m3_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[2]);
                        loadPathsFromResource(R.raw.lovemip_3);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m4_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[3]);
                        loadPathsFromResource(R.raw.lovemip_4);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m5_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[4]);
                        loadPathsFromResource(R.raw.lovemip_5);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m6_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[5]);
                        loadPathsFromResource(R.raw.lovemip_6);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m7_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[6]);
                        loadPathsFromResource(R.raw.lovemip_7);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m8_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[7]);
                        loadPathsFromResource(R.raw.lovemip_8);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                    else if (selectedThumb == R.drawable.thumb_love_m9_normal)
                    {
                        pipMirrorView.setFrame(AppConstants.frameIds[8]);
                        loadPathsFromResource(R.raw.lovemip_9);
                        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                }
            });
            // No bitmap is produced; onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // Every frame change drops any mask and texture, so each frame starts from the plain
            // mirror.
            maskBitmap = null;
            pipMirrorView.setTexture(null);
            pipMirrorView.setMaskBitmap(maskBitmap);
            pipMirrorView.invalidate();
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog.show();

            // Resets the zoom before the new frame is applied.
            pipMirrorView.resetZoom();
            super.onPreExecute();
        }
    }

    /**
     * Layout click handler: it removes the mask, resets zoom and returns to a left mirror, without
     * calling invalidate.
     */
    public void applyDefaultReflection(View view)
    {
        pipMirrorView.setMaskBitmap(null);
        pipMirrorView.resetZoom();
        pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
    }

    @Override
    public void onBackPressed()
    {
        // Shows an ad when one is ready, then lets the default handling close the screen.
        if (AdManager.isAdReady(getApplication()))
        {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    /**
     * Blurs the fitted photo on a worker thread, then on the UI thread installs it as the
     * background and applies the first love frame.
     */
    private class BlurBackgroundTask extends AsyncTask<Void, Void, Void>
    {
        private ProgressDialog progressDialog;

        protected Void blurInBackground(Void... params)
        {
            // Radius 15. On entry blurredBitmap is the same object loadPhotoAsync passed to
            // setBitmap; the refit result is stored back into the field.
            blurredBitmap = StackBlur.blur(blurredBitmap, 15);
            blurredBitmap = BitmapScaler.scaleBitmap(blurredBitmap, screenSize.x, screenSize.y, BitmapScaler.ScaleMode.FIT);
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute, so it may touch the view.
         */
        protected void applyBlurResult(Void aVoid)
        {
            progressDialog.dismiss();

            pipMirrorView.setBlurBitmap(blurredBitmap);
            // frameIds[0] with lovemip_1 is the same pairing that ApplyFrameTask uses for
            // thumb_love_m1_normal.
            pipMirrorView.setFrame(AppConstants.frameIds[0]);
            loadPathsFromResource(R.raw.lovemip_1);
            pipMirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return blurInBackground(params);
        }

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(PIPMirrorEffectScreen.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.message_loading));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            applyBlurResult(aVoid);
        }
    }

    /**
     * Request code 0 with an OK result and a non-null "textimgurl" extra adds that image file as a
     * new item; anything else is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null)
        {
            switch (requestCode)
            {
                case 0: {
                    String uri = data.getStringExtra("textimgurl");
                    if (uri != null)
                    {
                        loadPhoto(uri);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Sets up the toolbar with a back arrow, shows an ad if one is ready, and hands the rest of
     * the setup to initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_editeffect_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (AdManager.isAdReady(getApplication()))
        {
            AdManager.showAd();
        }

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_love_mirror, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // cachedBitmap is a static field shared through AppConstants, so it is released and
        // cleared when this screen goes away.
        if (AppConstants.cachedBitmap != null)
        {
            AppConstants.cachedBitmap.recycle();
            AppConstants.cachedBitmap = null;
        }
        // blurredBitmap is also the bitmap handed to pipMirrorView.setBlurBitmap, which the view
        // draws until the screen is gone, so it is recycled only here.
        if (blurredBitmap != null && !blurredBitmap.isRecycled())
        {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }

        super.onDestroy();
    }

    /**
     * Save reports itself handled in every case; home goes through onBackPressed and then still
     * reaches the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_save)
        {
            try
            {
                // Both the render and the save start are wrapped so a failure is logged and told
                // to the user. The save item is still reported as handled.
                Bitmap finalImage = pipMirrorView.getFinalBitmap();

                try
                {
                    SaveImageTask task = new SaveImageTask(PIPMirrorEffectScreen.this, finalImage, false);
                    task.execute();
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            }

            return true;
        }
        else if (id == android.R.id.home)
        {
            // onBackPressed may show an ad before the screen finishes.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each selection replaces selectedThumb and, while both gating flags are false, starts a new
     * ApplyFrameTask with its own dialog.
     */
    @Override
    public void onTextureSelected(int thumbId)
    {
        selectedThumb = thumbId;
        if (isBackgroundReady == false && isFrameApplied == false)
        {
            new ApplyFrameTask(this).execute();
        }
    }

    /**
     * The order matters. screenSize must be set before loadPhotoAsync, whose completion fits the
     * photo to it, and pipMirrorView must be found before the tasks touch it. A missing path only
     * schedules finish; the lines after it still run.
     */
    @SuppressWarnings("ConstantConditions")
    private void initViews()
    {
        // get passed image over bundle
        imagePath = getIntent().getStringExtra("image-path");

        // create path scaler
        pathScaler = new PathScaler(this);

        // setup screen width and height
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = getScreenSize(display);

        parentDrawingLayout = (RelativeLayout) findViewById(R.id.parent_drawing_screen);
        loveTextView = (TextView) findViewById(R.id.textview_love);
        filterView = findViewById(R.id.view_filter);


        // saving dialog
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getString(R.string.saving_image));
        savingDialog.setCancelable(false);
        mirrorMenuLayout = findViewById(R.id.mirrorEffectMenuLayout);

        PreferenceHelper.saveValue(getBaseContext(), String.valueOf(80));


        pipMirrorView = (PIPMirrorView) findViewById(R.id.pipmirrorView);
        pipMirrorView.setOnItemTouchListener(this);
        textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
        pipMirrorView.setMirrorMode(true);

        if (imagePath != null)
        {
            loadPhotoAsync();
        }
        else
        {
            Toast.makeText(this, getString(R.string.unable_to_load_bitmap), Toast.LENGTH_SHORT).show();
            finish();
        }

        TextureLayoutBuilder.populateTextures(this, textureLayout, PIPMirrorEffectScreen.this, AppConstants.thumbIds);

        // R.drawable.m1 matches none of the thumb_love ids, so this first task only resets zoom
        // and clears the texture and mask; the first frame comes from BlurBackgroundTask.
        selectedThumb = R.drawable.m1;
        new ApplyFrameTask(this).execute();
        pipMirrorView.invalidate();
    }

    /**
     * Sorts the shape paths by ascending order and gives the view both the ShapePath list and a
     * plain Path list built in the same order, so index i in one matches index i in the other.
     */
    private void updatePathList()
    {
        // sort path list
        Collections.sort(shapeList, new Comparator<ShapePath>()
        {
            @Override
            public int compare(ShapePath lhs, ShapePath rhs)
            {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        List<Path> simplePathList = new ArrayList<Path>();

        for (int i = 0; i < shapeList.size(); i++)
        {
            simplePathList.add(shapeList.get(i).getPath());
        }

        pipMirrorView.setPathSegmentList(shapeList);
        pipMirrorView.setPathList(simplePathList);

    }

    /**
     * Decodes on a worker thread from the imagePath field, not the unused params. Any exception
     * becomes null, which shows a message and closes the screen; a success is fitted to the
     * screen, shown, and then blurred.
     */
    private void loadPhotoAsync()
    {
        new AsyncTask<String, Void, Bitmap>()
        {

            private ProgressDialog loadingDialog;

            @Override
            protected Bitmap doInBackground(String... params)
            {
                Bitmap bitmap = null;
                try
                {
                    bitmap = decodeScaledBitmap(imagePath);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result)
            {
                // The dialog is dismissed first so it closes on both paths.
                loadingDialog.dismiss();

                if (result != null)
                {
                    Bitmap scaledBitmap = BitmapScaler.scaleBitmap(result, screenSize.x, screenSize.y, BitmapScaler.ScaleMode.FIT);
                    pipMirrorView.setBitmap(scaledBitmap);
                    // The field shares the bitmap just given to the view, and BlurBackgroundTask
                    // reads it from there.
                    blurredBitmap = scaledBitmap;
                    new BlurBackgroundTask().execute();
                }
                else
                {
                    Toast.makeText(PIPMirrorEffectScreen.this, getString(R.string.unable_to_load), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            protected void onPreExecute()
            {
                loadingDialog = new ProgressDialog(PIPMirrorEffectScreen.this);
                loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loadingDialog.setMessage(getString(R.string.message_loading));
                loadingDialog.show();
            }

        }.execute();
    }

    /**
     * A tapped item gets a choice whose first option removes it.
     */
    @Override
    public void onItemTouched(Object item, TouchHandler.TouchState state)
    {
        // A new listener per touch carries the touched item and this screen. The touch state is
        // not used; the options come from R.array.Options.
        MirrorDialogClickListener clickListener = new MirrorDialogClickListener();
        clickListener.item = item;
        clickListener.mirrorScreen = this;
        new AlertDialog.Builder(this).setTitle(getString(R.string.choose_option))
                .setItems(getResources().getStringArray(R.array.Options), clickListener).show();
    }

    /**
     * Resets the love button to its normal icon; onClick sets the selected icon right after this
     * call.
     */
    private void highlightLoveButton()
    {
        loveTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_lovepip_normal, 0, 0);

    }
}
