/*
 * Shows a photo chosen elsewhere (its path arrives as the "image-path" intent extra) inside a
 * heart-shaped mirror frame drawn by a ShapeMirrorView. The photo is decoded off the UI thread at
 * a reduced sample size, turned upright from its EXIF tag, fitted to the screen and handed to the
 * view. A FrameLoadTask then applies a frame: it sets the frame drawable on the view, parses that
 * frame's shape paths and scales them to the view size, and sorts them by order before passing
 * them to the view. It runs first for frame 0 and again whenever the texture strip reports a
 * selection. The save menu item hands the view's final bitmap to SaveImageTask.
 */
package com.km.lovephotomirror.shapemirror;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.brushstyles.BitmapScaler;
import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.util.IoUtils;
import com.km.lovephotomirror.save.SaveImageTask;
import com.km.lovephotomirror.lovephotomirror.MirrorPath;
import com.km.lovephotomirror.lovephotomirror.MirrorStroke;
import com.km.lovephotomirror.lovephotomirror.TouchHandler;
import com.km.lovephotomirror.lovephotomirror.listener.TextureSelectListener;
import com.km.lovephotomirror.lovephotomirror.imageutil.TextureLayoutBuilder;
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

public class HeartMirrorActivity extends AppCompatActivity implements ShapeMirrorView.MirrorListener, TextureSelectListener {
    /**
     * Frame images shown by the view; index i here pairs with index i of frameRawIds and frameKeys
     * in FrameLoadTask.
     */
    public static final int[] frameDrawables = new int[]{
            R.drawable.heartshapemirror_1,
            R.drawable.heartshapemirror_2,
            R.drawable.heartshapemirror_3,
            R.drawable.heartshapemirror_4,
    };

    /**
     * Shape-path resources parsed by loadFrame, kept in the same order as frameDrawables.
     */
    public static final int[] frameRawIds = new int[]{
            R.raw.heartshapemirror_1,
            R.raw.heartshapemirror_2,
            R.raw.heartshapemirror_3,
            R.raw.heartshapemirror_4,
    };

    /**
     * Keys the texture strip reports through onTextureSelected. FrameLoadTask matches them by value,
     * and here they equal frameDrawables entry for entry.
     */
    public static final int[] frameKeys = new int[]{
            R.drawable.heartshapemirror_1,
            R.drawable.heartshapemirror_2,
            R.drawable.heartshapemirror_3,
            R.drawable.heartshapemirror_4,
    };
    private ShapeMirrorView mirrorView;
    /**
     * Holds the key of the frame to apply next; it is set to frameDrawables[0] after the first
     * load, which matches because frameKeys[0] has the same value.
     */
    private int selectedFrame;
    private PathScaler pathScaler;
    private Point screenSize;
    private String imagePath;
    /**
     * Shape paths of the current frame after scaling; loadFrame replaces the list and refreshPaths
     * sorts it in place.
     */
    private List<ShapePath> pathItems = new ArrayList<ShapePath>();

    /**
     * Decodes the image in two passes: one reads only the bounds, the second reads the pixels at a
     * power-of-two sample size. It then rotates the result to match the EXIF orientation. A null
     * decode or any other exception reaches loadImageAsync's catch, which treats it as a failed
     * load.
     */
    private Bitmap loadBitmap(String pathName) throws FileNotFoundException {
        Bitmap bitmap;
        int orientation;
        Display display = getWindowManager().getDefaultDisplay();
        int dw = display.getWidth();
        int dh = display.getHeight();

        File file = new File(pathName);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        FileInputStream boundsStream = new FileInputStream(file);
        BitmapFactory.decodeStream(boundsStream, null, bounds);
        IoUtils.closeQuietly(boundsStream);

        try {
            ExifInterface exif = new ExifInterface(pathName);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable EXIF block falls through the switch below with no rotation.
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
        }
        int degreesRotated = 0;
        // Only the three rotate tags change the angle; normal, undefined and the flip tags all
        // leave the image as decoded.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                degreesRotated = 90;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                degreesRotated = 180;
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                degreesRotated = 270;
                break;
            }
        }

        int widthTmp = bounds.outWidth;
        int heightTmp = bounds.outHeight;
        int shorterDimension = (dw < dh) ? dw : dh;
        int scale = 1;
        // Halves the size while both halves stay at least the screen's shorter side. Example: a
        // 4000x3000 photo on a 1080x1920 screen halves once to 2000x1500 (scale 2), then stops
        // because 1000 < 1080. The decoded bitmap therefore never falls below that side on either
        // axis, unless the source was already smaller.
        while (true) {
            if (widthTmp / 2 < shorterDimension
                    || heightTmp / 2 < shorterDimension)
                break;
            widthTmp /= 2;
            heightTmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options bOptions = new BitmapFactory.Options();
        bOptions.inSampleSize = scale;
        FileInputStream pixelStream = new FileInputStream(file);
        bitmap = BitmapFactory.decodeStream(pixelStream, null,
                bOptions);
        IoUtils.closeQuietly(pixelStream);

        if (degreesRotated != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degreesRotated);
            // Creates a rotated copy, so the unrotated decode is recycled right after to free its
            // memory.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();

            bitmap = rotatedBitmap;

        }
        return bitmap;
    }

    @SuppressLint("NewApi")
    @Deprecated
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }


    /**
     * Resolves the resource back through its name to an id for ShapeParser, then swaps in the new
     * frame's paths. The view's width and height are 0 before its first layout, so calling this
     * earlier would give the scaler zero sizes.
     */
    private void loadFrame(int resId) {
        String frameResName = getResources().getResourceName(resId);
        ShapeData frameData = ShapeParser.parse(this, getResources().getIdentifier(frameResName, "drawable", getPackageName()));
        pathItems.clear();
        pathItems = frameData.getPaths();
        pathItems = pathScaler.scale(mirrorView.getWidth(), mirrorView.getHeight(), 480, 800, pathItems);
        refreshPaths();
    }

    private void initViews() {

        imagePath = getIntent().getStringExtra("image-path");
        pathScaler = new PathScaler(this);
        screenSize = getDisplaySize(((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());

        ProgressDialog saveProgress = new ProgressDialog(this);
        saveProgress.setMessage(getString(R.string.saving_image));
        saveProgress.setCancelable(false);

        mirrorView = (ShapeMirrorView) findViewById(R.id.mirrorView);
        mirrorView.setMirrorListener(this);
        LinearLayout textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
        mirrorView.setFreHandDrawMode(false);
        mirrorView.setMirrorMode(true);
        // Without a path there is nothing to mirror, so the activity reports the problem and
        // closes.
        if (imagePath != null) {
            loadImageAsync();
        } else {
            Toast.makeText(this, getString(R.string.unable_to_load_bitmap), Toast.LENGTH_SHORT).show();
            finish();
        }
        TextureLayoutBuilder.populateTextures(this, textureLayout, this, frameKeys);

    }

    /**
     * Sorts the shared list in place by ascending getOrder, so the view gets the paths in that
     * order. It passes only the Path objects, dropping the other ShapePath data.
     */
    private void refreshPaths() {
        Collections.sort(pathItems, new Comparator<ShapePath>() {

            @Override
            public int compare(ShapePath lhs, ShapePath rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        List<Path> renderPaths = new ArrayList<Path>();
        for (int i = 0; i < pathItems.size(); i++) {
            renderPaths.add(pathItems.get(i).getPath());
        }
        mirrorView.setPathList(renderPaths);
    }


    /**
     * Runs loadBitmap in the background behind a spinner. On success it fits the bitmap to the
     * screen size and starts frame 0; on failure, null or an exception, it shows a toast and
     * finishes the activity.
     */
    private void loadImageAsync() {
        new AsyncTask<String, String, Bitmap>() {
            ProgressDialog progressDialog;

            @Override
            protected Bitmap doInBackground(String... params) {

                Bitmap image;
                try {
                    image = loadBitmap(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    image = null;
                }
                return image;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                progressDialog.dismiss();
                if (result != null) {
                    Bitmap finalImage = BitmapScaler.scaleBitmap(result, screenSize.x, screenSize.y,
                            BitmapScaler.ScaleMode.FIT);
                    mirrorView.setBitmap(finalImage);
                    // Frame 0 is applied by default so the photo always appears inside a frame
                    // after loading.
                    selectedFrame = frameDrawables[0];
                    FrameLoadTask task = new FrameLoadTask(HeartMirrorActivity.this);
                    task.execute();
                } else {
                    Toast.makeText(HeartMirrorActivity.this, getString(R.string.unable_to_load), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(HeartMirrorActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.message_loading));
                progressDialog.show();
            }
        }.execute();
    }

    @Override
    public void onItemTouched(final Object item, TouchHandler.TouchState state) {
        if (item != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.choose_option));
            if (item instanceof MirrorPath) {
                builder.setItems(getResources().getStringArray(R.array.Options), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            mirrorView.removeItem(item);
                        }
                    }
                });
            } else if (item instanceof MirrorStroke) {
                builder.setItems(getResources().getStringArray(R.array.Options), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            mirrorView.removeItem(item);
                            mirrorView.invalidate();
                        }
                    }
                });
            }
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onTextureSelected(int frameKey) {
        selectedFrame = frameKey;

        FrameLoadTask task = new FrameLoadTask(this);
        task.execute();
    }

    /**
     * Applies the frame named by selectedFrame while a non-cancelable progress dialog is shown.
     * The work touches views, so doInBackground posts it to the UI thread and returns at once.
     */
    private class FrameLoadTask extends AsyncTask<Bitmap, Void, Bitmap> {
        private ProgressDialog progressDialog;

        FrameLoadTask(Context context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.message_loading));
            progressDialog.setCancelable(false);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // The runnable is posted to the main thread before doInBackground returns, so it is
            // queued ahead of onPostExecute and the frame is set before the texture and mask are
            // cleared.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selectedFrame == frameKeys[0]) {
                        mirrorView.setFrame(frameDrawables[0]);
                        loadFrame(frameRawIds[0]);
                        mirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    } else if (selectedFrame == frameKeys[1]) {
                        mirrorView.setFrame(frameDrawables[1]);
                        loadFrame(frameRawIds[1]);
                        mirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);

                    } else if (selectedFrame == frameKeys[2]) {
                        mirrorView.setFrame(frameDrawables[2]);
                        loadFrame(frameRawIds[2]);
                        mirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    } else if (selectedFrame == frameKeys[3]) {
                        mirrorView.setFrame(frameDrawables[3]);
                        loadFrame(frameRawIds[3]);
                        mirrorView.setTwoMirrorType(MirrorModes.MirrorSide.LEFT_MIRROR);
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Clears any texture and mask left from an earlier selection, then redraws with the
            // new frame.
            mirrorView.setTexture(null);
            mirrorView.setMaskBitmap(null);
            mirrorView.invalidate();
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // Zoom is reset before the new frame's paths are applied, so they line up with an
            // unzoomed view.
            mirrorView.resetZoom();
            super.onPreExecute();
        }
    }

    @Override
    public void onBackPressed() {
        // An interstitial is shown only when one is already loaded, and back navigation goes ahead
        // either way.
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_mirror);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }

        // initViews needs the content view set above, because it looks up mirrorView and
        // textureLayout by id.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_heart_mirror, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Saving works on the view's composed bitmap, not on the loaded photo.
            new SaveImageTask(this, mirrorView.getFinalBitmap()).execute();
            return true;
        }
        // The toolbar's up arrow behaves like the back button, including the ad check.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
