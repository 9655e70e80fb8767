/*
 * Screen that fills a chosen frame's shapes with copies of one photo. The photo path comes from
 * the intent; after the ReplicateStickerView's first layout the photo is decoded in the
 * background, sized down and turned upright, then fitted to the screen and kept in sourceBitmap.
 * Picking a frame thumbnail sets the frame drawable and loads that frame's shape paths, each of
 * which gets an Overlay drawing the shared bitmap scaled to cover the path. Tapping an item offers
 * to remove it, the save action passes the view's final bitmap to SaveImageTask, and onDestroy
 * recycles the shared bitmap.
 */
package com.km.lovephotomirror.lovereplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.brushstyles.BitmapScaler;
import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.util.IoUtils;
import com.km.lovephotomirror.lovephotomirror.TouchHandler;
import com.km.lovephotomirror.save.SaveImageTask;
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

public class LoveReplicationActivity extends AppCompatActivity implements ReplicateStickerView.OnTapListener, TextureSelectListener {


    /**
     * The three arrays are parallel: index i of each refers to the same frame. thumbnailIds holds
     * the same drawables as frameDrawableIds, so a frame drawable id also selects that frame.
     */
    public static final int[] frameDrawableIds = {R.drawable.love_replicate_1,
            R.drawable.love_replicate_2,
            R.drawable.love_replicate_3,
            R.drawable.love_replicate_4,
            R.drawable.love_replicate_5,
            R.drawable.love_replicate_6,
            R.drawable.love_replicate_7,
            R.drawable.love_replicate_8};

    public static final int[] frameRawIds = {R.raw.love_replicate_1,
            R.raw.love_replicate_2,
            R.raw.love_replicate_3,
            R.raw.love_replicate_4,
            R.raw.love_replicate_5,
            R.raw.love_replicate_6,
            R.raw.love_replicate_7,
            R.raw.love_replicate_8};

    public static final int[] thumbnailIds = {R.drawable.love_replicate_1,
            R.drawable.love_replicate_2,
            R.drawable.love_replicate_3,
            R.drawable.love_replicate_4,
            R.drawable.love_replicate_5,
            R.drawable.love_replicate_6,
            R.drawable.love_replicate_7,
            R.drawable.love_replicate_8};


    private ReplicateStickerView replicateView;
    /**
     * Created in initViews, before any frame loads; loadStickers needs it.
     */
    private PathScaler pathScaler;


    /**
     * Photo scaled to fit the screen; every overlay of the current frame is built from this one
     * bitmap.
     */
    private Bitmap sourceBitmap;
    /**
     * Full display size, used as the fit box for the decoded photo.
     */
    private Point screenSize;
    private String imagePath;
    /**
     * Shape paths of the current frame, sorted by order and shifted into view coordinates.
     */
    private List<ShapePath> stickers = new ArrayList<>();

    /**
     * Decodes the photo at imagePath in two reads, first only its size and then its pixels at a
     * power-of-two sample size, and rotates the result upright from its EXIF orientation. A
     * missing file throws FileNotFoundException.
     */
    private Bitmap loadScaledBitmap(String imagePath) throws FileNotFoundException {
        Bitmap scaledBitmap = null;

        Display display = getWindowManager().getDefaultDisplay();
        int targetImageViewWidth = display.getWidth();
        int targetImageViewHeight = display.getHeight();

        File imageFile = new File(imagePath);


        //Set default size just to decode bounds without decode complete bitmap in memory
        BitmapFactory.Options decodeWxH = new BitmapFactory.Options();

        decodeWxH.inJustDecodeBounds = true;
        FileInputStream boundsStream = new FileInputStream(imageFile);
        BitmapFactory.decodeStream(boundsStream, null, decodeWxH);
        IoUtils.closeQuietly(boundsStream);


        //Check image orientation
        ExifInterface ei;
        int orientation = 0;
        // If the EXIF data can't be read, orientation stays 0 and the image is not rotated; only
        // the 90, 180 and 270 tags map to a rotation.
        try {
            ei = new ExifInterface(imagePath);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        } catch (IOException e) {
        }

        // The target is the display's shorter side.
        final int REQUIRED_SIZE = (targetImageViewWidth < targetImageViewHeight) ? targetImageViewWidth : targetImageViewHeight;

        int width_tmp = decodeWxH.outWidth, height_tmp = decodeWxH.outHeight;
        int scale = 1;
        // Halves until another halving would take either side below the target: for a 1080 by 1920
        // display (target 1080) and a 4000 by 3000 photo, one halving gives 2000 by 1500 and the
        // next would make the width 1000, so scale is 2.
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // decode with inSampleSize
        BitmapFactory.Options scaleImageDimension = new BitmapFactory.Options();
        scaleImageDimension.inSampleSize = scale;
        FileInputStream pixelStream = new FileInputStream(imageFile);
        scaledBitmap = BitmapFactory.decodeStream(pixelStream, null, scaleImageDimension);
        IoUtils.closeQuietly(pixelStream);

        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // The rotated copy replaces the decoded bitmap, which is recycled to free its memory
            // at once.
            Bitmap rotateBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            scaledBitmap.recycle();
            scaledBitmap = rotateBitmap;
        }

        return scaledBitmap;
    }

    /**
     * Uses Display.getSize and falls back to getWidth and getHeight where that method is missing
     * at runtime.
     */
    @Deprecated
    @SuppressLint("NewApi")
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
     * resId is matched against thumbnailIds; a match sets the frame drawable and rebuilds stickers
     * from the raw resource at the same index, while an unmatched id only triggers a redraw.
     */
    private void selectFrame(int resId) {

        if (resId == thumbnailIds[0]) {

            replicateView.setFrame(frameDrawableIds[0]);
            loadStickers(frameRawIds[0]);

        } else if (resId == thumbnailIds[1]) {

            replicateView.setFrame(frameDrawableIds[1]);
            loadStickers(frameRawIds[1]);

        } else if (resId == thumbnailIds[2]) {

            replicateView.setFrame(frameDrawableIds[2]);
            loadStickers(frameRawIds[2]);

        } else if (resId == thumbnailIds[3]) {

            replicateView.setFrame(frameDrawableIds[3]);
            loadStickers(frameRawIds[3]);

        } else if (resId == thumbnailIds[4]) {

            replicateView.setFrame(frameDrawableIds[4]);
            loadStickers(frameRawIds[4]);

        } else if (resId == thumbnailIds[5]) {

            replicateView.setFrame(frameDrawableIds[5]);
            loadStickers(frameRawIds[5]);

        } else if (resId == thumbnailIds[6]) {

            replicateView.setFrame(frameDrawableIds[6]);
            loadStickers(frameRawIds[6]);

        } else if (resId == thumbnailIds[7]) {

            replicateView.setFrame(frameDrawableIds[7]);
            loadStickers(frameRawIds[7]);

        }
        replicateView.invalidate();
    }


    /**
     * resId is a raw frame id. It is resolved by name through getIdentifier before ShapeParser
     * reads it.
     */
    private void loadStickers(int resId) {
        String resourceEntry = getResources().getResourceName(resId);
        int shapeResId = getResources().getIdentifier(resourceEntry, "drawable", getPackageName());
        ShapeData setInfo = ShapeParser.parse(this, shapeResId);

        //remove existing stickers
        stickers.clear();

        // The new frame's paths replace the list; PathScaler then resizes them for the view's
        // destination rectangle, given 480 by 800 as the other size.
        stickers = setInfo.getPaths();
        stickers = pathScaler.scale(replicateView.getDestRect().width(), replicateView.getDestRect().height(), 480, 800, stickers);

        // Sorted by ascending getOrder, so lower-order shapes are added to the view first.
        Collections.sort(stickers, new Comparator<ShapePath>() {


            @Override
            public int compare(ShapePath o1, ShapePath o2) {

                return compareStickers(o1, o2);
            }

            private int compareStickers(ShapePath o1, ShapePath o2) {
                return o1.getOrder() - o2.getOrder();
            }

        });


        // Removes the previous frame's items before the new ones are added.
        replicateView.clearItems();


        for (int j = 0; j < stickers.size(); j++) {
            // Shifts each path by the destination rectangle's top-left corner so its bounds are in
            // view coordinates; this changes the path itself.
            stickers.get(j).getPath().offset(replicateView.getDestRect().left,
                    replicateView.getDestRect().top);

            Resources res = getResources();
            Overlay stickerDrawable = new Overlay(sourceBitmap, res);

            RectF pathBounds = new RectF();
            stickers.get(j).getPath().computeBounds(pathBounds, true);

            // Cover scaling takes the larger of the width and height ratios so the photo fills the
            // path's bounds: for a 400 by 300 bitmap and 200 by 200 bounds, 0.5 gives a height of
            // 150, too short, so scale becomes 200/300, about 0.67, making it about 267 by 200.
            float scale = pathBounds.width() / (float) sourceBitmap.getWidth();
            if (((float) sourceBitmap.getHeight() * scale) < pathBounds.height()) {
                scale = pathBounds.height() / (float) sourceBitmap.getHeight();
            }

            stickerDrawable.setScaleX(scale);
            stickerDrawable.setScaleY(scale);
            stickerDrawable.setBounds(pathBounds);
            stickerDrawable.setImagePath(imagePath);
            stickerDrawable.setSelected(false);


            // applyToLast works on the item just added, so it must follow addItem.
            replicateView.addItem(stickerDrawable);
            replicateView.applyToLast(getBaseContext(), pathBounds, stickers.get(j).getPath());
        }
        replicateView.invalidate();
    }


    private void initViews() {
        // A missing extra leaves imagePath null, and the layout callback then closes the screen
        // with a message.
        imagePath = getIntent().getStringExtra("image-path");

        pathScaler = new PathScaler(this);

        screenSize = getDisplaySize(((WindowManager)
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());

        replicateView = (ReplicateStickerView) findViewById(R.id.replicateView);
        replicateView.setOnTapListener(this);
        LinearLayout textureLayout = (LinearLayout) findViewById(R.id.textureLayout);
        TextureLayoutBuilder.populateTextures(this, textureLayout, this, thumbnailIds);

        //Load bitmap after layout has been called
        replicateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                replicateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                replicateView.setFreHandDrawMode(false);
                if (imagePath != null) {
                    // Load bitmap asynchronously
                    loadImageAsync();
                } else {
                    Toast.makeText(LoveReplicationActivity.this, getString(R.string.unable_to_load_bitmap), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    /**
     * Decodes off the main thread behind a spinner; any exception in decoding becomes a null
     * bitmap, which closes the screen with a message.
     */
    private void loadImageAsync() {
        new AsyncTask<String, Void, Bitmap>() {

            ProgressDialog progressDialog;


            protected Bitmap loadBitmap(String... params) {
                Bitmap scaled = null;
                try {
                    scaled = loadScaledBitmap(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return scaled;
            }

            protected void showBitmap(Bitmap bitmap) {

                progressDialog.dismiss();

                // Runs on the main thread after decoding, and the dialog closes whatever the
                // result. The first frame is chosen with frameDrawableIds[0], which works because
                // thumbnailIds[0] is the same drawable.
                if (bitmap != null) {
                    // Scale bitmap to fit the screen size
                    Bitmap destBitmap = BitmapScaler.scaleBitmap(bitmap, screenSize.x, screenSize.y, BitmapScaler.ScaleMode.FIT);
                    //Stored in global bitmap
                    sourceBitmap = destBitmap;
                    //Load the first frame
                    selectFrame(frameDrawableIds[0]);
                } else {
                    Toast.makeText(LoveReplicationActivity.this, getString(R.string.unable_to_load), Toast.LENGTH_LONG).show();
                    finish();
                }
            }


            @Override
            protected Bitmap doInBackground(String... params) {
                return loadBitmap(params);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(LoveReplicationActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.message_loading));
                progressDialog.show();
            }

        }.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_replicate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // An ad is shown, when ready, both on entry and on back press.
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        initViews();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_love_replication, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back and then falls through to the default handling; save hands the view's
        // final bitmap to SaveImageTask and consumes the event.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                SaveImageTask saveImageTask = new SaveImageTask(this, replicateView.getFinalBitmap());
                saveImageTask.execute();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only Overlay and ImageSticker get option handlers, and option 0 removes the sticker. Other
     * non-null types get a dialog with only a title.
     */
    @Override
    public void onTap(final Object sticker, TouchHandler.TouchState touch, int index) {

        // A tap with no item under it shows nothing.
        if (sticker != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(LoveReplicationActivity.this);
            builder.setTitle(getString(R.string.choose_option));

            if (sticker instanceof Overlay) {

                builder.setItems(getResources().getStringArray(R.array.Options), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Option 0 removes the tapped item; any other choice changes nothing.
                        if (which == 0) {
                            replicateView.removeItem(sticker);
                        }
                    }
                });

            } else if (sticker instanceof ImageSticker) {

                builder.setItems(getResources().getStringArray(R.array.Options), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            replicateView.removeItem(sticker);
                            replicateView.invalidate();
                        }
                    }
                });

            }

            AlertDialog layerMenu = builder.create();
            layerMenu.show();
        }
    }

    @Override
    public void onTextureSelected(int resId) {
        // Thumbnail clicks arrive with the drawable id that TextureLayoutBuilder set as the view
        // id.
        selectFrame(resId);
    }

    @Override
    public void onBackPressed() {

        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        //Destroy bitmap, which every overlay draws until the screen is gone
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        super.onDestroy();
    }
}
