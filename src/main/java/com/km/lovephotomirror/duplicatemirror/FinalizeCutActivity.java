/*
 * Shows a cut photo whose path arrives in the "cutPhotoPath" intent extra, and lets the user
 * either delete it or move on with it. onCreate stores that path in imagePath, which every later
 * step reads. LoadPhotoTask turns the path into a File off the UI thread and puts it in the
 * preview. The delete dialog removes the file and a matching original, and onClickPasteOnBG hands
 * the path to DuplicateMirrorActivity. An ad from AdManager is shown on entry and on back when one
 * is ready.
 */
package com.km.lovephotomirror.duplicatemirror;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.lovephotomirror.R;

import java.io.File;
import java.util.StringTokenizer;

public class FinalizeCutActivity extends AppCompatActivity {

    private ImageView previewView;

    /**
     * Path of the cut photo from the launching intent; null if the extra is absent, in which case
     * the preview stays empty.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.finalize_cut_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);



        previewView = (ImageView) findViewById(R.id.iv);

        imagePath = getIntent().getStringExtra("cutPhotoPath");

        // The task must start after previewView and imagePath are set, since both are read when it
        // runs.
        new LoadPhotoTask().execute();


        // An ad is shown only when AdManager reports one ready for this application; otherwise the
        // screen opens without it.
        if(AdManager.isAdReady(getApplication()))
        AdManager.showAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finalize_cut_screen, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home, the toolbar arrow enabled in onCreate, goes through onBackPressed so it gets the same
     * ad check as the back key. Delete only opens the confirmation; nothing is removed until Yes
     * is tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_delete) {

            showDeleteDialog();

        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * No is given a null listener, so it only closes the dialog and leaves both files in place.
     */
    public void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Log.e("Image Path", imagePath);

                                // the original photo shares the file name's part before its first '_'
                               File cutFile = new File(imagePath);
                               StringTokenizer tk = new StringTokenizer(cutFile.getName(), "_");

                                // If the name has no '_', the whole name is the prefix. An empty
                                // name, or one made only of '_', makes nextToken throw. Only the
                                // file name is cut, so a '_' in a folder name does not matter.
                                String prefix = tk.nextToken();

                                // Example: for a cut named 1234_cut.png the original looked for is
                                // 1234_original.jpg in the same folder. Its delete result is
                                // ignored, so a missing original is not an error.
                                File tokenFile = new File(cutFile.getParent(), prefix+"_original.jpg");

                                tokenFile.delete();

                                File file = new File(imagePath);

                                boolean fileDeleted = file.delete();

                                // Once the cut is gone the screen says so and closes, whether or
                                // not an original was there to delete with it. If the cut cannot
                                // be deleted, the screen stays open with no message.
                                if(fileDeleted){

                                    Toast.makeText(FinalizeCutActivity.this, getString(R.string.delete_confirmation), Toast.LENGTH_SHORT).show();

                                    finish();
                                }

                            }
                        }).setNegativeButton(getString(R.string.no), null).show();
    }


    /**
     * Loads the preview behind a non-cancelable progress dialog, which is shown before the
     * background step and dismissed on the UI thread after it. The background step only builds the
     * File; the string it returns is passed on but not used.
     */
    private class LoadPhotoTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog = new ProgressDialog(FinalizeCutActivity.this);
        File photo = null;

        @Override
        protected void onPreExecute() {
            progressDialog.setTitle(getString(R.string.text_loading));
            progressDialog.setMessage(getString(R.string.text_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            // new File(null) would throw, so a missing extra skips straight to the return with
            // photo still null.
            if (imagePath != null) {
                try {
                    photo = new File(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            showImage(result);
        }

        /**
         * The dialog is dismissed in every case; when imagePath was null, photo stays null and the
         * preview is left blank.
         */
        protected void showImage(String result) {


            progressDialog.dismiss();
            if (photo != null) {
                previewView.setImageURI(Uri.fromFile(photo));
            }

        }
    }

    /**
     * Both the toolbar's home arrow and the back key end up here, so each exit from this screen
     * gets the ad check.
     */
    @Override
    public void onBackPressed() {

        if(AdManager.isAdReady(getApplication()))
            AdManager.showAd();

            super.onBackPressed();

    }

    /**
     * Sends imagePath under both "path" and "cutPhotoPath", then finishes so this screen leaves
     * the back stack and back from the mirror screen skips it.
     */
    public void onClickPasteOnBG(View view) {
        Intent intent = new Intent();

        intent.setClass(FinalizeCutActivity.this, DuplicateMirrorActivity.class);

        intent.putExtra("path", imagePath);
        intent.putExtra("cutPhotoPath", imagePath);
        startActivity(intent);
        finish();
    }
}
