// Stand-in for the Dexati ad client's interstitial calls: no ad is ever ready, and nothing is shown.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class a_2 {

    /** Whether an ad is ready: never. */
    public static boolean b(Application application) {
        return false;
    }

    /** Shows the ad: nothing to show. */
    public static void a() {
    }

    /** Whether back is to show an ad: never. */
    public static boolean d(Application application) {
        return false;
    }

    /** Shows the ad on back: nothing to show. */
    public static void a(Activity activity) {
    }
}
