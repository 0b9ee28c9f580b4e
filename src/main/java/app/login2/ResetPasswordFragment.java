/*
 * Lets the user enter an address, requests a password reset through CommunicationService, and
 * updates the screen as responses and service-status changes arrive. onCreateView binds the views
 * and enables the submit button only while the text passes EmailValidator. On submit it stores the
 * address, shows loading and starts the service. onViewCreated themes the views and prefills the
 * address from the arguments. The waitingForResponse flag, set on submit, decides whether later
 * status changes and non-reset responses are acted on, and a ResetPasswordResponse clears it.
 * onCreateView must run before onViewCreated and onResume, which use the fields it assigns.
 */
package app.login2;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.ResetPasswordResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseFragment;
import app.ids.BaseApplication;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.util.OSUtil;
import app.util.ServerErrors;

public class ResetPasswordFragment extends BaseFragment {

    private ThemedEditText emailField;
    private TextView backLabel;
    private TextView errorText;
    private ThemedButton submitButton;
    private ImageView logoIcon;
    /**
     * Set true only by the submit click and cleared only when a ResetPasswordResponse arrives, so
     * any other response or status change while it is true is treated as part of the pending
     * request.
     */
    private boolean waitingForResponse = false;
    /**
     * Holds the address read at submit time, not the text currently in the field, so showResetInfo
     * receives what was actually sent.
     */
    private String email;

    public ResetPasswordFragment() {
    }

    public static ResetPasswordFragment newInstance(String email) {
        ResetPasswordFragment fragment = new ResetPasswordFragment();

        Bundle args = new Bundle();
        args.putString("email", email);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onServiceStatusChanged(int serviceState, int previousState, int newState) {
        // Status changes while no request is pending are ignored.
        if (waitingForResponse) {
            if (previousState == 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(ResourceIds.errorConnection);

                // Stopping the service ends the attempt, but waitingForResponse stays true here,
                // so a later response still takes the waiting branch.
                getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        if (serverResponse instanceof ResetPasswordResponse) {
            if (getActivity() instanceof AuthCallbacks) {
                ((AuthCallbacks) getActivity()).hideLoading();
            }

            ResetPasswordResponse passwordResponse = (ResetPasswordResponse) serverResponse;
            // Only responses whose type is 0 change the screen; any other type just clears the
            // waiting flag below.
            if (passwordResponse.getType() == 0) {
                if (serverResponse.isSuccess()) {
                    if (getActivity() instanceof AuthCallbacks) {
                        ((AuthCallbacks) getActivity()).showResetInfo(email);
                    }
                } else {
                    submitButton.setText(ResourceIds.actionResetPassword);
                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1f);

                    errorText.setVisibility(View.VISIBLE);
                    // Server code 6 gets its own message; every other failure code falls back to
                    // the generic reset-failed text.
                    if (serverResponse.getCode() == 6) {
                        errorText.setText(ResourceIds.errorResetDenied);
                    } else {
                        errorText.setText(ResourceIds.errorResetFailed);
                    }
                }
            }

            waitingForResponse = false;
        } else {
            // The button is restored for every non-reset response, whether or not a request is
            // pending, so it can be pressed again.
            submitButton.setText(ResourceIds.actionResetPassword);
            submitButton.setEnabled(true);
            submitButton.setAlpha(1f);

            if (waitingForResponse) {
                if (getActivity() instanceof AuthCallbacks) {
                    ((AuthCallbacks) getActivity()).hideLoading();
                }

                if (!serverResponse.isSuccess()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(ServerErrors.getErrorResIdFromFragment(this, serverResponse));
                }

                // As in the status path, any other response arriving mid-request stops the service
                // instead of waiting further.
                getActivity().stopService(new Intent(getActivity(), CommunicationService.class));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layoutResetPassword, container, false);

        emailField = (ThemedEditText) view.findViewById(ResourceIdsPrimary.emailInput);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                // Runs on every edit, including the setText in onViewCreated. A prefilled address
                // that passes validation therefore leaves the button enabled from the start, and
                // an invalid one disables it at half alpha.
                boolean isValid = validation.EmailValidator.getInstance().isValid(input);
                if (isValid) {
                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1f);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setAlpha(.5f);
                }
            }
        });

        backLabel = (TextView) view.findViewById(ResourceIdsPrimary.backLabel);
        logoIcon = (ImageView) view.findViewById(ResourceIdsPrimary.backIcon);

        // One listener is shared by the back label and the back icon, so both take the same route
        // back.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    ((AuthCallbacks) activity).navigateBack();
                }
            }
        };

        backLabel.setOnClickListener(onClickListener);
        logoIcon.setOnClickListener(onClickListener);

        errorText = (TextView) view.findViewById(ResourceIdsPrimary.errorText);

        submitButton = (ThemedButton) view.findViewById(ResourceIdsPrimary.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Without a network the request is not started, and waitingForResponse and the
                // button keep their current state.
                if (!OSUtil.isNetworkConnected(context)) {
                    errorText.setText(ResourceIds.errorNoNetwork);
                    return;
                }

                errorText.setVisibility(View.GONE);

                waitingForResponse = true;
                // The address is read from the field here, so edits made after submit do not
                // change what the response handlers report.
                email = emailField.getText().toString();

                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    ((AuthCallbacks) activity).showLoading();
                }

                ((BaseApplication) activity.getApplication()).getAppUser().login = email;

                // Starting the service with an intent built for this address is what sends the
                // reset request.
                activity.startService(CommunicationService.resetStartIntent(activity, email));

                // The button is disabled until a response re-enables it, so a second tap cannot
                // start another request while one is pending.
                submitButton.setText(ResourceIds.actionSending);
                submitButton.setEnabled(false);
                submitButton.setAlpha(.5f);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        InputMethodManager imm = (InputMethodManager) emailField.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        emailField.requestFocus();
        if (imm != null) {
            // The field is focused first, and the keyboard is then toggled with SHOW_FORCED so
            // typing can start without a tap each time the screen resumes.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle(((TextView) view.findViewById(ResourceIdsPrimary.resetMessage)), appTheme, textStyle);
        ThemedTextView.applyTextStyle(backLabel, appTheme, textStyle);

        // Chooses a contrasting color: the theme's dark color on a light theme, its light color
        // otherwise, used for both the back label and the tinted icon.
        int textColor = appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor();
        backLabel.setTextColor(textColor);
        logoIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

        Bundle bundle = getArguments();
        if (bundle != null) {
            emailField.setText(bundle.getString("email"));
            // Moves the cursor to the end of the prefilled text; emailField and the other fields
            // used here were assigned in onCreateView, which runs first.
            emailField.setSelection(emailField.getText().length());
        }
    }

}
