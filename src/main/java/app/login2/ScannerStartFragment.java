/*
 * Entry step of the QR reset flow: a message over two buttons, one asking the host for camera
 * permission to scan, the other switching to the email form.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import res.StringIds;

/**
 * First step of the reset flow when the link comes as a QR code: scan it (the host asks for the
 * camera first) or enter the account email instead.
 */
public class ScannerStartFragment extends MessageFragment {

    public ScannerStartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = createMessageLayout(inflater, ResourceIds.infoMessage);
        // The host handles the permission request; this fragment does not start scanning itself.
        addButton(layout, StringIds.scanQrButton, new Action() {
            @Override
            public void run(AuthCallbacks callbacks) {
                callbacks.requestCameraPermission();
            }
        });
        // Labelled with the forgot-password title, this button leads to the email form instead of
        // scanning.
        addButton(layout, ResourceIdsPrimary.forgotPasswordTitle, new Action() {
            @Override
            public void run(AuthCallbacks callbacks) {
                callbacks.showEmailForm();
            }
        });
        return layout;
    }
}
