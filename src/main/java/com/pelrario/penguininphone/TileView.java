/*
 * Full-size view that restarts its TileAnimator whenever the view's size changes, draws one
 * animator frame in each onDraw, and forwards touches and the hit listener to it. Calling
 * invalidate inside onDraw asks for the next draw straight away, so frames keep coming as fast as
 * the display redraws. When the view is detached, the animator is recycled.
 */
package com.pelrario.penguininphone;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.pelrario.penguininphone.util.HitListener;

/**
 * Runs a TileAnimator of penguins over the whole view, a frame each draw.
 */
public class TileView extends View {
    private TileAnimator animator = new TileAnimator();

    public TileView(Context context) {
        super(context);
    }

    public void setListener(HitListener listener) {
        animator.setListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        animator.startAnimation(getContext(), R.drawable.penguins, w, h, 4, 1, -1, true, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        animator.draw(canvas);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return animator.onTouch(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.recycle();
    }
}
