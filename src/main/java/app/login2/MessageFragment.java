/*
 * Base for code-built message steps of the reset flow: subclasses call createMessageLayout and
 * then addButton for each choice from onCreateView, and onViewCreated then paints the background
 * and styles the message from the current theme. Each button's Action reaches the host only if it
 * implements AuthCallbacks.
 */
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

/**
 * A step of the reset flow built in code: a message over a column of buttons that call the host's
 * AuthCallbacks, in the theme's reset message style.
 */
abstract class MessageFragment extends Fragment {

    /**
     * Set by createMessageLayout and styled in onViewCreated, so subclasses must create the layout
     * in onCreateView before the view is created.
     */
    private TextView messageText;

    /** A column holding the message; a resource id of 0 leaves it empty. */
    LinearLayout createMessageLayout(LayoutInflater inflater, int messageResId) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        messageText = new TextView(inflater.getContext());
        messageText.setGravity(Gravity.CENTER);
        if (messageResId != 0) {
            messageText.setText(messageResId);
        }
        // Added first, so the message sits above every button added later.
        layout.addView(messageText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** A button under the message; a tap goes to the host when it takes AuthCallbacks. */
    void addButton(LinearLayout layout, int textResId, final Action action) {
        ThemedButton button = new ThemedButton(layout.getContext());
        button.setText(textResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached; instanceof then fails and the
                // tap is ignored, as it is for hosts without AuthCallbacks.
                FragmentActivity activity = getActivity();
                if (activity instanceof AuthCallbacks) {
                    action.run((AuthCallbacks) activity);
                }
            }
        });
        layout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The theme is read when the view is created, so a later theme change shows only after the
        // view is rebuilt.
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        view.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        TextStyle textStyle = appTheme.getTextStyle(appTheme.login.resetMessageTextStyle);
        ThemedTextView.applyTextStyle(messageText, appTheme, textStyle);
    }

    /**
     * One step to run on the host; the anonymous implementations in subclasses pick the
     * AuthCallbacks method.
     */
    interface Action {
        void run(AuthCallbacks callbacks);
    }
}
