// Stand-in for the support library's NavUtils under its shrunk name: Up to the parent named in the manifest.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class y {

    /** Opens the activity's parent activity, as the manifest names it, and finishes the activity. */
    public static void a(Activity activity) {
        activity.startActivity(activity.getParentActivityIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }
}
