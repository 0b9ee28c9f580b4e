/*
 * Shows a text model in the value view of a value widget layout, using the model's text, color,
 * font size and alignment, after the base class has done its own update.
 */
package app.ui.widget;

import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Text;
import com.zenbefen.android.widget.dashboard.views.WidgetValueLayout;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;

import app.widget.base.ValueWidgetView;

public class TextWidgetAdapter extends ValueWidgetView {

    public TextWidgetAdapter() {
        super(WidgetType.TEXT);
    }

    @Override
    public void onWidgetUpdate(View widget, Project project, Widget data) {
        // The base update runs first, so the text, color, font size and gravity set below take
        // effect over it.
        super.onWidgetUpdate(widget, project, data);

        FontSizeDependentTextView valueView = ((WidgetValueLayout) widget).getValueView();

        Text entityText = (Text) data;
        valueView.setText(entityText.getText());
        valueView.setTextColor(entityText.getColor());
        valueView.setFontSize(entityText.getFontSize());
        valueView.setGravity(entityText.getAlignment().getGravity());
    }

    @Override
    protected FontSize getFontSize(Widget data) {
        return ((Text) data).getFontSize();
    }

    @Override
    protected void applyValueStyle(FontSizeDependentTextView textView) {
        // Lets text wrap onto as many as 100 lines, with an ellipsis at the end of the last line
        // shown.
        textView.setMaxLines(100);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setPaddingRelative(0, 0, 0, 0); //remove padding
    }
}
