/*
 * Turns server error codes into string resource ids or ready messages. Codes 2, 1002 and 3004 get
 * special handling in the public methods: code 2 depends on whether Firebase is enabled, 1002's
 * message embeds the app user's port, and 3004's message names the project looked up in
 * UserProfile.INSTANCE. Other codes go through the table in getErrorResIdByCode, where unlisted
 * codes fall back to a generic error. Response-based methods return an empty message or -1 for a
 * successful response.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;

import app.ids.BaseApplication;
import app.ids.ResourceIds;

public abstract class ServerErrors {

    /**
     * Does no project lookup, unlike getErrorResIdForResponse, so 3004 always maps to the plain
     * text. 1002 maps to the plain variant whatever the Firebase flag is, whereas the table's 1002
     * entry depends on that flag.
     */
    public static int getErrorResIdForCode(@NonNull BaseApplication application, short err) {
        switch (err) {
            case 2:
                return application.isFirebaseEnabled() ? ResourceIds.error_code_2_alt : ResourceIds.error_code_2;
            case 1002:
                return ResourceIds.error_code_1002_plain;
            case 3004:
                return ResourceIds.error_code_3004_plain;
        }
        return getErrorResIdByCode(err, application.isFirebaseEnabled());
    }

    /**
     * Get error message for given server response.
     * @param activity activity. Used for getting application context
     * @param response server response.
     * @return error message
     */
    public static String getErrorMessage(@NonNull Activity activity, @NonNull ServerResponse response) {
        if (response.isSuccess()) {
            return "";
        }
        // The Activity's Application must be a BaseApplication, or this cast throws
        // ClassCastException.
        BaseApplication ctx = (BaseApplication) activity.getApplication();
        return getErrorMessageForResponse(ctx, response);
    }

    /**
     * Follows the same message rules as getErrorMessageForResponse, but for a bare code and
     * project id, and with no success check, so every code yields some message.
     */
    public static String getErrorMessageForCode(@NonNull BaseApplication application,
                                                int projectId,
                                                short err) {
        String message;
        switch (err) {
            case 2:
                message = application.getString(application.isFirebaseEnabled() ? ResourceIds.error_code_2_alt : ResourceIds.error_code_2);
                break;
            case 1002:
                // 1002 fills the port placeholder from the current app user rather than from any
                // response data.
                message = application.getString(ResourceIds.error_code_1002_with_port, application.getAppUser().port);
                break;
            case 3004:
                // For 3004 the project is named when it is known locally, and an unknown id falls
                // back to the table's generic 3004 text.
                Project objProject = UserProfile.INSTANCE.getProjectById(projectId);
                if (objProject == null) {
                    message = application.getString(getErrorResIdByCode(err, application.isFirebaseEnabled()));
                } else {
                    String projectName = objProject.getName();
                    // TextUtils.isEmpty treats null and "" alike, so a project without a name
                    // still gets the default label.
                    if (TextUtils.isEmpty(projectName)) {
                        projectName = application.getString(ResourceIds.default_project_name);
                    }
                    message = application.getString(ResourceIds.error_code_3004_with_project, projectName);
                }
                break;
            default:
                message = application.getString(getErrorResIdByCode(err, application.isFirebaseEnabled()));
        }
        return message;
    }

    /**
     * Get error message for given server response.
     * @param application application. Used for getting application context
     * @param response server response.
     * @return error message
     */
    public static String getErrorMessageForResponse(@NonNull BaseApplication application, @NonNull ServerResponse response) {
        // A successful response short-circuits to an empty string, so callers can test the result
        // with isEmpty.
        if (response.isSuccess()) {
            return "";
        }
        short err = response.getCode();
        String message;
        switch (err) {
            case 2:
                message = application.getString(application.isFirebaseEnabled() ? ResourceIds.error_code_2_alt : ResourceIds.error_code_2);
                break;
            case 1002:
                message = application.getString(ResourceIds.error_code_1002_with_port, application.getAppUser().port);
                break;
            case 3004:
                // The project id comes from the response, so the lookup succeeds only if
                // UserProfile already holds that project.
                Project objProject = UserProfile.INSTANCE.getProjectById(response.getProjectId());
                if (objProject == null) {
                    message = application.getString(getErrorResIdByCode(err, application.isFirebaseEnabled()));
                } else {
                    String projectName = objProject.getName();
                    if (TextUtils.isEmpty(projectName)) {
                        projectName = application.getString(ResourceIds.default_project_name);
                    }
                    message = application.getString(ResourceIds.error_code_3004_with_project, projectName);
                }
                break;
            default:
                message = application.getString(getErrorResIdByCode(err, application.isFirebaseEnabled()));
        }
        return message;
    }

    public static int getErrorResIdFromFragment(@NonNull Fragment fragment, @NonNull ServerResponse response) {
        // getActivity must be non-null, meaning the fragment must be attached, and its Application
        // must be a BaseApplication.
        BaseApplication ctx = (BaseApplication) fragment.getActivity().getApplication();
        return getErrorResIdForResponse(ctx, response);
    }

    public static int getErrorResIdForResponse(@NonNull BaseApplication application,
                                               @NonNull ServerResponse response) {
        if (response.isSuccess()) {
            // -1 marks success and is not a resource id, so callers check for it before resolving
            // a string.
            return -1;
        }
        short err = response.getCode();
        switch (err) {
            case 2:
                return application.isFirebaseEnabled() ? ResourceIds.error_code_2_alt : ResourceIds.error_code_2;
            case 1002:
                return ResourceIds.error_code_1002_plain;
            case 3004:
                // A known project gives the plain 3004 text, because an id alone carries no
                // project name; an unknown project gives the table entry.
                Project objProject = UserProfile.INSTANCE.getProjectById(response.getProjectId());
                if (objProject == null) {
                    return getErrorResIdByCode(err, application.isFirebaseEnabled());
                } else {
                    return ResourceIds.error_code_3004_plain;
                }
        }
        return getErrorResIdByCode(err, application.isFirebaseEnabled());
    }


    /**
     * Maps each code to its message resource; the short codes from callers are widened to int.
     * Codes 2 and 1002 pick an alternative text when Firebase is enabled, and any code not listed
     * returns error_generic.
     */
    private static int getErrorResIdByCode(int err, boolean isFirebaseEnabled) {
        switch (err) {
            case 11:
                return ResourceIds.error_code_11;
            case 12:
                return ResourceIds.error_code_12;
            case 4000:
                return ResourceIds.error_code_4000;
            case 1:
                return ResourceIds.error_code_1;
            case 2:
                return isFirebaseEnabled ? ResourceIds.error_code_2_alt : ResourceIds.error_code_2;
            case 3:
                return ResourceIds.error_code_3;
            case 4:
                return ResourceIds.error_code_4;
            case 5:
                return ResourceIds.error_code_5;
            case 6:
                return ResourceIds.error_code_6;
            case 7:
                return ResourceIds.error_code_7;
            case 8:
                return ResourceIds.error_code_8;
            case 9:
                return ResourceIds.error_code_9;
            case 17:
                return ResourceIds.error_code_17;
            case 18:
                return ResourceIds.error_code_18;
            case 19:
                return ResourceIds.error_code_19;
            case 20:
                return ResourceIds.error_code_20;
            case 21:
                return ResourceIds.error_code_21;
            case 22:
                return ResourceIds.error_code_22;
            case 1001:
                return ResourceIds.error_code_1001;
            case 1002:
                return isFirebaseEnabled ? ResourceIds.error_code_1002_alt : ResourceIds.error_code_1002;
            case 1003:
                return ResourceIds.error_code_1003;
            case 1004:
                return ResourceIds.error_code_1004;
            case 1005:
                return ResourceIds.error_code_1005;
            case 2000:
                return ResourceIds.error_code_2000;
            case 2001:
                return ResourceIds.error_code_2001;
            case 2002:
                return ResourceIds.error_code_2002;
            case 2003:
                return ResourceIds.error_code_2003;
            case 3001:
                return ResourceIds.error_code_3001;
            case 3002:
                return ResourceIds.error_code_3002;
            case 3003:
                return ResourceIds.error_code_3003;
            case 3004:
                return ResourceIds.error_code_3004;
            case 3006:
                return ResourceIds.error_code_3006;
            case 3007:
                return ResourceIds.error_code_3007;
            case 3008:
                return ResourceIds.error_code_3003;
            case 3009:
                return ResourceIds.error_code_3009;
            default:
                return ResourceIds.error_generic;
        }
    }


}
