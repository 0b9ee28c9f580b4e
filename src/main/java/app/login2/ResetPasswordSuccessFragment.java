/*
 * Final step of the reset flow: the user types a new password, submitPassword starts
 * CommunicationService with the email and token from the arguments plus that password, and
 * onServerResponse handles the reply. waitingForResponse links the two, so replies that arrive
 * while no request is pending are ignored. While a request is pending the submit button is
 * disabled and relabelled and the host shows its loading state; a failure restores the button and
 * shows an error, and a success hands the email to the host.
 */
package app.login2;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.ResetPasswordAction;
import com.zenbefen.android.model.protocol.response.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseFragment;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.util.ServerErrors;

/**
 * Shown once the reset link was verified: asks for the new password and sends it with the token
 * and email of the link. When the server accepts it, the host ends the flow with the email.
 */
public class ResetPasswordSuccessFragment extends BaseFragment {

    private ThemedEditText passwordField;
    private TextView errorText;
    private ThemedButton submitButton;
    /**
     * True from a submit until the reset reply is handled.
     */
    private boolean waitingForResponse = false;

    public ResetPasswordSuccessFragment() {
    }

    /**
     * Email and token go into the arguments under "email" and "token", the keys that
     * submitPassword and onServerResponse read back.
     */
    public static ResetPasswordSuccessFragment newInstance(String email, String token) {
        ResetPasswordSuccessFragment fragment = new ResetPasswordSuccessFragment();

        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("token", token);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        passwordField = new ThemedEditText(inflater.getContext());
        // The password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordField, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        errorText = new TextView(inflater.getContext());
        // Hidden until validation or a server failure has a message to show.
        errorText.setVisibility(View.GONE);
        layout.addView(errorText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        submitButton = new ThemedButton(inflater.getContext());
        submitButton.setText(ResourceIds.actionResetPassword);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
        layout.addView(submitButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layout;
    }

    private void submitPassword() {
        String password = passwordField.getText().toString();
        // An empty password shows an error and sends nothing; whitespace-only text counts as
        // non-empty and is sent.
        if (TextUtils.isEmpty(password)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(ResourceIdsPrimary.errorPasswordEmpty);
            return;
        }

        Bundle bundle = getArguments();
        // Without arguments there is no email or token to send, so the tap does nothing and no
        // wait starts.
        if (bundle == null) {
            return;
        }
        errorText.setVisibility(View.GONE);
        // Set before the request starts, so even a reply that arrives quickly is accepted.
        waitingForResponse = true;

        FragmentActivity activity = getActivity();
        if (activity instanceof AuthCallbacks) {
            ((AuthCallbacks) activity).showLoading();
        }
        activity.startService(CommunicationService.resetConfirmIntent(activity,
                bundle.getString("email"), bundle.getString("token"), password));

        // Disabled until a reply arrives, so repeated taps cannot send the request twice.
        submitButton.setText(ResourceIds.actionSending);
        submitButton.setEnabled(false);
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        // Replies to other requests are dropped while this fragment has nothing pending.
        if (!waitingForResponse) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Only a reset reply of type RESET settles the request; e.g. a successful reply of another
        // type leaves the wait and the disabled button as they are.
        if (serverResponse instanceof ResetPasswordResponse
                && ((ResetPasswordResponse) serverResponse).getType() == ResetPasswordAction.RESET) {
            waitingForResponse = false;
            if (activity instanceof AuthCallbacks) {
                ((AuthCallbacks) activity).hideLoading();
            }

            // On success the host ends the flow with the email from the arguments, or null without
            // them; the button is left disabled.
            if (serverResponse.isSuccess()) {
                if (activity instanceof AuthCallbacks) {
                    Bundle bundle = getArguments();
                    ((AuthCallbacks) activity).onPasswordEntered(bundle == null ? null : bundle.getString("email"));
                }
            } else {
                // A rejected reset puts the button back to its first label and enables it, so the
                // user can try another password.
                submitButton.setText(ResourceIds.actionResetPassword);
                submitButton.setEnabled(true);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(ResourceIds.errorResetFailed);
            }
        } else if (!serverResponse.isSuccess()) {
            waitingForResponse = false;
            if (activity instanceof AuthCallbacks) {
                ((AuthCallbacks) activity).hideLoading();
            }
            submitButton.setText(ResourceIds.actionResetPassword);
            submitButton.setEnabled(true);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(ServerErrors.getErrorResIdFromFragment(this, serverResponse));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        // Only the error text gets the reset message style; the field and button are not styled
        // here.
        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle(errorText, appTheme, textStyle);
    }
}
