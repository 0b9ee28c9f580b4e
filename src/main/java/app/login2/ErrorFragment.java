/*
 * Error step of the reset flow: newInstance stores a string resource id in the arguments, and
 * onCreateView shows that message over one retry button.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ids.ResourceIds;

/**
 * Shows one error message of the reset flow. Its button asks the host to send verification again
 * with the token and email it already holds.
 */
public class ErrorFragment extends MessageFragment {

    public ErrorFragment() {
    }

    /**
     * The message is a string resource id kept in the arguments.
     */
    public static ErrorFragment newInstance(int resId) {
        ErrorFragment fragment = new ErrorFragment();

        Bundle args = new Bundle();
        // The "message" key must match the one read in onCreateView; arguments survive fragment
        // recreation, while fields do not.
        args.putInt("message", resId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the id is 0, which createMessageLayout treats as no text.
        LinearLayout layout = createMessageLayout(inflater, bundle != null ? bundle.getInt("message") : 0);
        // The button has the reset-password label and hands the retry to the host.
        addButton(layout, ResourceIds.actionResetPassword, new Action() {
            @Override
            public void run(AuthCallbacks callbacks) {
                callbacks.resumeReset();
            }
        });
        return layout;
    }
}
