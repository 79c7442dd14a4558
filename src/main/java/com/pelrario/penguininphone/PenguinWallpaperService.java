/*
 * Live wallpaper whose engine stretches the saved background image over the surface and paints a
 * TileAnimator of penguins on top of it. Frames come from a Handler loop: drawFrame draws and then
 * posts itself again only while the engine is visible, and visibility changes start or cancel that
 * loop. Each surface size change recycles the animator and starts it again at the new size, and
 * touches are passed to the animator.
 */
package com.pelrario.penguininphone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pelrario.penguininphone.util.GameSettings;

/**
 * Live wallpaper: the background chosen in GameSettings with penguins crossing it.
 */
public class PenguinWallpaperService extends WallpaperService {
    /**
     * Indexed by the saved choice minus one, so choices 1, 2 and 3 map to these three drawables;
     * the stored value must stay in 1..3.
     */
    private static final int[] BACKGROUNDS = {R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3};

    @Override
    public Engine onCreateEngine() {
        return new PenguinEngine();
    }

    class PenguinEngine extends Engine {
        private Handler handler = new Handler();
        private TileAnimator animator = new TileAnimator(true);
        private SurfaceHolder holder;
        private Bitmap background;
        private boolean visible;
        // About 25 frames a second while visible.
        private Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            // The previous animation is recycled before a new one is started, sized to the new
            // surface width and height.
            animator.recycle();
            animator.startAnimation(PenguinWallpaperService.this, R.drawable.penguins, width, height, 4, 1, -1,
                    false, false);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // The background is decoded again each time the wallpaper is shown, so a choice
                // saved while it was hidden appears the next time it becomes visible.
                background = BitmapFactory.decodeResource(getResources(),
                        BACKGROUNDS[GameSettings.loadWallpaperChoice(PenguinWallpaperService.this) - 1]);
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            animator.onTouch(event);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawRunner);
            animator.recycle();
        }

        private void drawFrame() {
            // lockCanvas can return null when the surface is not ready; the frame is then skipped,
            // but the redraw is still rescheduled below.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(background, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                animator.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            // Removing any pending run first keeps a single redraw queued, even when
            // onVisibilityChanged calls drawFrame directly while a run is already waiting.
            handler.removeCallbacks(drawRunner);
            if (visible)
                handler.postDelayed(drawRunner, 40);
        }
    }
}
