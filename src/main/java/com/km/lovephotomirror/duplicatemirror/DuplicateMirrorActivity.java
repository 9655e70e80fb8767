/*
 * Composes copies of a saved cut onto the original photo it was cut from and lets the result be
 * saved. onCreate reads the cut's path from the "cutPhotoPath" extra and derives the original's
 * path from the cut's file name, then composes the five-copy layout at once. Each tap on a layout
 * button passes that button's id to compose, which decodes both files on an AsyncTask and picks
 * the MirrorEffects method by that id. The finished bitmap is kept in a field, and the save menu
 * item hands it to SaveImageTask.
 */
package com.km.lovephotomirror.duplicatemirror;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.config.MirrorPaths;
import com.km.lovephotomirror.lovephotomirror.imageutil.ProcessDialog;
import com.km.lovephotomirror.save.SaveImageTask;

import java.io.File;

/**
 * Pastes copies of the cut in the "cutPhotoPath" extra onto the original saved with it (same
 * timestamp), blended in by MirrorEffects: five copies at first, six or nine on choice.
 */
public class DuplicateMirrorActivity extends AppCompatActivity {

    private String cutPhotoPath;
    private String originalPath;
    private ImageView resultView;
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_mirror);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultView = (ImageView) findViewById(R.id.iv);
        cutPhotoPath = getIntent().getStringExtra("cutPhotoPath");
        // Without the extra there is nothing to compose, so the screen closes; the return is
        // needed because finish() does not stop the rest of onCreate from running.
        if (cutPhotoPath == null) {
            Toast.makeText(this, getString(R.string.unable_to_load_bitmap), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File cut = new File(cutPhotoPath);
        // The original sits in the same folder and is named by the part of the cut's name before
        // the first underscore: a cut named "123_x.png" gives "123" + originalSuffix + ".jpg". A
        // name with no underscore keeps its whole name, extension included, as that prefix.
        originalPath = new File(cut.getParent(), cut.getName().split("_")[0] + MirrorPaths.originalSuffix + ".jpg").getPath();
        // compose only tests for the six and nine buttons, so button_five, like any other id,
        // gives the five-copy layout.
        compose(R.id.button_five);
    }

    /**
     * The tapped view's id chooses the layout; every id other than button_six and button_nine
     * gives five copies.
     */
    public void onClickLayout(View view) {
        compose(view.getId());
    }

    private void compose(final int layoutId) {
        new AsyncTask<Void, Void, Bitmap>() {
            private ProcessDialog dialog;

            @Override
            protected void onPreExecute() {
                dialog = new ProcessDialog(DuplicateMirrorActivity.this);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Every composition recycles what it is given, so each one decodes afresh.
                Bitmap background = BitmapFactory.decodeFile(originalPath);
                Bitmap cut = BitmapFactory.decodeFile(cutPhotoPath);
                // If either file cannot be decoded, null goes to onPostExecute, which reports the
                // failure and closes the screen.
                if (background == null || cut == null) {
                    return null;
                }
                // The mask is a separate, immutable ARGB_8888 copy of the cut, made before the cut
                // itself is handed to MirrorEffects.
                Bitmap mask = cut.copy(Bitmap.Config.ARGB_8888, false);
                if (layoutId == R.id.button_six) {
                    return MirrorEffects.composeSixOverlays(background, cut, mask);
                } else if (layoutId == R.id.button_nine) {
                    return MirrorEffects.composeNineOverlays(background, cut, mask);
                }
                return MirrorEffects.composeFiveOverlays(background, cut, mask);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The dialog is dismissed before the null check so it goes away whether composing
                // worked or not.
                dialog.dismiss();
                if (bitmap == null) {
                    Toast.makeText(DuplicateMirrorActivity.this, getString(R.string.unable_to_load), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Kept for the save action; until the first composition finishes, result is null
                // and save does nothing.
                result = bitmap;
                resultView.setImageBitmap(result);
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_duplicate_mirror, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two-argument SaveImageTask closes this screen after a successful save. With no
        // result yet, the save item falls through to the superclass.
        if (item.getItemId() == R.id.action_save && result != null) {
            new SaveImageTask(this, result).execute();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Home closes the screen, and the superclass's answer is still returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
