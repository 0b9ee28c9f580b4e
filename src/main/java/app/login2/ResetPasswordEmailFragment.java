/*
 * Shows a themed screen for an address passed in through newInstance. When its continue button is
 * tapped, it hands that address to the hosting activity's sendResetEmail, if the activity
 * implements AuthCallbacks. The address travels through the fragment arguments under the "email"
 * key, is copied into a field in onCreateView, and is read later by the click listener.
 * onViewCreated then colors the background, header icon and message text from the current theme.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseEmailFragment;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public class ResetPasswordEmailFragment extends BaseEmailFragment {

    /**
     * Stays null when the fragment was created without arguments, and the click then passes null
     * on.
     */
    private String email;

    public ResetPasswordEmailFragment() {
    }

    public static ResetPasswordEmailFragment newInstance(String email) {
        ResetPasswordEmailFragment fragment = new ResetPasswordEmailFragment();

        Bundle args = new Bundle();
        // The framework keeps fragment arguments when it recreates the fragment, so the address
        // survives where a constructor parameter would be lost.
        args.putString("email", email);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layoutResetPasswordEmail, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            email = bundle.getString("email");
        }

        view.findViewById(ResourceIdsPrimary.continueButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host check avoids a ClassCastException when the activity does not implement
                // AuthCallbacks; the tap is then ignored.
                if (getActivity() instanceof AuthCallbacks) {
                    ((AuthCallbacks) getActivity()).sendResetEmail(email);
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        ((ImageView) view.findViewById(ResourceIdsPrimary.headerIcon)).setColorFilter(appTheme.getPrimaryColor());
        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle(((TextView) view.findViewById(ResourceIdsPrimary.emailMessage)), appTheme, textStyle);
    }
}
