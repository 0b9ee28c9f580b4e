package app.base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's plain dialog fragments (alert, message, ringtone and themed dialogs).
 */
public abstract class BaseDialogFragment2 extends DialogFragment {
}
