/*
 * Opens the system live-wallpaper chooser with PenguinWallpaperService preselected, then finishes
 * at once, so this activity never shows a screen of its own and only serves to launch that
 * chooser; returning from the chooser does not come back here.
 */
package com.pelrario.penguininphone;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks the system to set the penguin live wallpaper, then closes.
 */
public class PenguinWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, PenguinWallpaperService.class));
        startActivity(intent);
        finish();
    }
}
