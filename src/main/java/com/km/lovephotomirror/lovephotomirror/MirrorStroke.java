package com.km.lovephotomirror.lovephotomirror;

/**
 * A placed item that can be selected.
 */
public class MirrorStroke extends MirrorShape {

    protected boolean selected;

    public boolean isSelected() {
        return selected;
    }
}
