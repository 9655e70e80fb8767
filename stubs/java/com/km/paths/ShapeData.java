package com.km.paths;

import java.util.List;

/**
 * Replacement for the shape-path library: the shapes read from one shape file.
 */
public class ShapeData {

    private final List<ShapePath> paths;

    ShapeData(List<ShapePath> paths) {
        this.paths = paths;
    }

    public List<ShapePath> getPaths() {
        return paths;
    }
}
