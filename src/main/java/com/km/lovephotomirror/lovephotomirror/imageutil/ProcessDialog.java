/*
 * Shows a full-screen translucent dialog with no title that plays a frame animation while the
 * caller works. The constructor displays it at once and the user cannot cancel it, so the caller
 * must call dismiss, which stops the animation and then closes the dialog.
 */
package com.km.lovephotomirror.lovephotomirror.imageutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.km.lovephotomirror.R;

public class ProcessDialog {

    AnimationDrawable animation;
    private Activity activity;
    private Dialog dialog;

    public ProcessDialog(Activity activity) {
        this.activity = activity;
        this.show();
    }


    private void show() {

        dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = this.activity.getLayoutInflater().inflate(R.layout.c_process_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageViewProcess);
        // The layout's image view must hold an AnimationDrawable or this cast throws.
        animation = (AnimationDrawable) imageView.getDrawable();
        animation.setCallback(imageView);
        animation.setVisible(true, true);
        animation.start();
        dialog.show();
    }

    public void dismiss() {
        if (animation != null) {
            animation.stop();
        }
        dialog.dismiss();
    }
}
