/*
 * Shows an OK-only alert and plays a ringtone while the dialog is in the foreground.
 * onCreateDialog loads the title, message and sound from saved state or arguments, filling in the
 * default notification sound and a default title when they are missing. onResume creates and plays
 * a Ringtone for that sound and onPause stops it, so each resume starts the sound again.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ids.ResourceIds;

import com.zenbefen.android.themes.AlertDialogs;

public final class RingtoneDialog extends BaseDialogFragment2 {

    /**
     * Replaced on every resume; onPause stops only the latest instance.
     */
    private Ringtone ringtone;

    private Uri soundUri;

    private String message;
    private String title;

    public static RingtoneDialog newInstance(String title, String msg, Uri ringtoneUri) {
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("message", msg);
        args.putParcelable("soundUri", ringtoneUri);

        RingtoneDialog dialog = new RingtoneDialog();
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
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            soundUri = savedInstanceState.getParcelable("soundUri");
        }

        // The defaults are written into the fields, so onSaveInstanceState stores the resolved
        // sound and title rather than empty values.
        if (soundUri == null) {
            soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(ResourceIds.notification_title_default);
        }

        Context context = getContext();
        return new AlertDialogs.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(android.R.string.ok)
                .build(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ringtone != null) {
            // Playback errors are logged and swallowed, so a failing sound does not interrupt the
            // dialog's lifecycle.
            try {
                ringtone.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (soundUri != null) {
            // soundUri has already been defaulted by onCreateDialog, but getRingtone can still
            // return null, hence the second check.
            ringtone = RingtoneManager.getRingtone(getContext(), soundUri);
            if (ringtone != null) {
                try {
                    ringtone.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("message", message);
        outState.putString("title", title);
        outState.putParcelable("soundUri", soundUri);
    }

}
