/*
 * Background service driven by two intent actions: start adds a full-screen, non-focusable
 * TileView overlay window and posts an ongoing notification, while stop removes the overlay,
 * cancels the notification and stops the service. The service is the overlay's HitListener, so
 * each hit the animator reports triggers a 100 ms vibration. The overlay field doubles as the
 * running state: a repeated start is ignored while it is set, and stop clears it.
 */
package com.pelrario.penguininphone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;

import com.pelrario.penguininphone.PrankNotificationActivity;
import com.pelrario.penguininphone.R;
import com.pelrario.penguininphone.TileView;
import com.pelrario.penguininphone.util.HitListener;

/**
 * The prank: ACTION_START shows penguins running over the whole screen and an ongoing
 * notification; ACTION_STOP removes both and stops the service. A penguin that leaves the screen
 * vibrates the phone.
 */
public class BabyService extends Service implements HitListener {
    private static final String CHANNEL_ID = "penguins";
    private static final int NOTIFICATION_ID = 1;

    private TileView overlay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, including a missing one, matches neither branch and leaves the service
        // as it is.
        if (BabyServiceActions.ACTION_START.equals(intent.getAction())) {
            showPenguins();
        } else if (BabyServiceActions.ACTION_STOP.equals(intent.getAction())) {
            removePenguins();
            stopSelf();
        }
        // Not sticky: if the system kills the process, the service is not recreated just to
        // receive a null intent.
        return START_NOT_STICKY;
    }

    private void showPenguins() {
        if (overlay != null)
            return;
        overlay = new TileView(this);
        overlay.setListener(this);
        // TYPE_APPLICATION_OVERLAY draws over other apps, which needs the draw-over-apps
        // permission; FLAG_NOT_FOCUSABLE keeps key input going to the window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(overlay, params);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates it, so repeating this on every start
        // does not add channels.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW));
        Intent intent = new Intent(this, PrankNotificationActivity.class);
        // This extra marks an open from the notification; ScreensTest expects the prank screen
        // opened this way to show the roar title and send start and then stop.
        intent.putExtra("intentfromservice", true);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.penguin)
                .setContentTitle(getString(R.string.roar_titile))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The fixed id lets removePenguins cancel this same notification, and a later notify would
        // replace it rather than add another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    private void removePenguins() {
        // The null check lets stop run when no overlay was ever added; the notification is
        // cancelled either way.
        if (overlay != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
            overlay = null;
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Reached through the listener that TileView hands to its animator; PrankTest expects a
     * penguin leaving the screen to produce one 100 ms vibration.
     */
    @Override
    public void onHit() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100,
                VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
