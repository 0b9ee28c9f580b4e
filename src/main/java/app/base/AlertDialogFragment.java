/*
 * A dialog fragment whose factories all go through create, which stores the tag, title, message
 * and both button text ids in the arguments. onCreate reads these back from the saved state when
 * there is one, else from the arguments, and onSaveInstanceState writes the same five keys, so the
 * texts survive recreation. onCreateDialog builds the themed dialog through AlertDialogs.Builder.
 * Each button, and cancel, checks the activity and then getHostFragment for its listener type and
 * calls every one that matches, so both can hear the same event.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ids.ResourceIds;

import com.zenbefen.android.themes.AlertDialogs;

/**
 * A confirm dialog with a message, an optional title and two buttons. The tag given to the
 * factory comes back to the host activity and to the parent or target fragment: positive button
 * to ConfirmListener, negative button to DismissListener, cancel to CancelListener.
 */
public class AlertDialogFragment extends BaseDialogFragment2 {

    public interface ConfirmListener {
        void onDialogConfirmed(String tag);
    }

    public interface DismissListener {
        void onDialogDismissed(String tag);
    }

    public interface CancelListener {
        void onDialogCancelled(String tag);
    }

    /**
     * Identifies this dialog to the listeners; it is null when the factory was given null.
     */
    protected String dialogTag;
    protected String title;
    protected String message;
    /**
     * The platform OK and Cancel strings are the defaults, and onCreate's getInt falls back to
     * them when a key is missing.
     */
    protected int positiveText = android.R.string.ok;
    protected int negativeText = android.R.string.cancel;

    /**
     * With no message, onCreateDialog shows the default confirm message.
     */
    public static AlertDialogFragment newInstance(String tag) {
        return create(tag, null, null, android.R.string.ok, android.R.string.cancel);
    }

    public static AlertDialogFragment newInstance(String tag, String message) {
        return create(tag, null, message, android.R.string.ok, android.R.string.cancel);
    }

    public static AlertDialogFragment newInstance(String tag, String message, int positiveText, int negativeText) {
        return create(tag, null, message, positiveText, negativeText);
    }

    public static AlertDialogFragment newInstanceWithTitle(String tag, String title, String message,
                                                           int positiveText, int negativeText) {
        return create(tag, title, message, positiveText, negativeText);
    }

    /**
     * Only the positive text is chosen; the negative button stays Cancel.
     */
    public static AlertDialogFragment newInstanceWithButton(String tag, String message, int positiveText) {
        return create(tag, null, message, positiveText, android.R.string.cancel);
    }

    public static AlertDialogFragment newConfirmDialog(String tag, String message) {
        return create(tag, null, message, ResourceIds.action_confirm, android.R.string.cancel);
    }

    public static AlertDialogFragment newConfirmDialog(String tag, String message, int positiveText) {
        return create(tag, null, message, positiveText, android.R.string.cancel);
    }

    private static AlertDialogFragment create(String tag, String title, String message,
                                              int positiveText, int negativeText) {
        // These five keys match the ones read in onCreate and written in onSaveInstanceState;
        // renaming one means renaming it in all three places.
        Bundle args = new Bundle(5);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("positiveText", positiveText);
        args.putInt("negativeText", negativeText);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments; both hold the same keys.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            dialogTag = bundle.getString("tag");
            title = bundle.getString("title");
            message = bundle.getString("message");
            positiveText = bundle.getInt("positiveText", positiveText);
            negativeText = bundle.getInt("negativeText", negativeText);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null message is replaced by the default confirm text, and from then on
        // onSaveInstanceState saves the resolved text.
        if (message == null) {
            message = getString(ResourceIds.confirm_message_default);
        }
        return new AlertDialogs.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new AlertDialogs.OnPositiveClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The activity is told first, then the host fragment; when both implement
                        // ConfirmListener, both get the call.
                        if (getActivity() instanceof ConfirmListener) {
                            ((ConfirmListener) getActivity()).onDialogConfirmed(dialogTag);
                        }
                        Fragment host = getHostFragment();
                        if (host instanceof ConfirmListener) {
                            ((ConfirmListener) host).onDialogConfirmed(dialogTag);
                        }
                    }
                })
                .setNegativeButton(negativeText, new AlertDialogs.OnNegativeClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Same order as the positive button: activity first, then host fragment.
                        if (getActivity() instanceof DismissListener) {
                            ((DismissListener) getActivity()).onDialogDismissed(dialogTag);
                        }
                        Fragment host = getHostFragment();
                        if (host instanceof DismissListener) {
                            ((DismissListener) host).onDialogDismissed(dialogTag);
                        }
                    }
                })
                .setCancelable(true, true)
                .build(requireContext());
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Instances of ConfirmDialog report no cancel here; all others tell the activity and then
        // the host fragment.
        if (!(this instanceof ConfirmDialog)) {
            if (getActivity() instanceof CancelListener) {
                ((CancelListener) getActivity()).onDialogCancelled(dialogTag);
            }
            Fragment host = getHostFragment();
            if (host instanceof CancelListener) {
                ((CancelListener) host).onDialogCancelled(dialogTag);
            }
        }
    }

    /** The parent fragment, or the target fragment when shown from the activity's manager. */
    @SuppressWarnings("deprecation")
    private Fragment getHostFragment() {
        Fragment parent = getParentFragment();
        return parent != null ? parent : getTargetFragment();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", dialogTag);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putInt("positiveText", positiveText);
        outState.putInt("negativeText", negativeText);
    }
}
