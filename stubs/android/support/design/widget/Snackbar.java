// Stand-in for the design library's Snackbar: a bar with the message and its action at the bottom of the screen.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;

    private final FrameLayout parent;
    private final LinearLayout bar;
    private final int duration;

    private Snackbar(View view, int text, int duration) {
        parent = (FrameLayout) view.getRootView().findViewById(android.R.id.content);
        bar = new LinearLayout(view.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        TextView message = new TextView(view.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        this.duration = duration;
    }

    public static Snackbar make(View view, int text, int duration) {
        return new Snackbar(view, text, duration);
    }

    /** Adds the action button; a tap runs the listener and hides the bar. */
    public Snackbar setAction(int text, final View.OnClickListener listener) {
        Button action = new Button(bar.getContext());
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                parent.removeView(bar);
            }
        });
        bar.addView(action);
        return this;
    }

    /** Shows the bar; LENGTH_SHORT hides it after a moment, LENGTH_INDEFINITE keeps it until its action. */
    public void b() {
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration == LENGTH_SHORT) {
            parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(bar);
                }
            }, 1500);
        }
    }
}
