/*
 * Makes a classic Bluetooth widget's view pulse while its named device is unreachable. After the
 * superclass update, OSUtil is asked whether the device can be reached. An unreachable device
 * starts one looping alpha animation, and a reachable one cancels it. The single animator field
 * holds this state, and unbinding tears it down the same way.
 */
package app.widgets.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.Bluetooth;

import app.util.OSUtil;

public class BluetoothPulseWidget extends app.widgets.BluetoothClassicWidget {

    private ObjectAnimator pulseAnimator;

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        super.onWidgetUpdate(view, project, widget);

        Bluetooth bluetooth = (Bluetooth) widget;
        boolean isReachable = OSUtil.isBluetoothDeviceReachable(view.getContext(), bluetooth.getName());
        if (isReachable) {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                // Cancel leaves alpha wherever the fade stopped, so it is reset to fully opaque.
                view.setAlpha(1.0F);
                pulseAnimator = null;
            }
        } else {
            if (pulseAnimator == null) {
                // Fades from 1 to 0 and back to 1 over the platform's long animation time,
                // repeating forever.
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
