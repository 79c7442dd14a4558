/*
 * Shows the starter screen, offers an ad when one is available on opening and on back press, and
 * launches PenguinPlayer from three button handlers that each first store a type of 1, 2 or 3 in
 * PenguinPlayer's static field. Another handler opens an app store page through a market URI.
 */
package com.pelrario.penguininphone.talking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dexati.adclient.AdDisplay;
import com.pelrario.penguininphone.R;

public class StarterActivity extends Activity {

	private final String label = "KM";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.starter);

		// The ad is shown only when the ad client reports one available for this application.
		if (AdDisplay.isAdAvailable(getApplication())) {
			AdDisplay.showAd();
		}
	}

	/*
	 * OnClickListener
	 */
	public void setType1(View _v) {
		// The static type is written before startActivity, so it is already set when PenguinPlayer
		// launches; setType2 and setType3 differ only in this value.
		PenguinPlayer.type = 1;
		startActivity(new Intent(this, PenguinPlayer.class));
	}

	public void setType2(View _v) {
		PenguinPlayer.type = 2;
		startActivity(new Intent(this, PenguinPlayer.class));
	}

	public void setType3(View _v) {
		PenguinPlayer.type = 3;
		startActivity(new Intent(this, PenguinPlayer.class));
	}

	@Override
	public void onBackPressed() {
		if (AdDisplay.isAdAvailable(getApplication())) {
			AdDisplay.showAd();
		}

		// The ad check runs first, then the default back handling.
		super.onBackPressed();
	}

	// Opens the store page of the Cut Paste Photos app
	public void onCutPastePhotos(View view) {
		Intent anIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.km.cutpaste.util&referrer=utm_source%3Dcrosspromotionmiddlepage%26utm_medium%3Dhalfpage%26utm_content%3Dcom.pelrario.penguininphone%26utm_campaign%3DlaunchTimeNONE"));
		// Starts the store page in its own task, apart from this app's back stack.
		anIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(anIntent);
	}
}
