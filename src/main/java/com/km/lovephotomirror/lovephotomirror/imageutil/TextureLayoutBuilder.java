/*
 * Replaces a LinearLayout's children with one square thumbnail per drawable id, sized from the
 * texture_view_size dimension with 5-pixel margins; clicking a thumbnail passes its drawable id to
 * the listener.
 */
package com.km.lovephotomirror.lovephotomirror.imageutil;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.lovephotomirror.listener.TextureSelectListener;

public class TextureLayoutBuilder {

    public static void populateTextures(Context context, LinearLayout textureLayout, final TextureSelectListener listener, int[] drawableResIds) {

        int textureSize = (int) context.getResources().getDimension(R.dimen.texture_view_size);

        if (textureLayout != null) {
            textureLayout.removeAllViewsInLayout();
        }

        // One LayoutParams object is shared by every thumbnail.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textureSize, textureSize);
        params.setMargins(5, 5, 5, 5);
        for (int i = 0; i < drawableResIds.length; i++) {
            final ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(drawableResIds[i]);
            // The view id is set to the drawable id, which is what the click handler reports back.
            imageView.setId(drawableResIds[i]);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTextureSelected(imageView.getId());
                }
            });
            textureLayout.addView(imageView);
        }

    }
}
