/*
 * Edit text that shows its cursor only while it has focus and the soft keyboard is reported as
 * showing. The keyboard state arrives through a local broadcast carrying an is_showing extra,
 * received only between attach and detach. Focus changes then apply the last known state. On
 * devices flagged by OSUtil, long clicks log and swallow NullPointerException.
 */
package com.zenbefen.android.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.AttributeSet;

import core.Logger;
import app.util.OSUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import emoji.EmojiEditText;

public class KeyboardAwareEditText extends EmojiEditText {

    /**
     * Last reported keyboard state; false until a broadcast arrives, and reset to false when focus
     * is lost.
     */
    private boolean keyboardShowing = false;
    private final BroadcastReceiver keyboardStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as hidden. An unfocused field only records the state, so it
            // can apply it when it gains focus.
            keyboardShowing = intent.getBooleanExtra("is_showing", false);
            if (isFocused()) {
                updateCursorVisibility(keyboardShowing);
            }
        }
    };

    public KeyboardAwareEditText(Context context) {
        super(context);
    }

    public KeyboardAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void updateCursorVisibility(boolean visible) {
        setCursorVisible(visible);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration in onDetachedFromWindow, so the receiver does
        // not outlive the attached view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(keyboardStateReceiver, new IntentFilter("com.zenbefen.android.ACTION_KEYBOARD_STATE_CHANGED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(keyboardStateReceiver);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // Gaining focus shows the cursor only if the keyboard was last reported as showing.
        if (hasFocus) {
            updateCursorVisibility(keyboardShowing);
        } else if (keyboardShowing) {
            keyboardShowing = false;
            updateCursorVisibility(false);
        }
    }

    @Override
    public boolean performLongClick() {
        // A NullPointerException here is logged and counts as handled by returning true.
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick();
            } catch (NullPointerException e) {
                Logger.logError("EditText", "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(float x, float y) {
        if (OSUtil.isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y);
            } catch (NullPointerException e) {
                Logger.logError("EditText", "id=" + getId(), e);
                return true;
            }
        }
        return super.performLongClick(x, y);
    }
}
