/*
 * Step control of the vertical step type; it shows the up-arrow drawable for the up direction and
 * the down-arrow drawable otherwise.
 */
package app.widget.controls;

import com.zenbefen.android.model.enums.WidgetType;

import app.ids.Drawables;

public class VerticalStepWidget extends StepWidgetController {

    public VerticalStepWidget() {
        super(WidgetType.VERTICAL_STEP);
    }

    @Override
    protected int getArrowResource(boolean upDirection) {
        return upDirection ? Drawables.stepUp : Drawables.stepDown;
    }

}
