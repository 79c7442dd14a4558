package com.pelrario.penguininphone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * One moving sprite: enters at an edge of the bounds and crosses them by a fixed step each draw.
 * A touched tile is done.
 */
public class Tile {
    private List<Rect> cells;
    private RectF rect;
    private PointF step;
    private boolean autoPlay;
    private boolean rotates;
    private int cell;
    private float rotation;
    private boolean touched;

    /**
     * style is the edge it enters from (0 top, 1 bottom, 2 left, 3 right), or -1 for a random one.
     * Each draw moves it speed pixels.
     */
    public Tile(List<Rect> cells, float width, float height, int fps, int style, boolean autoPlay,
                float speed, boolean rotates) {
        this.cells = cells;
        this.autoPlay = autoPlay;
        this.rotates = rotates;
        int edge = style == -1 ? TileGeometry.randomBinary() * 2 + TileGeometry.randomBinary() : style;
        RectF bounds = new RectF(0, 0, width, height);
        rect = TileGeometry.placeAtEdge(new RectF(0, 0, cells.get(0).width(), cells.get(0).height()), edge, bounds);
        PointF offset = TileGeometry.computeStartOffset(edge, fps, bounds, rect);
        float scale = speed / offset.length();
        step = new PointF(offset.x * scale, offset.y * scale);
    }

    /**
     * Moves one step, then draws the current cell turned about its centre.
     */
    public void draw(Canvas canvas, Bitmap bitmap) {
        rect.offset(step.x, step.y);
        if (autoPlay)
            cell = (cell + 1) % cells.size();
        if (rotates)
            rotation = (rotation + 5) % 360;
        canvas.save();
        canvas.rotate(rotation, rect.centerX(), rect.centerY());
        canvas.drawBitmap(bitmap, cells.get(cell), rect, null);
        canvas.restore();
    }

    public RectF getRect() {
        return rect;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isDone() {
        return touched;
    }

    public boolean isTouched() {
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }
}
