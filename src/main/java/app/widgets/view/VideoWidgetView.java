/*
 * Extends the video widget with a layout that adds a settings button. When the widget's URL is
 * empty or invalid, it shows a setup prompt instead of the player. onBindViews makes taps on the
 * player toggle playback and the overlay buttons, and installs two ParentClickListener instances
 * on the background and the settings button. setClickListener later points both at one outer
 * listener with different parent depths. onUnbindViews clears the listeners and nulls the fields,
 * so onApplyTheme, setEnabledState and setClickListener must run between bind and unbind.
 */
package app.widgets.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import cc.zenbefen.appexport.cc.zenbefen.appexport.exportedapp.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.OffsetImageButton;
import com.zenbefen.android.widget.VideoPlayerView;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class VideoWidgetView extends app.widget.VideoWidget {

    private OffsetImageButton settingsButton;
    private VideoWidgetView.ParentClickListener primaryClickHandler;
    private VideoWidgetView.ParentClickListener settingsClickHandler;

    public VideoWidgetView() {
        super(R.layout.control_video_extended);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        Video videoWidget = (Video) widget;
        VideoPlayerView videoPlayer = getVideoView();
        TextView emptyView = getEmptyView();

        String url = videoWidget.getUrl();
        // A URL that fails isValidUrl is replaced by "", so invalid, null and empty URLs all take
        // the prompt branch.
        boolean isEmpty = TextUtils.isEmpty(Video.isValidUrl(url) ? url : "");
        if (isEmpty) {
            emptyView.setText(R.string.prompt_video_setup);
            ThemedTextView.applyTextStyleWithCurrentTheme(emptyView, getErrorTextStyle());
            emptyView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.INVISIBLE);
            // A previously loaded video is cleared only if one is set, so the hidden player no
            // longer holds an old video.
            if (videoPlayer.getVideoUri() != null) {
                videoPlayer.clearVideo();
            }
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            // The superclass update runs only for a valid URL, and the prompt is hidden before it
            // runs.
            super.onWidgetUpdate(view, project, widget);
        }
    }

    @Override
    protected void showEmptyMessage(TextView emptyView) {
        // Uses the same prompt text as the empty-URL branch of onWidgetUpdate.
        emptyView.setText(R.string.prompt_video_setup);
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager,
                                AppTheme appTheme, Widget widget) {
        super.onApplyTheme(context, view, themesManager, appTheme, widget);

        int primaryColor = appTheme.parseColor(appTheme.getPrimaryColor());
        // SRC_ATOP tints the button's opaque pixels with the theme's primary color, replacing any
        // earlier filter such as the white one set at bind.
        this.settingsButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void onBindViews(Context context, View widgetView, Project project, Widget widget) {
        super.onBindViews(context, widgetView, project, widget);
        VideoPlayerView videoPlayer = getVideoView();
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set on the player, so v is always that player view.
                VideoPlayerView private_mediaPlayer = (VideoPlayerView) v;
                // Taps before any video is loaded do nothing.
                if (private_mediaPlayer.getVideoUri() != null) {
                    ViewParent parent = v.getParent();
                    // The overlay buttons are searched from the player's grandparent, two levels
                    // up.
                    View button = ((View) parent.getParent());
                    View button2 = button.findViewById(R.id.action_playpause);
                    View button3 = button.findViewById(R.id.action_settings);
                    // Pausing reveals the play/pause and settings buttons, and starting playback
                    // hides them.
                    if (private_mediaPlayer.isPlaying()) {
                        private_mediaPlayer.pause();
                        button2.setVisibility(View.VISIBLE);
                        button3.setVisibility(View.VISIBLE);
                    } else {
                        private_mediaPlayer.start();
                        button2.setVisibility(View.INVISIBLE);
                        button3.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        primaryClickHandler = new VideoWidgetView.ParentClickListener();
        getBackgroundView().setOnClickListener(primaryClickHandler);

        settingsClickHandler = new VideoWidgetView.ParentClickListener();
        settingsButton = (OffsetImageButton) widgetView.findViewById(R.id.action_settings);
        settingsButton.setColorFilter(Color.WHITE);
        settingsButton.setOnClickListener(settingsClickHandler);
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        // Listeners are detached while settingsButton is still set; the fields are nulled only
        // after the superclass unbinds.
        getBackgroundView().setOnClickListener(null);
        settingsButton.setOnClickListener(null);
        super.onUnbindViews(widgetView);

        settingsButton = null;
        primaryClickHandler = null;
        settingsClickHandler = null;
    }

    @Override
    public void setEnabledState(View widgetView, Project project, Widget widget, boolean enabled) {
        super.setEnabledState(widgetView, project, widget, enabled);
        // Only disabling touches the settings button; enabling leaves its visibility unchanged.
        if (!enabled) {
            settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setClickListener(View widgetView, Widget widget, View.OnClickListener listener) {
        // widgetView and widget are unused. Background clicks are passed up one parent and
        // settings clicks up two.
        primaryClickHandler.configure(listener, 1);
        settingsClickHandler.configure(listener, 2);
    }

    /**
     * Handles click propagation in case when the actual view is deep in the view hierarchy.
     */
    protected final static class ParentClickListener
            implements View.OnClickListener {

        private View.OnClickListener delegate;
        /**
         * Until configure is called, delegate is null and onClick drops every click, whatever the
         * depth.
         */
        private int parentDepth = 0;

        void configure(View.OnClickListener delegate, int parentDepth) {
            this.delegate = delegate;
            this.parentDepth = parentDepth;
        }

        @Override
        public void onClick(View sender) {
            if (delegate == null) {
                return;
            }

            for (int i = parentDepth; i > 0; i--) {
                // For example, depth 2 from the settings button passes its grandparent to the
                // delegate. Each ancestor is cast to View.
                sender = (View) sender.getParent();
            }

            delegate.onClick(sender);
        }
    }

}
