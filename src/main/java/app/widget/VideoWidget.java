/*
 * Shows a video stream inside a rounded themed frame, with a URL caption, a loading spinner, a
 * message view and a thumbnail overlay. onBindViews must run first: it looks up the child views,
 * wires the click, playing, error, completion and info listeners, and loads the widget's URL.
 * onWidgetUpdate and setEnabledState then start, pause or swap the video as the URL and enabled
 * state change. The listeners flip the spinner, message and thumbnail visibility from player
 * callbacks. onUnbindViews stops playback and drops every view reference, so the view-based
 * methods need a fresh bind before use.
 */
package app.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.widget.VideoPlayerView;
import com.zenbefen.android.widget.dashboard.views.video.RoundedVideoLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.util.OSUtil;

import app.widget.base.BaseWidgetView;

/**
 * UI implementation of the Video widget.
 */
public class VideoWidget extends BaseWidgetView {

    private RoundedVideoLayout videoLayout;
    private VideoPlayerView videoView;
    private ProgressBar progressBar;
    private TextView urlView;
    private TextView emptyView;
    private ImageView thumbnailView;
    private View backgroundView;

    private TextStyle errorTextStyle;
    /**
     * Created in onBindViews and given its text style in onApplyTheme, so onApplyTheme relies on
     * binding having happened first.
     */
    private VideoErrorListener errorListener;

    public VideoWidget() {
        super(LayoutIds.videoDisplay);
    }

    @Override
    public void onWidgetUpdate(View root, Project project, Widget widget) {
        // A URL that fails Video.isValidUrl is treated exactly like an empty one, here and
        // wherever else the URL is read.
        Video vw = (Video) widget;
        String url = vw.getUrl();
        if (!Video.isValidUrl(url)) {
            url = "";
        }

        if (TextUtils.isEmpty(url)) {
            urlView.setText("");

            // Clears the loaded video only when one is set. Both the player and the message stay
            // hidden while no usable URL is configured.
            if (videoView.getVideoUri() != null) {
                videoView.clearVideo();
            }

            videoView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            urlView.setText(url);

            Uri newUri = Uri.parse(url);

            Uri oldUri = videoView.getVideoUri();
            // The player is reset only when the URL actually changed, so repeated updates with the
            // same URL do not restart playback. A new URL is started here only while the project
            // is active.
            if (oldUri == null || !newUri.equals(videoView.getVideoUri())) {
                videoView.stopPlayback();
                videoView.setVideoURI(newUri);
                if (project.isActive()) {
                    videoView.start();
                }
            }

            if (videoView.getVisibility() == View.INVISIBLE) {
                videoView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected View getBackgroundView() {
        return backgroundView;
    }

    protected TextStyle getErrorTextStyle() {
        return errorTextStyle;
    }

    protected TextView getEmptyView() {
        return emptyView;
    }

    protected VideoPlayerView getVideoView() {
        return videoView;
    }

    /**
     * Hook for subclasses; this version shows the same text that VideoErrorListener shows on
     * failure.
     */
    protected void showEmptyMessage(TextView emptyView) {
        emptyView.setText(ResourceIds.videoError);
    }

    @Override
    protected void applyThemeStyles(Context context, View root, ThemesManager themesManager, AppTheme appTheme, Project project) {
        super.applyThemeStyles(context, root, themesManager, appTheme, project);
        // Passes the widget background color to the rounded frame after the base styling has run.
        videoLayout.setParentBackgroundColor(appTheme.getWidgetBackgroundColor());
    }

    @Override
    public void onAttach(View root) {
        // Attach and detach only toggle the rounded frame's visibility; no player call is made
        // here.
        videoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach(View root) {
        videoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onApplyTheme(Context context, View root, ThemesManager themesManager, AppTheme theme, Widget widget) {
        //applying loader style
        ProjectStyle ps = theme.projectStyle;
        int indicatorColor = theme.parseColor(ps.getLoaderIndicatorColor(), ps.getLoaderIndicatorAlpha());
        // SRC_ATOP tints the indeterminate drawable with the loader color while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);

        //applying base widget style
        VideoStyle vs = theme.widget.video;
        ThemedTextView.applyTextStyle(urlView, theme, theme.getTextStyle(vs.getUrlTextStyle()));
        // The error style is kept for getErrorTextStyle and also handed to the error listener,
        // which applies it when playback fails.
        errorTextStyle = new TextStyle(theme.getTextStyle(vs.getErrorTextStyle()));
        errorListener.setTextStyle(new TextStyle(errorTextStyle));

        TextStyle emptyTextStyle = new TextStyle(theme.getTextStyle(vs.getEmptyTextStyle()));

        String url = ((Video) widget).getUrl();
        if (!Video.isValidUrl(url)) {
            url = "";
        }
        boolean isEmpty = TextUtils.isEmpty(url);

        // The message view is styled for the state it is expected to show: the empty style when no
        // usable URL exists, the error style otherwise.
        if (isEmpty) {
            ThemedTextView.applyTextStyle(emptyView, theme, emptyTextStyle);
        } else {
            ThemedTextView.applyTextStyle(emptyView, theme, errorTextStyle);
        }

        //styling background
        WidgetBaseStyle wbs = theme.widget;
        int bgColor = theme.parseColor(vs.getBackgroundColor());
        int cornerRadius = OSUtil.dpToPxInt(wbs.getCornerRadius(), context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(bgColor);
        // A zero-width stroke in the fill color draws no visible border.
        drawable.setStroke(0, bgColor);
        backgroundView.setBackground(drawable);

        //styling corner radius
        cornerRadius = OSUtil.dpToPxInt(wbs.getCornerRadius(), context);
        // The video frame gets the same pixel radius as the background drawable, so its corners
        // line up with the background.
        videoLayout.setCornerRadius(cornerRadius);
    }

    @Override
    protected void onBindViews(Context context, View root, Project project, Widget widget) {
        videoLayout = root.findViewById(ResourceIdsPrimary.videoLayout);
        videoView = root.findViewById(ResourceIdsPrimary.videoView);
        progressBar = root.findViewById(ResourceIdsPrimary.progressBar);
        urlView = root.findViewById(ResourceIdsPrimary.videoUrl);
        emptyView = root.findViewById(ResourceIdsPrimary.videoMessage);
        thumbnailView = root.findViewById(ResourceIdsPrimary.videoThumbnail);
        backgroundView = root.findViewById(ResourceIdsPrimary.videoBackground);

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the thumbnail through the player's grandparent, so the layout must keep
                // the thumbnail inside that ancestor. Taps do nothing until a URI is loaded; after
                // that they toggle play and pause, showing the thumbnail while paused.
                View parent = (View) v.getParent().getParent();
                View thumbnail = parent.findViewById(ResourceIdsPrimary.videoThumbnail);
                VideoPlayerView videoPlayerView = (VideoPlayerView) v;
                if (videoPlayerView.getVideoUri() != null) {
                    if (videoPlayerView.isPlaying()) {
                        videoPlayerView.pause();
                        thumbnail.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayerView.start();
                        thumbnail.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        videoView.setOnVideoPlayingListener(new VideoPlayerView.VideoPlayingListener() {
            @Override
            public void onPlayingStarted(VideoPlayerView view) {
                // Uses the same grandparent lookup to hide the spinner once playback reports it
                // has started.
                View parent = (View) view.getParent().getParent();
                ProgressBar progressBar = parent.findViewById(ResourceIdsPrimary.progressBar);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // The listeners hold direct references to these views rather than reading the widget's
        // fields.
        errorListener = new VideoErrorListener(videoView, progressBar, emptyView);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(new CompletionListener(videoView));

        videoView.setOnInfoListener(new InfoListener(progressBar));

        String url = ((Video) widget).getUrl();
        if (!Video.isValidUrl(url)) {
            url = "";
        }

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // Only loads the URI; no start call follows here. Playback is started from
            // onWidgetUpdate, setEnabledState or onResume.
            videoView.setVideoURI(uri);
        }
    }

    @Override
    protected void onUnbindViews(View root) {
        // Pauses before stopping playback, then nulls every view field, so the widget keeps no
        // views from the unbound layout.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.stopPlayback();

        videoLayout = null;
        videoView = null;
        progressBar = null;
        urlView = null;
        emptyView = null;
        thumbnailView = null;
        backgroundView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls start only when the player is not already playing.
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void setEnabledState(View root, Project project, Widget widget, boolean isEnabled) {
        super.setEnabledState(root, project, widget, isEnabled);

        Video vw = (Video) widget;
        if (isEnabled) {
            if (!videoView.isPlaying()) {
                videoView.requestFocus();
                videoView.start();
                // When playback is not yet prepared, an empty URL shows the message and any other
                // URL shows the spinner until playback begins. An invalid URL counts as empty
                // here, as elsewhere.
                if (!videoView.isPrepared()) {
                    if (TextUtils.isEmpty(vw.getUrl()) || !Video.isValidUrl(vw.getUrl())) {
                        showEmptyMessage(emptyView);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The URL caption is hidden while the widget is enabled and shown while it is
            // disabled.
            urlView.setVisibility(View.INVISIBLE);
        } else {
            // Disabled state pauses playback, shows the video and its URL caption, and hides the
            // spinner, message and thumbnail.
            videoView.pause();
            videoView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.INVISIBLE);
            urlView.setVisibility(View.VISIBLE);
        }
    }

    protected VideoWidget(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Calls start on the same player each time playback completes.
     */
    private static final class CompletionListener implements MediaPlayer.OnCompletionListener {

        private final VideoPlayerView videoView;

        CompletionListener(VideoPlayerView view) {
            this.videoView = view;
        }


        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            videoView.start();
        }

    }

    private static final class InfoListener implements MediaPlayer.OnInfoListener {

        private final ProgressBar progressBar;

        InfoListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
            // Both buffering end and rendering start hide the spinner. Every info code returns
            // true, marking it handled.
            if (i == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                progressBar.setVisibility(View.INVISIBLE);
            } else if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            return true;
        }
    }

    /**
     * Turns player errors into a visible message. A server-died error instead calls start on the
     * player again.
     */
    private static final class VideoErrorListener implements MediaPlayer.OnErrorListener {

        private final VideoPlayerView videoView;
        private final ProgressBar progressBar;
        private final TextView messageView;
        private TextStyle textStyle;

        VideoErrorListener(VideoPlayerView view, ProgressBar progressBar, TextView messageView) {
            this.videoView = view;
            this.progressBar = progressBar;
            this.messageView = messageView;
        }

        public void setTextStyle(TextStyle textStyle) {
            this.textStyle = textStyle;
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int extra) {
            if (i == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                videoView.start();
            } else {
                messageView.setText(ResourceIds.videoError);
                // The style stays null until onApplyTheme has run; before then the message keeps
                // its current look.
                if (textStyle != null) {
                    ThemedTextView.applyTextStyleWithCurrentTheme(messageView, textStyle);
                }
                messageView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            // Returning true marks the error handled, so MediaPlayer does not also invoke the
            // completion listener and CompletionListener does not restart playback after a
            // failure.
            return true;
        }
    }

}
