/*
 * Robolectric tests of the app's screens: launcher, prank screen, set-up screen, wallpaper
 * setting, talking penguin and permission handling. Each test is judged by the activities or
 * services a screen starts and by whether it finishes. Helpers fake a running BabyService through
 * the ActivityManager shadow, click a view found by its text once the main looper has run, and
 * read the next started activity. ShadowUpActivity replaces navigateUpTo for every activity in
 * this class, so the Up target can be asserted.
 */
package com.pelrario.penguininphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrario.penguininphone.service.BabyService;
import com.pelrario.penguininphone.service.BabyServiceActions;
import com.pelrario.penguininphone.talking.PenguinPlayer;
import com.pelrario.penguininphone.talking.StarterActivity;
import com.pelrario.penguininphone.util.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Installing the shadow for the whole class makes every Activity in these tests use the recording
 * navigateUpTo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.ShadowUpActivity.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host here keeps no task to go up in: records where Up asked to go. */
    @Implements(Activity.class)
    public static class ShadowUpActivity extends ShadowActivity {
        Intent upIntent;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            upIntent = intent;
            return true;
        }
    }

    private String nextActivity() {
        // Consumes the next started activity; when nothing was started this throws, so tests that
        // expect nothing check getNextStartedActivity for null instead.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void babyServiceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, BabyService.class);
        // The tests that call this expect the screens to treat BabyService as running when it is
        // in this list.
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    private static void clickText(Activity activity, int text) {
        // Idling first lets a dialog that was just shown be attached before the text search runs.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view with that text; the call throws if no view matches.
        views.get(0).performClick();
    }

    @Test
    public void launcherButtonOpensPrankScreen() {
        Robolectric.setupActivity(MainActivity.class).findViewById(R.id.openPrankButton).performClick();
        assertEquals(PrankNotificationActivity.class.getName(), nextActivity());
    }

    @Test
    public void prankScreenTitleUpBackAndRunningService() {
        PrankNotificationActivity plain = Robolectric.setupActivity(PrankNotificationActivity.class);
        // Opened without the extra, the prank screen keeps its usual title and starts no service.
        assertEquals(app.getString(R.string.title_penguin_in_phone_prank), plain.getSupportActionBar().getTitle());
        assertNull(shadowOf(app).getNextStartedService());
        // Up is expected to open MainActivity and finish the prank screen.
        shadowOf(plain).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), nextActivity());
        assertTrue(plain.isFinishing());

        babyServiceRunning();
        Intent fromService = new Intent(app, PrankNotificationActivity.class).putExtra("intentfromservice", true);
        PrankNotificationActivity roar = Robolectric.buildActivity(PrankNotificationActivity.class, fromService).setup().get();
        assertEquals(app.getString(R.string.roar_titile), roar.getSupportActionBar().getTitle());
        // Opened from the notification while the service runs, the screen is expected to send
        // start and then stop, in that order.
        assertEquals(BabyServiceActions.ACTION_START, shadowOf(app).getNextStartedService().getAction());
        assertEquals(BabyServiceActions.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        roar.onBackPressed();
        assertTrue(roar.isFinishing());
    }

    @Test
    public void relatedAppsBarOpensStorePage() {
        LinearLayout bar = Robolectric.setupActivity(PrankNotificationActivity.class).findViewById(R.id.adViewBottom);
        // The related-apps bar is expected to hold six children, and tapping the third opens its
        // store page through a market link.
        assertEquals(6, bar.getChildCount());
        assertEquals("Shark in Phone", ((TextView) bar.getChildAt(2)).getText().toString());
        bar.getChildAt(2).performClick();
        assertEquals(Uri.parse("market://details?id=com.pelrario.sharkcracksphone"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void setUpStartsPrankAndClosesBothScreens() {
        PrankNotificationActivity prank = Robolectric.setupActivity(PrankNotificationActivity.class);
        prank.findViewById(R.id.startSnakeAnnimationButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(prank).getNextStartedActivityForResult();
        // Set-up is opened for a result with request code 102 and is built here from that same
        // intent.
        assertEquals(102, request.requestCode);
        SetUpPenguinActivity setUp = Robolectric.buildActivity(SetUpPenguinActivity.class, request.intent).setup().get();
        Button button = setUp.findViewById(R.id.startSnakeAnnimationButton);
        // With no service running, the button reads start.
        assertEquals(app.getString(R.string.start), button.getText().toString());
        button.performClick();
        assertEquals(BabyServiceActions.ACTION_START, shadowOf(app).getNextStartedService().getAction());
        // Starting the prank returns RESULT_OK and finishes set-up; the prank screen then finishes
        // once it receives that result.
        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        assertTrue(setUp.isFinishing());
        shadowOf(prank).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(prank.isFinishing());
    }

    @Test
    public void setUpStopsRunningPrankAndStays() {
        babyServiceRunning();
        SetUpPenguinActivity setUp = Robolectric.setupActivity(SetUpPenguinActivity.class);
        Button button = setUp.findViewById(R.id.startSnakeAnnimationButton);
        // A running service turns the same button into stop; stopping sends ACTION_STOP and keeps
        // the screen open.
        assertEquals(app.getString(R.string.stop), button.getText().toString());
        button.performClick();
        assertEquals(BabyServiceActions.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        assertFalse(setUp.isFinishing());
        shadowOf(setUp).clickMenuItem(android.R.id.home);
        // Up from set-up goes through navigateUpTo and targets the prank screen, which the shadow
        // records.
        assertEquals(PrankNotificationActivity.class.getName(), ((ShadowUpActivity) shadowOf(setUp)).upIntent.getComponent().getClassName());
    }

    @Test
    public void wallpaperSettingSavesTheChoice() {
        WallpaperSettingActivity setting = Robolectric.setupActivity(WallpaperSettingActivity.class);
        ((RadioButton) setting.findViewById(R.id.radio2)).setChecked(true);
        setting.findViewById(R.id.saveButton).performClick();
        // Saving finishes the screen, and a reopened screen shows the saved choice as checked.
        assertTrue(setting.isFinishing());
        WallpaperSettingActivity reopened = Robolectric.setupActivity(WallpaperSettingActivity.class);
        assertTrue(((RadioButton) reopened.findViewById(R.id.radio2)).isChecked());
        ((RadioGroup) reopened.findViewById(R.id.radio_group)).clearCheck();
        // With nothing checked, saving keeps the earlier value 2 instead of writing a new one.
        reopened.findViewById(R.id.saveButton).performClick();
        assertEquals(2, GameSettings.loadWallpaperChoice(app));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void talkingPenguinAsksForTheMicrophone() {
        PrankNotificationActivity prank = Robolectric.setupActivity(PrankNotificationActivity.class);
        // With the microphone granted, the button goes straight to the voice chooser.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        prank.findViewById(R.id.talkingPenguinButton).performClick();
        assertEquals(StarterActivity.class.getName(), nextActivity());

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // When the permission is denied and a rationale is due, an explanation dialog is shown
        // first, and its done button requests the permission with code 104.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        prank.findViewById(R.id.talkingPenguinButton).performClick();
        clickText(prank, R.string.done);
        assertEquals(104, shadowOf(prank).getLastRequestedPermission().requestCode);
        // A denial result then offers a dialog whose button opens the app's details settings.
        prank.onRequestPermissionsResult(104, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        clickText(prank, R.string.goToPermissionSetting);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void starterButtonsChooseTheVoice() {
        StarterActivity starter = Robolectric.setupActivity(StarterActivity.class);
        int[] buttons = {R.id.type1Button, R.id.type2Button, R.id.type3Button};
        for (int i = 0; i < buttons.length; i++) {
            starter.findViewById(buttons[i]).performClick();
            // Each of the three buttons sets PenguinPlayer.type to its position, 1 to 3, and then
            // opens PenguinPlayer.
            assertEquals(i + 1, PenguinPlayer.type);
            assertEquals(PenguinPlayer.class.getName(), nextActivity());
        }
        starter.findViewById(R.id.cutPasteButton).performClick();
        // The cut-paste button opens a link whose id query parameter names another package.
        assertEquals("com.km.cutpaste.util", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("id"));
    }

    @Test
    public void permissionResults() {
        PrankNotificationActivity prank = Robolectric.setupActivity(PrankNotificationActivity.class);
        // Code 400 opens set-up only when drawing overlays is allowed: at first nothing starts,
        // and after setCanDrawOverlays(true) set-up opens.
        prank.onRequestPermissionsResult(400, new String[0], new int[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowSettings.setCanDrawOverlays(true);
        prank.onRequestPermissionsResult(400, new String[0], new int[0]);
        assertEquals(SetUpPenguinActivity.class.getName(), nextActivity());

        // Code 300 leads to a dialog whose button opens the app's details settings.
        prank.onRequestPermissionsResult(300, new String[0], new int[0]);
        clickText(prank, R.string.goToPermissionSetting);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
