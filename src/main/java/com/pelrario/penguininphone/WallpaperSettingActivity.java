/*
 * Screen that shows the stored wallpaper choice (1, 2 or 3) as one of three radio buttons. On save
 * it writes the number of the checked button back through GameSettings and closes. Up and the back
 * key both end in onBackPressed.
 */
package com.pelrario.penguininphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dexati.adclient.a_2;
import com.pelrario.penguininphone.util.GameSettings;

public class WallpaperSettingActivity extends AppCompatActivity {

    private RadioButton radioFirst;
    private RadioButton radioSecond;
    private RadioButton radioThird;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        radioFirst = findViewById(R.id.radio1);
        radioSecond = findViewById(R.id.radio2);
        radioThird = findViewById(R.id.radio3);
        radioGroup = findViewById(R.id.radio_group);
        // A stored value other than 1, 2 or 3 leaves all three buttons unchecked.
        selectWallpaperOption(GameSettings.loadWallpaperChoice(this));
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

        if (item.getItemId() == android.R.id.home) {
            // Up takes the same path as the back key and still falls through to super afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears all three first, so at most one button ends up checked.
     */
    private void selectWallpaperOption(int option) {
        radioFirst.setChecked(false);
        radioSecond.setChecked(false);
        radioThird.setChecked(false);
        switch (option) {
            case 1:
                radioFirst.setChecked(true);
                break;
            case 2:
                radioSecond.setChecked(true);
                break;
            case 3:
                radioThird.setChecked(true);
                break;
        }
    }

    /**
     * With no button checked, getCheckedRadioButtonId returns -1, so nothing is saved but the
     * screen still finishes; only a null radioGroup keeps it open.
     */
    public void OnClickSave(View view) {
        if (radioGroup != null) {
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            if (radioButtonId == R.id.radio1) {
                GameSettings.saveWallpaperChoice(this, 1);
            }
            if (radioButtonId == R.id.radio2) {
                GameSettings.saveWallpaperChoice(this, 2);
            }
            if (radioButtonId == R.id.radio3) {
                GameSettings.saveWallpaperChoice(this, 3);
            }
            finish();
        }
    }
}
