/*
 * Drawer layout that honours a child's request to stop intercepting touches even in its own
 * intercept logic, and keeps exceptions from its intercept step from propagating. The flag set by
 * requestDisallowInterceptTouchEvent lasts for the rest of the gesture and is cleared on the next
 * ACTION_DOWN.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;
import core.Logger;

public class HackyDrawerLayout extends DrawerLayout {

    private boolean interceptDisabled = false;

    public HackyDrawerLayout(Context context) {
        super(context);
    }

    public HackyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            interceptDisabled = false;
        }
        // While a child has disallowed interception, events go straight to the children without
        // consulting DrawerLayout.
        if (interceptDisabled) {
            return false;
        }

        // exceptions thrown by the parent while intercepting are logged and swallowed
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Logger.logError("HackyDrawerLayout", "onInterceptTouchEvent", e);
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is recorded before the request is passed up, so onInterceptTouchEvent sees it
        // for the remaining events of this gesture.
        interceptDisabled = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
