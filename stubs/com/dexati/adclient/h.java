// Stand-in for the Dexati ad client's related-apps bar: fills the bar with the given apps; a tap opens the store page.
package com.dexati.adclient;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class h {

    /** Adds the first count entries of the arrays, matched by index, each its icon over its title. */
    public static void a(final Context context, LinearLayout bar, int count, String[] keys, String[] titles,
                         final String[] packages, Integer[] icons) {
        for (int i = 0; i < count && i < packages.length; i++) {
            final String packageName = packages[i];
            TextView item = new TextView(context);
            item.setText(titles[i]);
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
