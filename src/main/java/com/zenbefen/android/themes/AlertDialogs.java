/*
 * Collects a title, message, button texts, listeners and cancel flags in a Builder, and build
 * turns them into an AppCompat AlertDialog. A button is added only for a non-zero text resource
 * id. Its click forwards the dialog to the matching listener if one is set. The current theme is
 * read once during build, and its primary colour is applied to the button text when the dialog is
 * shown.
 */
package com.zenbefen.android.themes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's alert dialogs: title, message and up to two buttons whose text takes the
 * current theme's primary colour.
 */
public final class AlertDialogs {

    /**
     * A static holder for the builder and listener types; it has no instances.
     */
    private AlertDialogs() {
    }

    /**
     * The positive and negative listeners share a shape but are separate types, so an
     * implementation written for one slot cannot be passed to the other.
     */
    public interface OnPositiveClickListener {
        void onClick(Dialog dialog);
    }

    public interface OnNegativeClickListener {
        void onClick(Dialog dialog);
    }

    public static final class Builder {

        private CharSequence title;
        private CharSequence message;
        /** 0 means no such button. */
        private int positiveText;
        /**
         * Same rule as positiveText: 0 leaves out the negative button.
         */
        private int negativeText;
        private OnPositiveClickListener positiveListener;
        private OnNegativeClickListener negativeListener;
        /**
         * Both cancel flags start true, so a dialog built without setCancelable closes on back
         * press and on an outside touch.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Shows a positive button with no listener; clicking it only runs AlertDialog's own
         * dismissal.
         */
        public Builder setPositiveText(int textResId) {
            this.positiveText = textResId;
            return this;
        }

        public Builder setPositiveButton(int textResId, OnPositiveClickListener listener) {
            this.positiveText = textResId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, OnNegativeClickListener listener) {
            this.negativeText = textResId;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Dialog build(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A null or empty title is skipped. A message is set whenever it is non-null, even
            // when it is empty.
            if (title != null && title.length() > 0) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            if (positiveText != 0) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read from the builder at click time, so calling
                        // setPositiveButton on this builder after build still changes what an
                        // already built dialog calls.
                        if (positiveListener != null) {
                            // The cast holds because the dialog passed back is the AlertDialog,
                            // which is a Dialog.
                            positiveListener.onClick((Dialog) dialog);
                        }
                    }
                });
            }
            if (negativeText != 0) {
                builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onClick((Dialog) dialog);
                        }
                    }
                });
            }
            builder.setCancelable(cancelable);
            final AlertDialog dialog = builder.create();
            // Outside touches cancel only when both flags are true. For example,
            // setCancelable(false, true) gives false here, so a non-cancelable dialog never closes
            // on an outside touch.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            // A null theme leaves the buttons in their default colour.
            final AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
            if (appTheme != null) {
                // The colours are set on show because the button views are built only when the
                // dialog is first shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        int color = appTheme.getPrimaryColor();
                        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        // Either lookup may return null, and a null button is skipped.
                        if (positive != null) {
                            positive.setTextColor(color);
                        }
                        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        if (negative != null) {
                            negative.setTextColor(color);
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
