/*
 * Puts one internal prepared callback on the base VideoView from init and forwards it to the
 * caller's listener, so it can track a prepared flag and raise onPlayingStarted. The flag turns
 * true in that callback and false when a new URI is set or playback stops. onPlayingStarted comes
 * from start() once prepared, or from the prepared callback if the view is already playing by
 * then.
 */
package com.zenbefen.android.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that remembers its source, knows whether playback is prepared and tells a listener
 * when playing starts.
 */
public class VideoPlayerView extends VideoView {

    public interface VideoPlayingListener {
        void onPlayingStarted(VideoPlayerView view);
    }

    private Uri videoUri;
    private boolean prepared = false;
    private VideoPlayingListener playingListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before the caller's listener runs, so a start() called from that listener
                // sees the view prepared and reports playing.
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (isPlaying() && playingListener != null) {
                    playingListener.onPlayingStarted(VideoPlayerView.this);
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Must not call super: that would replace the internal listener from init, and prepared
        // would never turn true.
        this.preparedListener = listener;
    }

    public void setOnVideoPlayingListener(VideoPlayingListener listener) {
        this.playingListener = listener;
    }

    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Reset before loading, so isPrepared() stays false while the new source prepares.
        prepared = false;
        super.setVideoURI(uri);
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        super.start();
        if (prepared && playingListener != null) {
            playingListener.onPlayingStarted(this);
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        prepared = false;
    }

    /**
     * Stops playback and forgets the source.
     */
    public void clearVideo() {
        stopPlayback();
        videoUri = null;
    }
}
