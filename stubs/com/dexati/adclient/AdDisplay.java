// Stand-in for the Dexati ad client's AdDisplay: no ad is ever available, and nothing is shown.
package com.dexati.adclient;

import android.app.Application;

public class AdDisplay {

    public static boolean isAdAvailable(Application application) {
        return false;
    }

    public static void showAd() {
    }
}
