/*
 * Decides whether a permission rationale should be shown and, if so, shows a dialog whose text is
 * chosen by a request code. showRationaleIfNeeded checks the permissions and calls showRationale,
 * which gets its message from getRationaleText. The same request code string goes to
 * AlertDialogFragment.newInstance and is also used as the fragment tag.
 */
package app.util;

import androidx.core.app.ActivityCompat;

import app.base.AlertDialogFragment;
import app.ids.ResourceIds;
import com.zenbefen.android.activity.BaseActivity;

public abstract class PermissionRationale {

    /**
     * Stops at the first permission that needs a rationale. With no permissions it returns false
     * and shows nothing; true means the dialog was shown.
     */
    public static boolean showRationaleIfNeeded(String requestCode,
            BaseActivity activity,
            String... permissions) {
        boolean rationale = false;
        for (String permission : permissions) {
            rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rationale) {
                break;
            }
        }

        if (rationale) {
            showRationale(requestCode, activity);
        }

        return rationale;
    }

    public static void showRationale(String requestCode, BaseActivity activity) {
        String text = getRationaleText(requestCode, activity);
        AlertDialogFragment.newInstance(requestCode, text, ResourceIds.allow, ResourceIds.cancel)
                .show(activity.getSupportFragmentManager(), requestCode);
    }

    /**
     * An unknown request code gives empty text, but the dialog is still shown with allow and
     * cancel buttons.
     */
    private static String getRationaleText(String requestCode, BaseActivity activity) {
        switch (requestCode) {
            case "rationale_camera":
                return activity.getString(ResourceIds.allow_camera_rationale);
            case "rationale_provisioning_location":
                return activity.getString(ResourceIds.allow_location_rationale_app_version_10);
            case "rationale_provisioning_widgets":
                return activity.getString(ResourceIds.allow_location_rationale_app_version_11);
            case "rationale_file_widget_image":
                return activity.getString(ResourceIds.allow_media_picker_rationale);
            default:
                return "";
        }
    }
}
