/*
 * Moves sprite tiles cut from one bitmap across a rectangular area. startAnimation decodes the
 * resource, slices it into a grid of source rects and spawns a first Tile. Each draw call then
 * prunes and refills the tile list before drawing every tile from the shared bitmap. With
 * autoPlay, a Handler message that repeats every 5 seconds raises speed and the spawn limit by 1
 * while animating is true, so play grows faster and more crowded. A touch marks a tile and spawns
 * another, and a tile leaving the bounds reports onHit to the listener.
 */
package com.pelrario.penguininphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.pelrario.penguininphone.util.HitListener;

import java.util.ArrayList;
import java.util.List;

public class TileAnimator {
    // local collections
    private List<Rect> cellRects;
    private List<Tile> tiles;
    private RectF bounds;
    private Bitmap sourceBitmap;
    /**
     * -1 until startAnimation stores the caller's style.
     */
    private int tileStyle;
    private HitListener listener;
    private Context context;
    private boolean autoPlay;
    /**
     * Copied into each Tile at spawn, so a raise only affects tiles spawned afterwards.
     */
    private float speed = 2;
    /**
     * While false, the timer keeps rescheduling but stops raising speed and spawnLimit.
     */
    private boolean animating;
    private Handler timer;
    /**
     * refreshTiles spawns a tile only while fewer tiles than this exist.
     */
    private int spawnLimit;
    private boolean rotates;
    private boolean loopEnabled;

    public TileAnimator() {
        spawnLimit = 1;
        cellRects = new ArrayList<>();
        tiles = new ArrayList<>();
        tileStyle = -1;
        animating = true;
        // A Handler built with only a callback binds to the constructing thread's Looper, so the
        // constructor must run on a thread that has one, such as the main thread.
        timer = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (animating) {
                    speed += 1;
                    increaseSpawnLimit(1);
                }
                // Reschedules itself every time, so once started the chain runs every 5 seconds
                // until removeMessages(0) in startAnimation or recycle.
                timer.sendEmptyMessageDelayed(0, 5000);
                return true;
            }

        });
    }
    /**
     * Same setup as the no-argument constructor, and also stores loopEnabled.
     */
    public TileAnimator(boolean loopEnable) {
        loopEnabled = loopEnable;
        spawnLimit = 1;
        cellRects = new ArrayList<>();
        tiles = new ArrayList<>();
        tileStyle = -1;
        animating = true;
        timer = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (animating) {
                    speed += 1;
                    increaseSpawnLimit(1);
                }
                timer.sendEmptyMessageDelayed(0, 5000);
                return true;
            }

        });
    }

    /**
     * Loads the tile cells from the given resource and spawns the first tile.
     */
    public void startAnimation(Context context, int resId, int width, int height, int columns,
                               int rows, int tileStyle, boolean autoPlay, boolean rotates) {
        this.autoPlay = autoPlay;
        this.rotates = rotates;
        // Each call drops the running 5-second chain; with autoPlay it starts a new one.
        timer.removeMessages(0);
        if (this.autoPlay) {
            // spawnLimit goes back to 1 only with autoPlay; without it the limit carries over from
            // earlier runs.
            spawnLimit = 1;
            timer.sendEmptyMessageDelayed(0, 5000);
        }
        // Resets to 6 on every start, replacing the field's initial 2; with autoPlay it then
        // reaches 8 after 10 seconds.
        speed = 6;

        this.context = context;

        bounds = new RectF(0, 0, width, height);

        this.tileStyle = tileStyle;
        // Must come before spawnTile, which spawns nothing while cellRects is empty.
        loadCellRects(context, resId, columns, rows);

        spawnTile();
    }

    /**
     * Updates the tiles and draws them.
     */
    public void draw(Canvas canvas) {
        updateTiles();

        for (int x = 0; x < tiles.size(); x++) {
            tiles.get(x).draw(canvas, sourceBitmap);
        }
    }

    private void updateTiles() {
        refreshTiles();
    }

    public void increaseSpawnLimit(int amount) {
        spawnLimit += amount;
    }

    /**
     * Removes a tile that left the bounds (notifying the listener), otherwise removes a done tile
     * and spawns a new one while below the spawn limit.
     */
    public void refreshTiles() {
        // At most one tile leaves the list per call. An out-of-bounds removal reports a hit and
        // skips both the done check and the spawn for that frame.
        if (TileGeometry.removeOutside(bounds, tiles)) {
            if (listener != null)
                listener.onHit();
        } else {
            //if any are done, remove them
            TileGeometry.removeDone(tiles);

            // One spawn per frame at most, so the list climbs toward spawnLimit a tile per draw;
            // with spawnLimit 3 and one tile, two frames without removals reach three.
            if (tiles.size() < spawnLimit) {
                //generate a new tile
                spawnTile();
            }
        }
    }

    public boolean onTouch(MotionEvent event) {
        synchronized (this) {
            boolean selected = false;

            // A successful selection spawns a replacement at once, even when the list is already
            // at spawnLimit.
            if (TileGeometry.selectTileAt(tiles, event)) {
                selected = true;
                spawnTile();
            }
            return selected;
        }
    }

    private void spawnTile() {

        // Spawns nothing before startAnimation, when bounds is null, or after recycle, when
        // cellRects is empty.
        if (bounds != null && cellRects != null && cellRects.size() > 0) {
            Tile tile = new Tile(cellRects, bounds.width(), bounds.height(), 3, tileStyle, autoPlay, speed, rotates);

            tiles.add(tile);
        }
    }

    /**
     * Also stops the 5-second chain. Afterwards startAnimation must run again before reuse, since
     * it reloads the bitmap and the cells.
     */
    public void recycle() {
        if (tiles != null)
            tiles.clear();
        if (cellRects != null)
            cellRects.clear();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        timer.removeMessages(0);
        System.gc();
    }

    private void loadCellRects(Context context, int resId, int columns, int rows) {

        // Load source texture from resources.
        sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        // Cells split the bitmap evenly: a 400x200 bitmap with 4 columns and 2 rows gives 100x100
        // cells, the first (0,0,100,100) and the last (300,100,400,200). Fractional edges are
        // truncated to int. Rects are appended to cellRects, which only recycle empties.
        float w = sourceBitmap.getWidth();
        float h = sourceBitmap.getHeight();

        float tileWidth = w / columns;
        float tileHeight = h / rows;


        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                Rect rect = new Rect((int) (i * tileWidth), (int) (j * tileHeight), (int) (i *
                        tileWidth + tileWidth), (int) (j * tileHeight + tileHeight));
                cellRects.add(rect);
            }
        }
    }

    public void setListener(HitListener listener) {
        this.listener = listener;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

}
