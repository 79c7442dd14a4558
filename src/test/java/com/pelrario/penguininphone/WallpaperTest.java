/*
 * Checks two paths of the penguin wallpaper under Robolectric. In the first, the prank screen's
 * button leads through PenguinWallpaperActivity to the system live wallpaper chooser, aimed at
 * PenguinWallpaperService. In the second, that service's engine paints the saved background
 * choice. Both tests use the application from the field, both to follow started intents and to
 * save settings. The engine test fakes the SurfaceHolder so that every drawing lands in a plain
 * bitmap that it reads back.
 */
package com.pelrario.penguininphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.pelrario.penguininphone.util.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wallpaperButtonAsksForThePenguinWallpaper() {
        PrankNotificationActivity prank = Robolectric.setupActivity(PrankNotificationActivity.class);
        prank.findViewById(R.id.setWallpaperButton).performClick();
        // Takes the intent the button started and launches the wallpaper activity with it, so that
        // the next intent taken is the one that activity started.
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity wallpaper = Robolectric.buildActivity(PenguinWallpaperActivity.class, open).setup().get();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, PenguinWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The wallpaper activity only hands off to the chooser, so it must already be finishing
        // once setup returns.
        assertTrue(wallpaper.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void engineDrawsTheChosenBackgroundWithPenguins() {
        final Bitmap screen = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        // A dynamic proxy whose lockCanvas returns a canvas on the test bitmap, while every other
        // method returns null. By Java's proxy rules, a holder method with a primitive return type
        // would throw here.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        WallpaperService.Engine engine = Robolectric.setupService(PenguinWallpaperService.class).onCreateEngine();
        // The surface size is given before the visibility change that the test expects to trigger
        // drawing.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 400, 800);
        // The choice is saved after the engine is created, so the colour checked below shows that
        // the background is read when the wallpaper shows.
        GameSettings.saveWallpaperChoice(app, 3);
        engine.onVisibilityChanged(true);
        // The centre pixel (200, 400) is taken as the background. Choice 3 must give rgb(255, 218,
        // 185).
        int background = screen.getPixel(200, 400);
        assertEquals(Color.rgb(255, 218, 185), background);
        int[] pixels = new int[400 * 800];
        screen.getPixels(pixels, 0, 400, 0, 0, 400, 800);
        // Counts pixels that differ from the background. Any count above zero means something was
        // drawn over it.
        int penguin = 0;
        for (int pixel : pixels)
            if (pixel != background)
                penguin++;
        assertTrue(penguin > 0);

        // The choice is read again each time the wallpaper shows.
        engine.onVisibilityChanged(false);
        // Switching to choice 2 must turn the centre pixel into rgb(144, 238, 144).
        GameSettings.saveWallpaperChoice(app, 2);
        engine.onVisibilityChanged(true);
        assertEquals(Color.rgb(144, 238, 144), screen.getPixel(200, 400));
    }
}
