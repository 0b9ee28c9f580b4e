/*
 * A text view that stops its parent from intercepting touches while a gesture on it is under way.
 * When OSUtil.isSamsungOldDevice() is true, it also turns a NullPointerException thrown during
 * long-click handling into a logged, consumed click.
 */
package com.zenbefen.android.widget.dashboard.views.terminal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.ids.AppLog;

import app.util.OSUtil;

public class InterceptTextView extends androidx.appcompat.widget.AppCompatTextView {

    public InterceptTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction() is compared whole, so multi-pointer actions that carry a pointer index fall
        // to the default branch and change nothing.
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // From the first touch, the parent and its ancestors leave the rest of the gesture
                // to this view until the flag is dropped below.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performLongClick(float x, float y) {
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                AppLog.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        } else {
            return super.performLongClick(x, y);
        }
    }

    @Override
    public boolean performLongClick() {
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                AppLog.logError("ThemedEditText", "id=" + getId(), e);
                return true;
            }
        } else {
            return super.performLongClick();
        }
    }

    public InterceptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
