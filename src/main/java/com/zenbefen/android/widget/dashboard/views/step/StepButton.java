/*
 * An image button that remembers the last listener passed to setOnClickListener and hands it back
 * through getOnClickListener, while the platform still receives every listener, so clicks behave
 * as on any button.
 */
package com.zenbefen.android.widget.dashboard.views.step;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Arrow button of step and number input widgets. It keeps its click listener readable, so the
 * binder can reach the listener's state later.
 */
public class StepButton extends AppCompatImageButton {

    private OnClickListener onClickListener;

    public StepButton(Context context) {
        super(context);
    }

    public StepButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stored before the super call; passing null stores null as well, so the getter always
        // mirrors the most recent call.
        this.onClickListener = listener;
        super.setOnClickListener(listener);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
