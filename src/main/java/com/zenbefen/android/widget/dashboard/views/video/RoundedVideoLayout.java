/*
 * A CornerClipLayout that, in its initPaints hook, adds one VideoPlayerView sized to fill the
 * whole layout.
 */
package com.zenbefen.android.widget.dashboard.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenbefen.android.widget.CornerClipLayout;
import com.zenbefen.android.widget.VideoPlayerView;

import app.ids.ResourceIdsPrimary;

public class RoundedVideoLayout extends CornerClipLayout {

    public RoundedVideoLayout(Context context) {
        super(context);
    }

    @Override
    protected void initPaints() {
        // The superclass setup runs before the player is added, and each call of this hook adds a
        // new player.
        super.initPaints();

        VideoPlayerView videoPlayerView = new VideoPlayerView(getContext());
        // The fixed id is how other code finds the player with findViewById.
        videoPlayerView.setId(ResourceIdsPrimary.videoPlayerView);
        videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(videoPlayerView);
    }

    public RoundedVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
