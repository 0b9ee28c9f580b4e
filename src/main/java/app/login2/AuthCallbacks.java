/*
 * Callback contract between the reset-password fragments and their activity: each fragment first
 * checks that the activity implements it, then calls one method per user step, with showLoading
 * and hideLoading bracketing the password request.
 */
package app.login2;

/**
 * Host of the reset-password fragments. Each fragment hands the next step of the flow to the
 * activity through these calls, and does nothing when its host does not implement them.
 */
public interface AuthCallbacks {

    void showEmailForm();

    void requestCameraPermission();

    void onResetCancelled();

    void showLoading();

    void hideLoading();

    /**
     * Sends verification again for a token and email already known; nothing is sent otherwise.
     */
    void resumeReset();

    void onPasswordFormRequested(String password);

    /**
     * The new password was saved for this email (null when unknown); the flow ends.
     */
    void onPasswordEntered(String email);

    void sendResetEmail(String email);

    void showResetInfo(String email);

    void navigateBack();

    void navigateToLogin();
}
