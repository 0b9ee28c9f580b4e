/*
 * Edits a video widget's URL through one text field. On save, the trimmed URL is written to the
 * widget and sent as a URL property-change action through sendAction. shouldSendUpdate returns
 * false, so the base class is told not to send its own update.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.SetWidgetPropertyAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.widget.themed.ThemedEditText;

import app.auth.AbstractEditActivity;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public final class VideoEditActivity extends AbstractEditActivity {

    private ThemedEditText urlEditText;

    /**
     * Puts the project id under "projId" and the widget id under "id".
     */
    public static Intent createIntent(Context context, int projectId, Video widget) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.videoEdit;
    }

    @NonNull
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.VIDEO;
    }

    @Override
    protected void findViews() {
        super.findViews();

        TextView labelView = findViewById(ViewIds.labelView);
        labelView.setText(StringIds.videoLabel);

        urlEditText = findViewById(ViewIds.editText);
        urlEditText.setHint(StringIds.videoHint);
        urlEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    @Override
    protected void updateWidget(@NonNull Widget widget) {
        saveWidget((Video) widget);
    }

    @Override
    protected boolean shouldSendUpdate() {
        return false;
    }

    @Override
    protected void onWidgetLoaded(Widget widget) {
        loadWidget((Video) widget);
    }

    protected void saveWidget(@NonNull Video video) {
        String url = urlEditText.getText().toString().trim();
        video.setUrl(url);
        sendAction(SetWidgetPropertyAction.newPropertyChangeAction(projectId, widgetId, WidgetProperty.URL, url));
    }

    protected void loadWidget(@NonNull Video video) {
        // onWidgetLoaded is overridden to call this method, so the base class's handling is
        // invoked explicitly here.
        super.onWidgetLoaded(video);
        urlEditText.setText(video.getUrl());
    }

}
