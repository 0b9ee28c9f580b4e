/*
 * Wraps a Google Maps MapView in a corner-clipping container so the map fills the rounded frame,
 * and lets the map keep drag gestures for itself while it is enabled. The map view is built and
 * added in initPaints, after the superclass's own setup. The container's enabled state is passed
 * on to the map.
 */
package com.zenbefen.android.widget.dashboard.views.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.ids.ResourceIdsPrimary;

import com.zenbefen.android.widget.CornerClipLayout;
import com.google.android.gms.maps.MapView;

public class RoundedMapLayout extends CornerClipLayout {

    private MapView mapView;

    public RoundedMapLayout(Context context) {
        super(context);
    }

    public RoundedMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        // Created here because the constructors only delegate to the superclass.
        mapView = new InterceptingMapView(getContext());
        mapView.setId(ResourceIdsPrimary.mapView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(params);

        addView(mapView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // mapView is null until initPaints has run, so any earlier setEnabled call skips the map.
        if (mapView != null) {
            mapView.setEnabled(enabled);
        }
    }

    private static final class InterceptingMapView extends MapView {

        public InterceptingMapView(Context context) {
            super(context);
        }

        // Keeps the parent from intercepting touches while the map is being dragged
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // A disabled map claims nothing and leaves the parent free to intercept, so scrolling
            // containers keep working over it.
            if (!isEnabled()) return false;

            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // From the first touch on, the parent may not intercept, so the whole gesture
                    // reaches the map; this is released on up, cancel or outside.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
            }

            // MapView still decides interception itself; this override only changes what the
            // parent is allowed to do.
            return super.onInterceptTouchEvent(ev);
        }
    }

}
