/*
 * Lets a child larger than this view be dragged in both directions. Measuring gives each child at
 * least this view's size. Interception claims a gesture once it passes the touch slop, each move
 * then scrolls by the finger's travel, and scrollTo keeps the offset inside the first child.
 */
package com.libAD.ad4399.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose content, at least as large as itself, scrolls both horizontally and
 * vertically by dragging.
 */
public class HVScrollView extends FrameLayout {
    private final int touchSlop;
    private float lastX;
    private float lastY;

    public HVScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is first measured unbounded to learn its natural size, then remeasured
        // exactly at the larger of that and this view's size; for example, a 300x200 view with a
        // 500x100 child yields 500x200.
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(unbounded, unbounded);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth(), child.getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(getMeasuredHeight(), child.getMeasuredHeight()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // Only a move past the slop on either axis, counted from the DOWN position, is taken from
        // the children, so taps still reach them.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Scrolls opposite to the finger: dragging 10 px left gives scrollBy(10, 0), which
            // reveals content further right.
            scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
        }
        lastX = ev.getX();
        lastY = ev.getY();
        // Consumes every event so later moves keep arriving here.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        View child = getChildAt(0);
        if (child != null) {
            // For a 500-wide child in a 300-wide view, x is held in 0..200; a narrower child makes
            // the upper bound negative, and the max pins x to 0.
            x = Math.max(0, Math.min(x, child.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, child.getHeight() - getHeight()));
        }
        super.scrollTo(x, y);
    }
}
