/*
 * Adds a pulse for an unreachable device to the serial Bluetooth widget. On each update, after the
 * superclass runs, OSUtil checks whether the named device is reachable. A looping fade starts when
 * it is not and stops when it is. Unbinding stops any running fade and restores opacity.
 */
package app.widgets.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.BluetoothSerial;

import app.util.OSUtil;

public class BluetoothSerialPulseWidget extends app.widgets.BluetoothWidget {

    private ObjectAnimator pulseAnimator;

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        super.onWidgetUpdate(view, project, widget);

        BluetoothSerial bluetooth = (BluetoothSerial) widget;
        boolean isReachable = OSUtil.isBluetoothDeviceReachable(view.getContext(), bluetooth.getName());
        if (isReachable) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                // Restores full opacity, because cancel freezes alpha wherever the fade was.
                view.setAlpha(1.0F);
                pulseAnimator = null;
            }
        } else {
            // The null check keeps repeated unreachable updates from stacking animators, so only
            // the first one starts a fade.
            if (pulseAnimator == null) {
                pulseAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F, 1.0F);
                pulseAnimator.setDuration(view.getResources().getInteger(android.R.integer.config_longAnimTime));
                pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.start();
            }
        }
    }

    @Override
    protected void onUnbindViews(View view) {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            view.setAlpha(1.0F);
            pulseAnimator = null;
        }
    }
}
