package com.km.lovephotomirror.lovephotomirror.listener;

/**
 * Told the drawable id of the thumbnail that was tapped in a texture strip.
 */
public interface TextureSelectListener {

    void onTextureSelected(int id);
}
