/*
 * Static helpers that read and write one int in a private preferences file;
 * PenguinWallpaperService reads it each time it becomes visible and uses it to pick from its
 * backgrounds, so saved values must be 1 to 3.
 */
package com.pelrario.penguininphone.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen wallpaper (1, 2 or 3), kept in SharedPreferences; 1 until a choice is saved.
 */
public class GameSettings {
    private static final String PREFERENCES = "game_settings";
    private static final String WALLPAPER_CHOICE = "wallpaper_choice";

    public static void saveWallpaperChoice(Context context, int choice) {
        // apply writes to disk in the background, but the in-memory value is visible to
        // loadWallpaperChoice at once.
        preferences(context).edit().putInt(WALLPAPER_CHOICE, choice).apply();
    }

    public static int loadWallpaperChoice(Context context) {
        return preferences(context).getInt(WALLPAPER_CHOICE, 1);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
