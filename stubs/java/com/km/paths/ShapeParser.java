package com.km.paths;

import android.content.Context;
import android.support.v4.graphics.PathParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the shape-path library's parser. A shape file is a raw resource of plain text,
 * one shape a line: its order, a space, then SVG path data.
 */
public class ShapeParser {

    public static ShapeData parse(Context context, int rawResId) {
        List<ShapePath> paths = new ArrayList<ShapePath>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(rawResId), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        int space = line.indexOf(' ');
                        paths.add(new ShapePath(Integer.parseInt(line.substring(0, space)),
                                PathParser.createPathFromPathData(line.substring(space + 1))));
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable shape file " + rawResId, e);
        }
        return new ShapeData(paths);
    }
}
