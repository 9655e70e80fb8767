package com.km.lovephotomirror.duplicatemirror.cut;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.List;

/**
 * Told when a traced outline has been closed and cut: its bounds, the closed path and the traced
 * points.
 */
public interface CutListener {

    void onCutPathReady(RectF boundaryRect, Path pathToCropFrom, List<Point> points);
}
