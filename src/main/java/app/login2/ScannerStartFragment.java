package app.login2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import res.StringIds;

/**
 * First step of the reset flow when the link comes as a QR code: scan it (the host asks for the
 * camera first) or enter the account email instead.
 */
public class ScannerStartFragment extends Fragment {

    private TextView messageText;

    public ScannerStartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        messageText = new TextView(inflater.getContext());
        messageText.setGravity(Gravity.CENTER);
        messageText.setText(ResourceIds.infoMessage);
        layout.addView(messageText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ThemedButton scanButton = new ThemedButton(inflater.getContext());
        scanButton.setText(StringIds.scanQrButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    ((AuthCallbacks) activity).requestCameraPermission();
                }
            }
        });
        layout.addView(scanButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ThemedButton emailButton = new ThemedButton(inflater.getContext());
        emailButton.setText(ResourceIdsPrimary.forgotPasswordTitle);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    ((AuthCallbacks) activity).showEmailForm();
                }
            }
        });
        layout.addView(emailButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle(messageText, appTheme, textStyle);
    }
}
