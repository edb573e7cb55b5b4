/*
 * Wraps a caller's Path and appends to it in place; each call returns the helper so calls chain,
 * and build returns that same Path object.
 */
package com.up366.mobile.homework.views;

import android.graphics.Path;

/**
 * Builds a Path with short chained calls, in the manner of SVG path commands: m moves to a point,
 * l draws a line to a point; build() gives back the path.
 */
public class PathHelper {

    private final Path path;

    public PathHelper(Path path) {
        this.path = path;
    }

    public PathHelper m(float x, float y) {
        path.moveTo(x, y);
        return this;
    }

    public PathHelper l(float x, float y) {
        path.lineTo(x, y);
        return this;
    }

    public Path build() {
        return path;
    }
}
