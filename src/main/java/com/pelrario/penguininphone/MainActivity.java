/*
 * Shows the launcher layout and starts PrankNotificationActivity when openPrank runs; openPrank is
 * public, returns void and takes the tapped View, the shape a layout onClick attribute needs to
 * call it.
 */
package com.pelrario.penguininphone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen with one button that opens the prank screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openPrank(View view) {
        startActivity(new Intent(this, PrankNotificationActivity.class));
    }
}
