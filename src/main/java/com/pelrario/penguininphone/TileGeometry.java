/*
 * Static helpers for moving tiles. They place a tile just outside a random point on an edge,
 * compute a per-step direction vector toward the opposite side, remove one off-screen or finished
 * tile per call, and hit-test a touch-down against untouched tiles. removeOutside reuses one
 * static Matrix and one static RectF across calls instead of allocating them per tile.
 */
package com.pelrario.penguininphone;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TileGeometry {
    private static Matrix rotationMatrix = new Matrix();
    private static RectF scratchRect = new RectF();

    /**
     * returns 0 or 1, randomly
     */
    public static int randomBinary() {
        return new Random().nextInt(2);
    }

    /**
     * Positions a tile just outside the given edge of the bounds (0 top, 1 bottom, 2 left, 3 right).
     */
    public static RectF placeAtEdge(RectF tile, int edge, RectF bounds) {
        Random randomGenerator = new Random();

        int factorX = 0;
        int factorY = 0;
        // A random x in [0, width) across the area; zero-width bounds leave it 0.
        if (bounds.width() > 0)
            factorX = randomGenerator.nextInt(((int) bounds.width()));

        if (bounds.height() > 0) {
            // Starts one tile height down: with height 800, tile height 100 and centerY 50 this is
            // 100 + nextInt(650), so 100 to 749. Random.nextInt throws IllegalArgumentException if
            // its bound is not positive.
            factorY = ((int) tile.height()) + randomGenerator.nextInt(((int) (bounds.height() - tile.centerY())) - ((int) tile.height()));
        }

        // position the tile at the indicated edge
        switch (edge) {
            case 0:
                // Above the area: a tile centred at (50, 50) gets top -100.
                tile.offsetTo(factorX - tile.centerX(), -(tile.centerX() + tile.centerY()));
                break;
            case 1:
                tile.offsetTo(factorX - tile.centerX(), bounds.height() + (tile.centerX() -
                        tile.centerY()));
                break;
            case 2:
                tile.offsetTo(-tile.width() + tile.centerX(), factorY - tile.centerY());
                break;
            case 3:
                tile.offsetTo(bounds.width() - tile.centerX(), factorY -
                        tile.centerY());
                break;
        }
        return tile;
    }


    /**
     * Removes the first tile whose rotated rect no longer intersects the bounds;
     * returns true if one was removed.
     */
    public static boolean removeOutside(RectF bounds, List<Tile> tiles) {
        boolean result = false;

        for (int x = 0; x < tiles.size(); x++) {
            // Rotates the rect about its own centre by the tile's rotation and tests the bounding
            // box of the result, so a tile counts as outside only when that box misses the bounds
            // entirely.
            rotationMatrix.reset();

            rotationMatrix.postRotate(tiles.get(x).getRotation(),
                    tiles.get(x).getRect().centerX(), tiles.get(x).getRect().centerY());

            rotationMatrix.mapRect(scratchRect, tiles.get(x).getRect());

            if (!scratchRect.intersects(bounds.left, bounds.top, bounds.right, bounds.bottom)) {
                // Breaking after one removal keeps the index loop valid; other outside tiles are
                // removed on later calls.
                tiles.remove(x);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Removes the first tile that is done; returns true if one was removed.
     */
    public static boolean removeDone(List<Tile> tiles) {
        boolean result = false;

        // find expired ones
        for (int x = 0; x < tiles.size(); x++) {
            if (tiles.get(x).isDone()) {
                // One per call, so several finished tiles take several frames to clear.
                tiles.remove(x);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * returns the vector that represents the tile's progress per step
     */
    public static PointF computeStartOffset(int edge, float fps, RectF bounds, RectF tile) {
        // Picks a target point across the area from the entry edge and returns its offset from the
        // bounds' centre x and bottom, divided by (tile size / fps). For edge 1 with bounds
        // (0,0,480,800), tile height 100 and fps 30, y is (-800 - 800) / 3.33 = -480, and an x
        // target of 40 gives (40 - 240) / 3.33 = -60.
        PointF result = new PointF();
        //go to the opposite side of indicated edge
        Random randomGenerator = new Random();
        float xResult = 0;
        float yResult = 0;
        switch (edge) {
            case 0:

                // Tile left of centre: target x from 0 to centerX; otherwise centerX plus 0 to
                // centerX - 1.
                if (bounds.centerX() > tile.centerX()) {
                    xResult = randomGenerator.nextInt(((int) tile.centerX()) + 1);
                } else {
                    xResult = tile.centerX() + randomGenerator.nextInt(((int) tile.centerX()));
                }
                yResult = tile.height() + bounds.height();


                result.x = (xResult - bounds.centerX()) / (tile.height() / fps);
                result.y = (yResult - bounds.bottom) / (tile.height() / fps);
                break;
            case 1:


                if (bounds.centerX() > tile.centerX()) {
                    xResult = randomGenerator.nextInt(((int) tile.centerX()) + 1);
                } else {
                    xResult = tile.centerX() + randomGenerator.nextInt(((int) tile.centerX()));
                }
                yResult = -bounds.height();

                result.x = (xResult - bounds.centerX()) / (tile.height() / fps);
                result.y = (yResult - bounds.bottom) / (tile.height() / fps);

                break;
            case 2:
                // Edges 2 and 3 divide by tile width instead of height, and pick y the way edges 0
                // and 1 pick x, except the first branch draws from 0 to centerY - 1.
                xResult = bounds.width() + tile.width();

                if (bounds.centerY() > tile.centerY()) {
                    yResult = randomGenerator.nextInt(((int) tile.centerY()));
                } else {
                    yResult = tile.centerY() + randomGenerator.nextInt(((int) tile.centerY()));
                }

                result.x = (xResult - bounds.centerX()) / (tile.width() / fps);
                result.y = (yResult - bounds.bottom) / (tile.width() / fps);
                break;
            case 3:
                xResult = -tile.width();

                // A tile whose centerY is 0 or less keeps yResult 0, so nextInt never gets a
                // non-positive bound here.
                if (tile.centerY() > 0) {
                    if (bounds.centerY() > tile.centerY()) {
                        yResult = randomGenerator.nextInt(((int) tile.centerY()));
                    } else {
                        yResult = tile.centerY() + randomGenerator.nextInt(((int) tile.centerY()));
                    }
                }

                result.x = (xResult - bounds.centerX()) / (tile.width() / fps);
                result.y = (yResult - bounds.bottom) / (tile.width() / fps);
                break;
        }
        return result;
    }

    /**
     * Only ACTION_DOWN can select. It marks the first untouched tile, in list order, whose
     * unrotated rect contains the point, so already-touched tiles are passed over and overlapping
     * tiles resolve by list order.
     */
    public static boolean selectTileAt(List<Tile> tiles, MotionEvent evt) {
        boolean result = false;

        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            Iterator<Tile> iterator = tiles.iterator();
            while (iterator.hasNext()) {
                Tile tile = iterator.next();
                if (!tile.isTouched()) {
                    if (tile.getRect().contains(evt.getX(), evt.getY())) {
                        tile.setTouched(true);
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }
}
