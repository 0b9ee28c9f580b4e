/*
 * Shows a themed confirmation screen after a reset request. Its only action is a login button that
 * calls navigateToLogin on the hosting activity when the activity implements AuthCallbacks. The
 * loading and server-response callbacks are empty, so nothing received while this screen is shown
 * changes it.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import app.base.BaseFragment;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

public class ResetPasswordInfoFragment extends BaseFragment {

    private TextView statusText;

    public ResetPasswordInfoFragment() {
    }

    /**
     * Left empty: changes in loading state have no effect on this screen.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layoutResetPasswordInfo, container, false);

        statusText = (TextView) view.findViewById(ResourceIdsPrimary.errorText);

        // Because of the activity type check, a host without AuthCallbacks ignores the tap rather
        // than throwing.
        View.OnClickListener navigateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    ((AuthCallbacks) activity).navigateToLogin();
                }
            }
        };
        view.findViewById(ResourceIdsPrimary.loginButton).setOnClickListener(navigateClickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        // The background and header icon tint are taken from the current theme each time the view
        // is created.
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        ((ImageView) view.findViewById(ResourceIdsPrimary.headerIcon)).setColorFilter(appTheme.getPrimaryColor());
    }
}
