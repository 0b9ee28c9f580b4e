/*
 * Displays a single-button message alert whose text comes either from a string resource or from a
 * plain string. Each factory stores one of the two in arguments. onCreateDialog restores the
 * fields from saved state or arguments and uses the resource whenever its id is set. Dismissal is
 * forwarded to the activity and to the parent fragment when they implement
 * DialogInterface.OnDismissListener.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenbefen.android.themes.AlertDialogs;

public final class MessageDialog extends BaseDialogFragment2 {

    private String message;
    /**
     * -1 marks that there is no resource, so the plain message is used instead.
     */
    private int messageResId = -1;
    private String title;

    public static MessageDialog newInstance(int resId) {
        Bundle args = new Bundle(1);
        args.putInt("messageResId", resId);

        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static MessageDialog newInstance(String message) {
        Bundle args = new Bundle(1);
        args.putString("message", message);

        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            title = savedInstanceState.getString("title");
            messageResId = savedInstanceState.getInt("messageResId", -1);
        }

        Context context = getContext();
        AlertDialogs.Builder builder = new AlertDialogs.Builder()
                .setPositiveText(android.R.string.ok);

        // A resource id wins over a plain message if both are present.
        if (messageResId != -1) {
            CharSequence text = context.getText(messageResId);
            // The resource text is flattened to a plain string and its line breaks become br tags
            // before HTML parsing. Parsing would otherwise collapse the breaks. Any tags written
            // in the text take effect.
            Spanned spanned = Html.fromHtml(text.toString().replace("\n", "<br/>"));
            builder.setMessage(spanned);
        } else {
            builder.setMessage(message);
        }

        // The title is optional; a null or empty one leaves the alert untitled.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        return builder.build(context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both hosts are notified independently, each with the same dialog.
        if (getActivity() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialog);
        }
        if (getParentFragment() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) getParentFragment()).onDismiss(dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("message", message);
        outState.putInt("messageResId", messageResId);
        outState.putString("title", title);
    }

}
