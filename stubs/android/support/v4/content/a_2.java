// Stand-in for the support library's ContextCompat under its shrunk name: hands on to the framework.
package android.support.v4.content;

import android.content.Context;

public class a_2 {

    /** Checks a permission: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int b(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
