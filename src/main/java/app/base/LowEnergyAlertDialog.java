/*
 * Presents a themed alert with a caller-supplied message and a pair of accept and dismiss buttons.
 * newInstance stores the message and the tag. onViewCreated reloads them, saved state first and
 * then arguments, and shows the message. Before that, the inherited onViewCreated calls
 * applyTheme, which tints the icon and the detail text with the theme's critical color. Accepting
 * calls the activity's Listener with the stored tag, and both buttons then dismiss. The two static
 * helpers build pluralized message strings that callers can pass in as the message.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.ids.ResourceIdsTertiary;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

public final class LowEnergyAlertDialog extends ThemedDialogFragment {

    /**
     * Only acceptance is reported; dismissing produces no callback.
     */
    public interface Listener {
        void onAccept(String id);
    }

    private static final String TAG = "tag";

    private static final String MSG = "msg";

    private String tag;
    private String message;

    private TextView messageView;
    private TextView detailView;

    private ImageView iconView;

    private ThemedButton primaryButton;
    private ThemedButton secondaryButton;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the accept button just closes the dialog. The tag is read at
            // click time, so it holds whatever onViewCreated loaded.
            if (v.getId() == ResourceIdsPrimary.button_accept) {
                if (getActivity() instanceof Listener) {
                    ((Listener) getActivity()).onAccept(tag);
                }
            }
            dismiss();
        }
    };

    /**
     * The count is passed twice: once to pick the plural form and once as its format argument. For
     * a count of 3, the form for 3 is chosen and its placeholder becomes 3, and that phrase is
     * then inserted into the shared message format.
     */
    public static String getQuantityMessageA(Context context, int count) {
        Resources resources = context.getResources();
        String string = resources.getString(ResourceIds.quantity_message_format,
                resources.getQuantityString(ResourceIdsTertiary.quantity_a, count, count));
        return string;
    }

    /**
     * Same as getQuantityMessageA but with the other plural resource; both share one outer format.
     */
    public static String getQuantityMessageB(Context context, int count) {
        Resources resources = context.getResources();
        String string = resources.getString(ResourceIds.quantity_message_format,
                resources.getQuantityString(ResourceIdsTertiary.quantity_b, count, count));
        return string;
    }

    /**
     * The message comes before the tag in the parameters. Swapping them would display the tag as
     * text and report the message on accept.
     */
    public static LowEnergyAlertDialog newInstance(String message, String tag) {
        Bundle args = new Bundle(2);
        args.putString(MSG, message);
        args.putString(TAG, tag);

        LowEnergyAlertDialog fragment = new LowEnergyAlertDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyTheme(View rootView, AppTheme appTheme, ProjectStyle colorScheme) {
        super.applyTheme(rootView, appTheme, colorScheme);

        ThemesManager themesManager = ThemesManager.getInstance();
        Purchases.LowEnergyAlertStyle styleSettings = appTheme.purchases.lowEnergyAlert;

        // The same critical color tints the icon here and the detail text below, so the two match.
        int criticalColor = appTheme.getCriticalColor();
        iconView.setColorFilter(criticalColor, PorterDuff.Mode.SRC_ATOP);

        primaryButton.applyTheme2(appTheme);
        secondaryButton.applyTheme2(appTheme);

        ThemedTextView.applyTextStyleWithCurrentTheme(messageView,
                appTheme.getTextStyle(styleSettings.messageTextStyle));
        ThemedTextView.applyTextStyleWithCurrentTheme(detailView,
                appTheme.getTextStyle(styleSettings.messageTextStyle));
        // Set after the text style so the critical color overrides the style's color.
        detailView.setTextColor(criticalColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.dialog_low_energy_alert, container, false);

        messageView = (TextView) rootView.findViewById(ResourceIdsPrimary.text_message);
        detailView = (TextView) rootView.findViewById(ResourceIdsPrimary.text_detail);

        iconView = (ImageView) rootView.findViewById(ResourceIdsPrimary.icon);

        primaryButton = (ThemedButton) rootView.findViewById(ResourceIdsPrimary.button_accept);
        secondaryButton = (ThemedButton) rootView.findViewById(ResourceIdsPrimary.button_dismiss);

        primaryButton.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both values are saved so a recreated dialog keeps its text and still reports the right
        // tag.
        outState.putString(MSG, message);
        outState.putString(TAG, tag);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state wins; the arguments are used only on first creation.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MSG);
            tag = savedInstanceState.getString(TAG);
        }

        // Runs after theming, because super.onViewCreated above has already called applyTheme.
        messageView.setText(message);
    }

}
