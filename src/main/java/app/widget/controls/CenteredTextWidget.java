/*
 * Slider control built on the centered-control layout. After the base slider binds its views, it
 * centers the text of both the name label and the pin value label. Either label is skipped when
 * its getter returns null.
 */
package app.widget.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;

import app.ids.LayoutIds;

public class CenteredTextWidget extends SliderWidget {

    public CenteredTextWidget() {
        super(LayoutIds.centeredControl);
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget wg) {
        super.onBindViews(context, view, project, wg);

        TextView nameLabel = getNameLabel();
        if (nameLabel != null) {
            nameLabel.setGravity(Gravity.CENTER);
        }
        TextView valueLabel = getPinLabel();
        if (valueLabel != null) {
            valueLabel.setGravity(Gravity.CENTER);
        }
    }
}
