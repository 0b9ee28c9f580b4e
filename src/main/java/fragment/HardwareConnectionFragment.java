/*
 * Progress screen that walks through three step rows. The image and current step come from the
 * arguments or from saved state, under shared keys. applyTheme tints the icon, builds a new
 * PointProgressDrawable and styles the rows. onResume and onPause start and stop that drawable.
 * setStep may be called at any time: before the view exists it only stores the step, which
 * onViewCreated applies later. Subclasses change the step labels through getStepsResId.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zenbefen.android.provisioning.widget.drawable.PointProgressDrawable;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseThemedFragment;
import app.ids.DeviceIcons;
import app.provisioning.screens.ProvisioningCallbacks;
import app.util.OSUtil;

import provisioning.R;

/**
 * Progress screen while the phone joins the board's access point: the board icon, running dots
 * and the list of steps, those up to the current one shown as reached. Back reports onBack to the
 * hosting activity.
 */
public class HardwareConnectionFragment extends BaseThemedFragment {

    public static HardwareConnectionFragment newInstance(DeviceIcons.IconRef image) {
        return newInstanceWithStep(image, 0);
    }

    public static HardwareConnectionFragment newInstanceWithStep(DeviceIcons.IconRef image, int step) {
        return withArguments(new HardwareConnectionFragment(), image, step);
    }

    /**
     * Generic so subclasses get an instance of their own type back with the same argument keys.
     */
    protected static <T extends HardwareConnectionFragment> T withArguments(T fragment, DeviceIcons.IconRef image, int step) {
        Bundle arguments = new Bundle(2);
        arguments.putParcelable("image", image);
        arguments.putInt("step", step);
        fragment.setArguments(arguments);
        return fragment;
    }

    private ImageView imageView;
    private ImageView pointsView;
    private ThemedTextView[] stepViews;
    private PointProgressDrawable pointsDrawable;

    private DeviceIcons.IconRef image;
    private int step;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() instanceof ProvisioningCallbacks) {
                ((ProvisioningCallbacks) getActivity()).onBack();
            }
        }
    };

    /**
     * The string array naming the steps, in order.
     */
    protected int getStepsResId() {
        return R.array.hardware_connection_steps;
    }

    /**
     * Safe to call before the view exists: updateSteps returns early and onViewCreated applies the
     * stored step.
     */
    public void setStep(int step) {
        this.step = step;
        updateSteps();
    }

    private void updateSteps() {
        // The step views are only set once onCreateView has run.
        if (stepViews == null) {
            return;
        }
        for (int i = 0; i < stepViews.length; i++) {
            // Rows up to and including the step are fully opaque and the rest are dimmed. For step
            // 1, rows 0 and 1 are at alpha 1 and row 2 at 0.4. A step of 2 or more lights all
            // rows; a negative step dims them all.
            stepViews[i].setAlpha(i <= step ? 1f : 0.4f);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        super.applyTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        imageView.setImageResource(DeviceIcons.resolveIcon(image, view.getContext()));
        imageView.setColorFilter(appTheme.parseColor(style.getIconColor()));

        // A new drawable is made each time the theme is applied; onResume and onPause act on
        // whichever one is current.
        pointsDrawable = new PointProgressDrawable(3, OSUtil.dpToPxInt(4f, view.getContext()),
                appTheme.parseColor(style.getStepColor()));
        pointsView.setImageDrawable(pointsDrawable);

        for (ThemedTextView stepView : stepViews) {
            ThemedTextView.applyTextStyle(stepView, appTheme, appTheme.getTextStyle(style.getStepTextStyle()));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hardware_setup, container, false);

        imageView = view.findViewById(R.id.image);
        pointsView = view.findViewById(R.id.points);
        // Always three rows; the length of the step array does not change how many appear.
        stepViews = new ThemedTextView[]{
                view.findViewById(R.id.step_1),
                view.findViewById(R.id.step_2),
                view.findViewById(R.id.step_3)};

        String[] steps = getResources().getStringArray(getStepsResId());
        for (int i = 0; i < stepViews.length; i++) {
            // If the array has fewer than three names, the remaining rows get empty text; names
            // past the third are ignored.
            stepViews[i].setText(i < steps.length ? steps[i] : "");
        }

        view.findViewById(R.id.button_back).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // State is read before the super call, which themes the view and needs the icon.
        if (savedInstanceState == null) {
            // On the first creation the arguments stand in for saved state, since both use the
            // same keys.
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            image = savedInstanceState.getParcelable("image");
            step = savedInstanceState.getInt("step", 0);
        }
        // Falls back to the default board icon so applyTheme always has one to resolve.
        if (image == null) {
            image = DeviceIcons.getDefaultIcon();
        }

        super.onViewCreated(view, savedInstanceState);

        // Runs after the super call so the rows show the step that was just read.
        updateSteps();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until the theme has been applied, so a resume before theming starts nothing.
        if (pointsDrawable != null) {
            pointsDrawable.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pointsDrawable != null) {
            pointsDrawable.stop();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the argument keys, so onViewCreated restores both values the same way it
        // reads them the first time.
        outState.putParcelable("image", image);
        outState.putInt("step", step);
    }
}
