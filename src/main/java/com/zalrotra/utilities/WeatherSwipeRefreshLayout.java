/*
 * Wraps SwipeRefreshLayout and decides for each gesture whether it may take over the touch stream.
 * ACTION_DOWN records the start point and clears horizontalDrag, and each later move is tested
 * against the system touch slop. Once a move is judged horizontal, nothing more in that gesture is
 * intercepted.
 */
package com.zalrotra.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around the forecast pager: a drag that is mostly horizontal is left to the
 * pager, so swiping between locations does not start a refresh.
 */
public class WeatherSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public WeatherSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WeatherSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the platform's scaled distance a finger may move before the motion counts
        // as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // A move is horizontal once the sideways travel exceeds both the slop and the
                // vertical travel; with a slop of 8 px, dx 20 and dy 5 marks the drag as
                // horizontal, while dx 20 and dy 30 goes on to the refresh logic.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontalDrag = true;
                    // Returning false leaves the events with the child, so the pager keeps the
                    // swipe.
                    return false;
                }
                break;
            default:
                break;
        }
        // DOWN also reaches the superclass, so it can track the start of its own gesture.
        return super.onInterceptTouchEvent(ev);
    }
}
