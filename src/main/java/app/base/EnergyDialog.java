/*
 * Shows a non-cancelable themed dialog about an energy amount, with a confirm button and a cancel
 * text. onCreateView finds the views, and the inherited onViewCreated runs applyTheme on them.
 * Only after that does this class read the amount from saved state or arguments. When the amount
 * is positive, the message shows a formatted breakdown against the application's current energy;
 * otherwise it shows a default text. Either click notifies the activity through Listener and then
 * dismisses.
 */
package app.base;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.BaseApplication;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

/**
 * Non-cancelable dialog showing an energy amount.
 */
public final class EnergyDialog extends ThemedDialogFragment {

    public interface Listener {
        void onConfirm();
        void onDismissed();
    }

    private TextView headlineView;
    private TextView messageView;
    private TextView cancelText;

    private ImageView iconView;

    private ThemedButton confirmButton;
    /**
     * One listener serves both clickables. Only the confirm button id counts as confirming, so the
     * cancel text reports a dismissal. The dialog closes in every case, whether or not the
     * activity implements Listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceIdsPrimary.button_confirm) {
                if (getActivity() instanceof Listener) {
                    ((Listener) getActivity()).onConfirm();
                }
            } else {
                if (getActivity() instanceof Listener) {
                    ((Listener) getActivity()).onDismissed();
                }
            }
            dismiss();
        }
    };

    /**
     * Zero means no amount was given and selects the default message.
     */
    private int energy = 0;

    public static EnergyDialog newInstance(int energy) {
        Bundle args = new Bundle(1);
        args.putInt("energy", energy);

        EnergyDialog fragment = new EnergyDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void applyTheme(View rootView, AppTheme appTheme, ProjectStyle colorScheme) {
        // Runs from the inherited onViewCreated, so the views assigned in onCreateView must
        // already exist here.
        super.applyTheme(rootView, appTheme, colorScheme);

        Purchases.LowEnergyAlertStyle styleSettings = appTheme.purchases.lowEnergyAlert;

        iconView.setColorFilter(appTheme.parseColor(styleSettings.batteryColor), PorterDuff.Mode.SRC_ATOP);

        ThemedTextView.applyTextStyleWithCurrentTheme(cancelText,
                appTheme.getTextStyle(styleSettings.cancelTextStyle));
        ThemedTextView.applyTextStyleWithCurrentTheme(headlineView,
                appTheme.getTextStyle(styleSettings.messageTextStyle));
        ThemedTextView.applyTextStyleWithCurrentTheme(messageView,
                appTheme.getTextStyle(styleSettings.messageTextStyle));
        // Set after the text style so this medium size replaces whatever size that style applied.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, appTheme.getMediumTextSize());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel turned off, back presses and outside taps do not close the dialog; only the
        // two clickable views do.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.dialog_energy, container, false);

        headlineView = (TextView) rootView.findViewById(ResourceIdsPrimary.text_headline);
        messageView = (TextView) rootView.findViewById(ResourceIdsPrimary.text_energy_message);
        cancelText = (TextView) rootView.findViewById(ResourceIdsPrimary.text_cancel);

        iconView = (ImageView) rootView.findViewById(ResourceIdsPrimary.icon_battery);

        confirmButton = (ThemedButton) rootView.findViewById(ResourceIdsPrimary.button_confirm);
        confirmButton.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the amount keeps the same message after recreation, since onViewCreated
        // prefers saved state over arguments.
        outState.putInt("energy", energy);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            // A missing key reads as 0 and falls through to the default message.
            energy = savedInstanceState.getInt("energy", 0);
        }

        // The format receives the amount, the balance from getEnergy, and their difference. For
        // example, 10 and 4 give 10, 4, 6. The difference goes negative when the second value is
        // larger, e.g. 10 and 12 give -2.
        if (energy > 0) {
            // The balance is read each time the view is created, so a recreated dialog shows the
            // balance at that moment, not the one from when it first appeared.
            int currentEnergySum = ((BaseApplication) getActivity().getApplication()).getEnergy();
            messageView.setText(getString(ResourceIds.energy_message_format, energy,
                    currentEnergySum, energy - currentEnergySum));
            messageView.setVisibility(View.VISIBLE);
        } else {
            // Negative amounts take this branch too, the same as zero.
            messageView.setText(ResourceIds.energy_message_default);
            messageView.setVisibility(View.VISIBLE);
        }
    }

}
