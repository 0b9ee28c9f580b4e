/*
 * Camera screen that ties a CameraController and an orientation monitor to the fragment lifecycle.
 * Both are created in onViewCreated, started in onResume and stopped in onPause. In onDestroyView
 * their listeners are detached and the analysis executor is recycled. Codes from the controller
 * are routed into the inherited onCodeScanned, so BaseFocusFragment's first-time and repeat
 * handling applies to every scan.
 */
package app.scanner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.protocol.ServerResponse;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.util.JoystickUtils;

/**
 * Controls camera preview and scan any QRs and Barcodes.
 */

public abstract class CameraFragment extends BaseFocusFragment {

    private CameraController cameraController;
    private JoystickUtils orientationMonitor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragmentCamera, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The preview view from the inflated layout; the controller uses it for surfaces, sizing
        // and the delayed auto-focus.
        cameraController = new CameraController(view.findViewById(ResourceIdsPrimary.previewView));
        cameraController.setListener(new ScanListener() {
            @Override
            public boolean onCodeDetected(String code) {
                CameraFragment.this.onCodeScanned(code);
                // The controller's forwarding listener ignores this return value.
                return false;
            }
        });

        // Orientation events are passed to the controller, which keeps the rotation for the next
        // bind.
        orientationMonitor = new JoystickUtils(getContext(), 3);
        orientationMonitor.setOrientationListener(new JoystickUtils.OrientationListener() {
            @Override
            public void onOrientationChanged(JoystickUtils.OrientationEvent orientation) {
                cameraController.onOrientationChanged(orientation);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding happens on every resume because onPause unbinds, and the fragment itself is the
        // lifecycle owner.
        cameraController.startIfPermitted(getContext(), this);
        orientationMonitor.enable();
    }

    @Override
    public void onPause() {
        super.onPause();
        orientationMonitor.disable();
        // Unbinds the use cases and cancels pending auto-focus; the executor stays alive for the
        // next resume.
        cameraController.stopCamera();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        orientationMonitor.setOrientationListener(null);
        cameraController.setListener(null);
        // The listener is cleared first, so results that arrive late from the old executor are
        // dropped by the forwarding listener.
        cameraController.resetExecutor();
    }

    @Override
    protected void onAutoFocusChanged(boolean enabled) {
        // The menu toggle in BaseFocusFragment reaches the camera through this call.
        cameraController.triggerAutoFocus(enabled);
    }

    @Override
    protected void showError(int resId, int durationType) {

    }

    @Override
    public void onProjectStateChanged(boolean isAppProject) {
        // to be ignored here
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        // to be ignored here
    }
}
