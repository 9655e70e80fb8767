package com.km.paths;

import android.graphics.Path;

/**
 * Replacement for the shape-path library: one shape of a shape file, with its drawing order.
 */
public class ShapePath {

    private final int order;
    private final Path path;

    public ShapePath(int order, Path path) {
        this.order = order;
        this.path = path;
    }

    public int getOrder() {
        return order;
    }

    public Path getPath() {
        return path;
    }
}
