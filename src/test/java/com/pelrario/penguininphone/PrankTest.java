/*
 * Robolectric tests of the penguin animation and the overlay service. The service test drives
 * BabyService through start, a repeated start, drawing and stop, while the other tests exercise
 * TileAnimator and TileGeometry directly. A Canvas subclass records the destination rectangle of
 * every bitmap draw, so the tests read tile positions and counts from the drawn list instead of
 * from pixels; hits counts listener calls.
 */
package com.pelrario.penguininphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.penguininphone.service.BabyService;
import com.pelrario.penguininphone.service.BabyServiceActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrankTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // Where each tile was drawn, in drawing order.
    private final List<RectF> drawn = new ArrayList<>();
    /**
     * Only the RectF overload of drawBitmap is recorded; Tile.draw uses that overload, so each
     * entry is one tile drawn in one frame.
     */
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            drawn.add(new RectF(dst));
        }
    };
    private int hits;

    /**
     * Puts the event at the centre of a drawn rectangle, so the touch falls inside that tile.
     */
    private static MotionEvent touch(int action, RectF at) {
        return MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0);
    }

    @Test
    public void serviceRunsPenguinsOverTheScreenUntilStopped() {
        BabyService service = Robolectric.setupService(BabyService.class);
        Intent start = new Intent(app, BabyService.class).setAction(BabyServiceActions.ACTION_START);
        service.onStartCommand(start, 0, 1);
        // The second start must not add a second overlay, which the size check of 1 confirms.
        service.onStartCommand(start, 0, 2);
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getAllNotifications().get(0);
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getBooleanExtra("intentfromservice", false));

        // A penguin that runs off the screen vibrates the phone.
        ShadowVibrator vibrator = shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE));
        View overlay = windows.getViews().get(0);
        // Laying the view out at 100 by 200 changes its size, which restarts its animator at that
        // size before any drawing.
        overlay.layout(0, 0, 100, 200);
        Canvas screen = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));
        // Draws up to 200 frames and stops at the first vibration, so the test ends as soon as a
        // penguin leaves the screen.
        for (int i = 0; i < 200 && !vibrator.isVibrating(); i++)
            overlay.draw(screen);
        assertEquals(100, vibrator.getMilliseconds());

        service.onStartCommand(new Intent(app, BabyService.class).setAction(BabyServiceActions.ACTION_STOP), 0, 3);
        assertEquals(0, windows.getViews().size());
        assertEquals(0, notifications.getAllNotifications().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tileLeavingTheScreenNotifiesTheListener() {
        TileAnimator animator = new TileAnimator();
        animator.setListener(() -> hits++);
        animator.startAnimation(app, R.drawable.penguins, 100, 200, 4, 1, 3, false, false);
        // Stopping at the first hit means a count of 2 could only come from two hits reported in
        // the same frame.
        for (int i = 0; i < 200 && hits == 0; i++)
            animator.draw(canvas);
        assertEquals(1, hits);
    }

    @Test
    public void tappedTileIsDoneAndReplaced() {
        TileAnimator animator = new TileAnimator();
        animator.startAnimation(app, R.drawable.penguins, 400, 800, 4, 1, 2, false, false);
        for (int i = 0; i < 10; i++)
            animator.draw(canvas);
        // Entry 9 is where the tile stood in the tenth draw; the later size check of 1 expects a
        // single tile per frame.
        RectF tapped = drawn.get(9);
        assertTrue(animator.onTouch(touch(MotionEvent.ACTION_DOWN, tapped)));
        drawn.clear();
        animator.draw(canvas);
        assertEquals(1, drawn.size());
        // The tile drawn after the tap is expected to lie left of the tapped one, so the tapped
        // tile is gone and a new one has entered from the left.
        assertTrue(drawn.get(0).centerX() < tapped.centerX());
    }

    @Test
    public void autoPlayTileSpawnedAfterTheTimerIsFaster() {
        TileAnimator animator = new TileAnimator();
        // Auto-play is on here, the setting under which this test expects a timer to add a tile.
        animator.startAnimation(app, R.drawable.penguins, 400, 800, 4, 1, 2, true, false);
        animator.draw(canvas);
        // Advancing the main looper by 5 seconds runs that timer, so the next draw holds a second
        // tile.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        animator.draw(canvas);
        drawn.clear();
        animator.draw(canvas);
        animator.draw(canvas);
        // drawn holds the first and the second tile of one frame, then of the next.
        assertEquals(6, Math.hypot(drawn.get(2).left - drawn.get(0).left, drawn.get(2).top - drawn.get(0).top), 0.01);
        // Tile scales its step to the given speed, so the distance a tile moves between frames is
        // that speed: 6 for the first tile and 7 for the one added later.
        assertEquals(7, Math.hypot(drawn.get(3).left - drawn.get(1).left, drawn.get(3).top - drawn.get(1).top), 0.01);
    }

    @Test
    public void restartedAutoPlayRunsOneTimerThatRecycleStops() {
        TileAnimator animator = new TileAnimator();
        // As TileView does on each size change.
        animator.startAnimation(app, R.drawable.penguins, 400, 800, 4, 1, 2, true, false);
        // The second start must take the place of the first one's timer rather than add another.
        animator.startAnimation(app, R.drawable.penguins, 400, 800, 4, 1, 2, true, false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        animator.draw(canvas);
        // The two tiles of the two starts, and no third: one timer raised the limit to 2.
        assertEquals(2, drawn.size());
        animator.recycle();
        // A zero next-task time means nothing is left queued on the main looper after recycle.
        assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());
    }

    @Test
    public void geometryRules() {
        RectF bounds = new RectF(0, 0, 400, 800);
        // Edges 0 to 3 place the tile above, below, left of and right of the 400 by 800 bounds.
        assertTrue(TileGeometry.placeAtEdge(new RectF(0, 0, 40, 60), 0, bounds).centerY() < 0);
        assertTrue(TileGeometry.placeAtEdge(new RectF(0, 0, 40, 60), 1, bounds).centerY() > 800);
        assertTrue(TileGeometry.placeAtEdge(new RectF(0, 0, 40, 60), 2, bounds).centerX() <= 0);
        assertTrue(TileGeometry.placeAtEdge(new RectF(0, 0, 40, 60), 3, bounds).centerX() >= 400);
        // A tile placed at x 0 on the top edge still gets a way down.
        assertTrue(TileGeometry.computeStartOffset(0, 3, bounds, new RectF(-20, -50, 20, 10)).y > 0);

        // A box that only touches the bounds is outside.
        List<Rect> cells = Collections.singletonList(new Rect(0, 0, 40, 60));
        // Both tiles enter from the left edge with fps 3 and speed 6; their rectangles are then
        // moved by hand.
        Tile inside = new Tile(cells, 400, 800, 3, 2, false, 6, false);
        Tile touching = new Tile(cells, 400, 800, 3, 2, false, 6, false);
        inside.getRect().offsetTo(359, 100);
        // Left 400 puts this box exactly on the right edge of the bounds, while left 359 leaves
        // the other box's right side at 399, inside.
        touching.getRect().offsetTo(400, 100);
        List<Tile> tiles = new ArrayList<>(Arrays.asList(inside, touching));
        // removeOutside reports true when it drops a tile, and it removes that tile from the given
        // list in place.
        assertTrue(TileGeometry.removeOutside(bounds, tiles));
        assertEquals(Collections.singletonList(inside), tiles);

        // Only ACTION_DOWN selects a tile: a move over the tile returns false.
        assertFalse(TileGeometry.selectTileAt(tiles, touch(MotionEvent.ACTION_MOVE, inside.getRect())));
        assertTrue(TileGeometry.selectTileAt(tiles, touch(MotionEvent.ACTION_DOWN, inside.getRect())));
        assertTrue(inside.isDone());
        // A tile that is already touched is not selected again.
        assertFalse(TileGeometry.selectTileAt(tiles, touch(MotionEvent.ACTION_DOWN, inside.getRect())));
    }
}
