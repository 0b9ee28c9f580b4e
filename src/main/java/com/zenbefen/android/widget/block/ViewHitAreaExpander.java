/*
 * Runs once, after layout, to hand touches near the target to the target through a TouchDelegate
 * installed on the host.
 */
package com.zenbefen.android.widget.block;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges the touch area of the target view by its own size on every side.
 */
public final class ViewHitAreaExpander implements Runnable {

    private View target;
    private View delegateHost;

    public ViewHitAreaExpander(View target, View delegateHost) {
        this.target = target;
        this.delegateHost = delegateHost;
    }

    @Override
    public void run() {
        Rect bounds = new Rect();

        // The hit rect is in the target's parent coordinates, which TouchDelegate tests against
        // touches on the host, so the host is expected to be that parent.
        target.getHitRect(bounds);

        int yOffset = bounds.height();
        // Example: a 24x24 hit rect at (100,10)-(124,34) grows to (76,-14)-(148,58), a 72x72 area.
        bounds.top -= yOffset;
        bounds.bottom += yOffset;

        int xOffset = bounds.width();
        bounds.left -= xOffset;
        bounds.right += xOffset;

        TouchDelegate delegate = new TouchDelegate(bounds, target);
        delegateHost.setTouchDelegate(delegate);

        // Dropping the references keeps the runnable from holding the views; a second run would
        // reach null fields, so each instance is good for one run.
        target = null;
        delegateHost = null;
    }

}
