/*
 * Frame that holds three child views found by id after inflation (connect, connecting and
 * disconnect) and switches which one is visible. onFinishInflate hides all three. Callers then
 * pick one with an integer state of 0, 1 or 2 through showState, setState, updateState or
 * showStateWithEnabled, and all four end in showStateWithEnabled. The child shown last is kept in
 * currentView so the next switch can hide it.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ids.ResourceIdsPrimary;

public class ConnectBlock extends FrameLayout {

    private View connectView;
    private View connectingView;
    private View disconnectView;

    /**
     * Child made visible by the last successful switch; null until the first one.
     */
    private View currentView = null;

    public ConnectBlock(Context context) {
        super(context);
    }

    public ConnectBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps 0 to connect, 1 to connecting and 2 to disconnect. Any other value gives null, which
     * makes showStateWithEnabled do nothing.
     */
    private View viewForState(int state) {
        switch (state) {
            case 1:
                return connectingView;
            case 2:
                return disconnectView;
            case 0:
                return connectView;
        }
        return null;
    }

    public void showState(int state) {
        showStateWithEnabled(state, true);
    }

    public void showStateWithEnabled(int state, boolean enabled) {
        View view = viewForState(state);
        // The enabled flag is applied only when the shown child changes: showState(1) followed by
        // updateState(1, false) leaves the connecting view enabled.
        if (view != null && view != currentView) {
            if (currentView != null) {
                currentView.setVisibility(View.GONE);
            }
            view.setVisibility(View.VISIBLE);
            view.setEnabled(enabled);

            currentView = view;
        }
    }

    /**
     * Same as showState: setState and updateState are the names the settings screens use.
     */
    public void setState(int state) {
        showState(state);
    }

    public void updateState(int state, boolean enabled) {
        showStateWithEnabled(state, enabled);
    }

    public View getConnect() {
        return connectView;
    }

    public View getDisconnect() {
        return disconnectView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All three ids must be present in the inflated layout, since each lookup result is used
        // at once. Each child starts GONE, so nothing shows until a state is chosen.
        connectView = findViewById(ResourceIdsPrimary.connect);
        connectView.setVisibility(View.GONE);
        connectingView = findViewById(ResourceIdsPrimary.connecting);
        connectingView.setVisibility(View.GONE);
        disconnectView = findViewById(ResourceIdsPrimary.disconnect);
        disconnectView.setVisibility(View.GONE);
    }
}
