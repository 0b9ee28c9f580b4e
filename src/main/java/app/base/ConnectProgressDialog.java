/*
 * Shows a centred platform spinner in a title-less dialog with a transparent window, so only the
 * spinner is visible over the screen. setCancelable(false) in onCreate keeps back presses and
 * outside taps from closing it, so only a dismiss from code removes it.
 */
package app.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

/**
 * The non-cancelable progress shown while the app connects to the server; the host removes it
 * once logged in.
 */
public class ConnectProgressDialog extends BaseDialogFragment2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the fragment because DialogFragment applies its own cancelable flag to the dialog
        // it shows.
        setCancelable(false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(requireContext());
        ProgressBar progressBar = new ProgressBar(requireContext());
        layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // getWindow can return null, so the background is set only when a window exists.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }
}
