/*
 * In the background, writes the bitmap as a JPEG at quality 90 to a file named by the current time
 * in milliseconds, and returns its absolute path, or null on any failure. On the UI thread,
 * onPostExecute shows the path or a failure message, and closes the activity only after a success
 * when finishWhenSaved is set.
 */
package com.km.lovephotomirror.save;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as JPEG to photoapps/LovePhotoMirror on the external storage, then tells the
 * saved path or the failure. By default the screen closes after a successful save.
 */
public class SaveImageTask extends AsyncTask<Void, Void, String> {

    private Activity activity;
    private Bitmap bitmap;
    private boolean finishWhenSaved;

    public SaveImageTask(Activity activity, Bitmap bitmap) {
        // Closing after a save is the default.
        this(activity, bitmap, true);
    }

    public SaveImageTask(Activity activity, Bitmap bitmap, boolean finishWhenSaved) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.finishWhenSaved = finishWhenSaved;
    }

    @Override
    protected String doInBackground(Void... params) {
        File dir = new File(Environment.getExternalStorageDirectory(), "photoapps" + File.separator + "LovePhotoMirror");
        // The result of mkdirs is ignored; if the folder is missing, the stream fails with
        // FileNotFoundException, which is caught below and gives null.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returning false also gives null, so every failure reaches the same message.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path; a stream that was never opened is null, and closeQuietly skips
            // it.
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            Toast.makeText(activity, activity.getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.saved_to, path), Toast.LENGTH_LONG).show();
        if (finishWhenSaved) {
            activity.finish();
        }
    }
}
