/*
 * Screen that stops any BabyService already running when it opens, fills the bottom container from
 * three parallel prank arrays plus a matching icon array, and routes the user onward: to
 * SetUpPenguinActivity to start or stop the penguin, to PenguinWallpaperActivity, or to
 * StarterActivity once microphone access is granted. Permission answers come back through
 * onRequestPermissionsResult under request codes 400, 300 and 104. A result from any activity
 * started with codes 100 to 103 finishes this screen. Whether the service runs is found by
 * scanning the ActivityManager's running services for BabyService's class name.
 */
package com.pelrario.penguininphone;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.a_2;
import com.dexati.adclient.h;
import com.pelrario.penguininphone.service.BabyService;
import com.pelrario.penguininphone.service.BabyServiceActions;
import com.pelrario.penguininphone.talking.StarterActivity;

public class PrankNotificationActivity extends AppCompatActivity {

    /**
     * Read from the "intentfromservice" extra, defaulting to false, and used only to pick the
     * toolbar title; resetServiceState clears it after the title has already been chosen.
     */
    private boolean startedFromService = false;

    /**
     * prankKeys, prankTitles, prankPackages and the drawable_icons array built in onCreate are
     * parallel, so index i of each describes the same entry; all four must keep the same length
     * (11) and order when an entry is added or removed.
     */
    private static String[] prankKeys = {
            "eagle",
            "snakebugs",
            "sharkprank",
            "monsters",
            "catinphone",
            "santaphone",
            "naughtynice",
            "parrotphone",
            "cutpaste",
            "callerlocation",
            "drinkmilk"
    };

    /**
     * Display titles, index-aligned with prankKeys.
     */
    private static String[] prankTitles = {
            "Eagle in Phone",
            "Snakes & Bugs",
            "Shark in Phone",
            "Monsters in Phone",
            "Cat in Phone",
            "Santa in Phone",
            "Naught or Nice",
            "Parrot in Phone",
            "Cut Paste Photos",
            "Caller Location",
            "Drink Milk"
    };

    /**
     * Package names, index-aligned with prankKeys and prankTitles.
     */
    private static String[] prankPackages = {
            "com.pelrario.eagleinphone",
            "com.pelrario.snakesandbugsinphone",
            "com.pelrario.sharkcracksphone",
            "com.pelrario.monstersinthephone",
            "com.pelrario.catinphone",
            "com.pelrario.santainphone",
            "com.pelrario.naughtyornice",
            "com.pelrario.parrotinphone",
            "com.km.cutpaste.util",
            "com.mah.calldetailscreen",
            "com.pelrario.drinkmilksimulator"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prank_notification);
        // Read before the title is chosen below, so opening the screen without the extra shows the
        // generic prank title.
        startedFromService = getIntent().getBooleanExtra("intentfromservice", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (startedFromService)
            getSupportActionBar().setTitle(R.string.roar_titile);
        else
            getSupportActionBar().setTitle(R.string.title_penguin_in_phone_prank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Order matters. When BabyService is running, resetServiceState sends ACTION_START and
        // then stopServiceIfRunning sends ACTION_STOP, so the stop is delivered after the start.
        resetServiceState();
        // The button view is passed, but stopServiceIfRunning does not use it and only checks
        // whether BabyService is running.
        stopServiceIfRunning(findViewById(R.id.startSnakeAnnimationButton));
        if (a_2.b(this.getApplication())) {
            a_2.a();

        }
        LinearLayout linearLayout = findViewById(R.id.adViewBottom);
        // Same order as prankKeys: for example, index 2 pairs R.drawable.sharkprank with key
        // "sharkprank" and title "Shark in Phone".
        Integer[] drawable_icons = {
                R.drawable.eagle,
                R.drawable.snakebugs,
                R.drawable.sharkprank,
                R.drawable.monsters,
                R.drawable.catinphone,
                R.drawable.santainphone,
                R.drawable.naughtynice,
                R.drawable.parrotphone,
                R.drawable.cutpaste,
                R.drawable.callerlocation,
                R.drawable.drinkmilk
        };
        h.a(getApplication(), linearLayout, 6, prankKeys, prankTitles, prankPackages, drawable_icons);
    }

    @Override
    public void onBackPressed() {
        if (a_2.d(getApplication())) {
            a_2.a(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends ACTION_STOP only when the ActivityManager lists BabyService as running, so nothing is
     * started when no service is running.
     */
    public void stopServiceIfRunning(View view) {
        if (isServiceRunning(BabyService.class)) {
            setServiceRunning(false);
        }
    }

    /**
     * When BabyService is running, clears startedFromService and sends it ACTION_START; otherwise
     * it does nothing at all.
     */
    public void resetServiceState() {
        if (isServiceRunning(BabyService.class)) {
            startedFromService = false;
            startBabyService(false);
        }
    }

    /**
     * Sends ACTION_START through startService, which delivers the action to a running BabyService
     * or creates one first; the start argument does not change the action.
     */
    public void startBabyService(boolean start) {
        Intent intent = new Intent(this, BabyService.class);
        intent.setAction(BabyServiceActions.ACTION_START);
        startService(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up opens a new MainActivity and finishes this screen instead of taking the
            // onBackPressed path.
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens the system App Info page for this package so the user can grant permissions by hand;
     * FLAG_ACTIVITY_NEW_TASK lets it start from any Activity. It is static so the Snackbar click
     * listeners can call it with the outer activity.
     */
    public static void openAppSettings(Activity context) {
        //Open the specific App Info page:
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 400:
                // Code 400 ignores grantResults: below Android M nothing happens, and on M and up
                // SetUpPenguinActivity opens only if Settings.canDrawOverlays now reports overlay
                // drawing as allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        Intent intent = new Intent(this, SetUpPenguinActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case 300:
                // Treated as granted when the first result is granted, or on API 14 or 15 whatever
                // it says; an empty grantResults, as after a cancelled request, falls to the
                // denial branch.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permision_available_rw, Snackbar.LENGTH_SHORT)
                            .show();
                } else {

                    // The indefinite Snackbar stays until dismissed, and its action sends the user
                    // to App Info to grant the permission there.
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permissions_not_granted_rw,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(PrankNotificationActivity.this);
                                }
                            })
                            .show();
                }
                break;
            case 104:
                // Checks the permission directly instead of reading grantResults, so an empty
                // result array counts as denied only if RECORD_AUDIO is still missing.
                if (hasRecordPermission()) {
                    openStarterActivity();
                } else {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.record_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(PrankNotificationActivity.this);
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Request code 102 makes onActivityResult finish this screen once SetUpPenguinActivity
     * returns, whatever its result.
     */
    public void startStopPrank(View view) {
        Intent intent = new Intent(this, SetUpPenguinActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * Compares fully qualified class names over getRunningServices(Integer.MAX_VALUE), which sets
     * no cap on the list; returns false when no entry matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both directions use startService and differ only in the action, so stopping is a message
     * delivered to BabyService rather than a stopService call.
     */
    public void setServiceRunning(boolean start) {
        if (start) {
            Intent intent = new Intent(this, BabyService.class);
            intent.setAction(BabyServiceActions.ACTION_START);
            startService(intent);
        } else {
            Intent intent = new Intent(this, BabyService.class);
            intent.setAction(BabyServiceActions.ACTION_STOP);
            startService(intent);
        }
    }


    public void onClickSetWallpaper(View view) {
        Intent intent = new Intent(this, PenguinWallpaperActivity.class);
        startActivity(intent);
    }

    /**
     * Request code 104 ties the permission answer to the 104 branch of onRequestPermissionsResult,
     * which opens StarterActivity when access is granted.
     */
    public void startTalkingPenguin(View view) {
        requestRecordPermission(104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 100 to 103 all finish this screen regardless of resultCode or data, and any other
        // code is ignored; only 102 is started from this class.
        if (requestCode == 100) {
            finish();
        } else if (requestCode == 101) {
            finish();

        } else if (requestCode == 102) {
            finish();

        } else if (requestCode == 103) {
            finish();
        }

    }

    /**
     * Opens StarterActivity at once below Android M or when RECORD_AUDIO is already granted.
     * Otherwise, if the system says a rationale should be shown, an indefinite Snackbar asks first
     * and its action sends the request; if not, the request is sent straight away. Either way the
     * answer arrives in onRequestPermissionsResult under requestCode.
     */
    private void requestRecordPermission(final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.record_permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(PrankNotificationActivity.this,
                                            new String[]{Manifest.permission
                                                    .RECORD_AUDIO},
                                            requestCode);
                                }
                            })
                            .show();
                } else {
                    // permission was denied. Request it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
                    }
                }
            } else {
                openStarterActivity();
            }
        } else {
            openStarterActivity();
        }
    }

    /**
     * checkCallingOrSelfPermission reports this app's own RECORD_AUDIO grant when no IPC call is
     * being handled, which is the case inside a permission callback.
     */
    private boolean hasRecordPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private void openStarterActivity() {
        Intent intent = new Intent(this, StarterActivity.class);
        startActivity(intent);
    }

}
