/*
 * Builds a two-button confirmation alert from arguments and reports the outcome by tag.
 * newInstance packs tag, title, message and the confirm label id into arguments. onCreateDialog
 * reads them back, or the saved state after recreation, into fields, some of them inherited, and
 * builds the alert. The confirm button, the negative button and cancelling each call the matching
 * listener on the hosting activity and on the parent fragment. Every callback passes the same tag,
 * so one host can tell several dialogs apart.
 */
package app.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.ids.ResourceIds;

import com.zenbefen.android.themes.AlertDialogs;

public class ConfirmDialog extends AlertDialogFragment {

    protected String title;

    /**
     * The tag is the only value the callbacks receive, so callers that show several confirm
     * dialogs should give each a distinct one.
     */
    public static ConfirmDialog newInstance(String tag, String title, String message) {
        Bundle args = new Bundle(4);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("positiveText", ResourceIds.action_confirm);

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // If both the activity and the parent fragment implement CancelListener, both are
        // notified, the activity first.
        super.onCancel(dialog);
        if (getActivity() instanceof CancelListener) {
            ((CancelListener) getActivity()).onDialogCancelled(dialogTag);
        }
        if (getParentFragment() instanceof CancelListener) {
            ((CancelListener) getParentFragment()).onDialogCancelled(dialogTag);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority over arguments, so after recreation the values come from
        // onSaveInstanceState rather than newInstance.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            dialogTag = savedInstanceState.getString("tag");

            title = savedInstanceState.getString("title");
            // A missing message key falls back to the default confirm text.
            message = savedInstanceState.getString("message", getString(ResourceIds.confirm_message_default));
        }


        return new AlertDialogs.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new AlertDialogs.OnPositiveClickListener() {
                    @Override
                    public void onClick(final Dialog dialog) {
                        if (getActivity() instanceof ConfirmListener) {
                            ((ConfirmListener) getActivity()).onDialogConfirmed(dialogTag);
                        }
                        if (getParentFragment() instanceof ConfirmListener) {
                            ((ConfirmListener) getParentFragment()).onDialogConfirmed(dialogTag);
                        }
                    }
                }).setNegativeButton(negativeText, new AlertDialogs.OnNegativeClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        if (getActivity() instanceof DismissListener) {
                            ((DismissListener) getActivity()).onDialogDismissed(dialogTag);
                        }
                        if (getParentFragment() instanceof DismissListener) {
                            ((DismissListener) getParentFragment()).onDialogDismissed(dialogTag);
                        }
                    }
                })
                .setCancelable(true, false)
                .build(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Title is held in this class, so it is saved here beside whatever the superclass writes.
        outState.putString("title", title);
    }

}
