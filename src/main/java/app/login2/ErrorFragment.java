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

/**
 * Shows one error message of the reset flow. Its button asks the host to send verification again
 * with the token and email it already holds.
 */
public class ErrorFragment extends Fragment {

    private TextView messageText;

    public ErrorFragment() {
    }

    /**
     * The message is a string resource id kept in the arguments.
     */
    public static ErrorFragment newInstance(int resId) {
        ErrorFragment fragment = new ErrorFragment();

        Bundle args = new Bundle();
        args.putInt("message", resId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        messageText = new TextView(inflater.getContext());
        messageText.setGravity(Gravity.CENTER);
        Bundle bundle = getArguments();
        if (bundle != null) {
            messageText.setText(bundle.getInt("message"));
        }
        layout.addView(messageText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ThemedButton retryButton = new ThemedButton(inflater.getContext());
        retryButton.setText(ResourceIds.actionResetPassword);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    ((AuthCallbacks) activity).resumeReset();
                }
            }
        });
        layout.addView(retryButton, new LinearLayout.LayoutParams(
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
