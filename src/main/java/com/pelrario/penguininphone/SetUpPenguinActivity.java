/*
 * Screen with one start/stop button for BabyService. The button label follows whether the service
 * is running, and the toggle sends ACTION_START or ACTION_STOP through startService. After a start
 * it returns RESULT_OK with its launching intent and finishes. Running state comes from scanning
 * the ActivityManager's running services for BabyService's class name.
 */
package com.pelrario.penguininphone;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dexati.adclient.a_2;
import com.pelrario.penguininphone.service.BabyService;
import com.pelrario.penguininphone.service.BabyServiceActions;

public class SetUpPenguinActivity extends AppCompatActivity {

    private TextView cardText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up_penguin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        cardText = findViewById(R.id.txt_card);

        // Html.fromHtml parses the joined string, so the first resource text is shown in blue and
        // any markup inside either string resource is parsed as well.
        cardText.setText(Html.fromHtml("<font color=\"blue\">" + getString(R.string.lbl_notificaion_card_top) + "</font> </t>" + getString(R.string.lbl_notification_card2)));
        // Labels the button Stop or Start from the current service state before the user touches
        // it.
        setStartStopText(findViewById(R.id.startSnakeAnnimationButton));
        if (a_2.b(this.getApplication())) {
            a_2.a();

        }
    }
    @Override
    public void onBackPressed() {
        if (a_2.b(this.getApplication())) {
            a_2.a();

        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // navigateUpFromSameTask goes to the parent activity declared for this one in the
            // manifest.
            NavUtils.navigateUpFromSameTask(this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The label changes before the action is sent, and a null view skips only the relabel. A stop
     * keeps this screen open, while a start sets RESULT_OK and finishes, so a caller that used
     * request code 102 finishes too.
     */
    public void startStopPenguin(View view) {
        if (isServiceRunning(BabyService.class)) {
            if (view != null) ((Button) view).setText(getString(R.string.start));
            setServiceRunning(false);
        } else {
            if (view != null) ((Button) view).setText(getString(R.string.stop));
            setServiceRunning(true);
            setResult(RESULT_OK,  getIntent());
            finish();
        }
    }

    /**
     * Does nothing for a null view; the cast assumes the view is a Button.
     */
    public void setStartStopText(View view) {
        if (view != null) {
            if (isServiceRunning(BabyService.class)) {
                ((Button) view).setText(getString(R.string.stop));

            } else {
                ((Button) view).setText(getString(R.string.start));

            }
        }
    }

    /**
     * Returns true at the first running service whose class name equals BabyService's fully
     * qualified name.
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

}
