/*
 * A connection progress screen showing the configuration steps: it reuses
 * HardwareConnectionFragment's layout, theming and step dimming, and changes only the string array
 * of step names.
 */
package fragment;

import app.ids.DeviceIcons;

import provisioning.R;

/**
 * Progress screen while the board takes its configuration, the phone returns to its network and
 * the device comes online; the same screen as HardwareConnectionFragment with its own steps.
 */
public class HardwareConfigurationFragment extends HardwareConnectionFragment {

    public static HardwareConfigurationFragment newInstance(DeviceIcons.IconRef image) {
        // Starts at step 0, so only the first configuration step is fully visible.
        return newInstanceWithStep(image, 0);
    }

    public static HardwareConfigurationFragment newInstanceWithStep(DeviceIcons.IconRef image, int step) {
        return withArguments(new HardwareConfigurationFragment(), image, step);
    }

    @Override
    protected int getStepsResId() {
        // Read in the parent's onCreateView, so this array sets the labels of the three step rows.
        return R.array.hardware_configuration_steps;
    }
}
