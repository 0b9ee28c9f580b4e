package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for Google Maps' MapView. The real map is drawn from tiles that Google's servers send
 * to Google Play services, neither of which this machine has. This one fills its area with a plain
 * colour for the map type (light for the road map, dark for satellite), lays each marker out as a
 * red dot with its title at the place its latitude and longitude take in the Web Mercator
 * projection around the camera, and, with my-location on, draws a blue dot at the phone's last
 * known location.
 */
public class MapView extends FrameLayout {

    private static final double TILE_SIZE_DP = 256;

    private GoogleMap map;
    private final Paint locationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        locationPaint.setColor(Color.rgb(0x1e, 0x63, 0xd6));
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    public void onResume() {
        // nothing runs in the background here, so there is nothing to resume or pause
    }

    public void onPause() {
    }

    public void onDestroy() {
        map = null;
        removeAllViews();
    }

    /**
     * Here onMapReady runs inside this call, and never while map is null (before onCreate or after
     * onDestroy); the real MapView calls back later on the main thread, once the map is ready.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        }
    }

    void showMarkers() {
        removeAllViews();
        for (Marker marker : map.markers) {
            TextView label = new TextView(getContext());
            label.setText(marker.getTitle());
            label.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.rgb(0xd3, 0x2f, 0x2f));
            int size = Math.round(12 * getResources().getDisplayMetrics().density);
            dot.setSize(size, size);
            label.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
            label.setTag(marker);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Pixels from the view's centre to the point, x then y, at the camera's zoom. */
    private float[] offset(double latitude, double longitude) {
        double worldSize = TILE_SIZE_DP * Math.pow(2, map.camera.zoom) * getResources().getDisplayMetrics().density;
        LatLng target = map.camera.target;
        return new float[]{(float) ((longitude - target.longitude) / 360 * worldSize),
                (float) ((mercatorY(latitude) - mercatorY(target.latitude)) * worldSize)};
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LatLng position = ((Marker) child.getTag()).getPosition();
            float[] offset = offset(position.latitude, position.longitude);
            // the dot, at the start of the label, stands on the point
            int x = Math.round(getWidth() / 2f + offset[0]) - child.getPaddingLeft();
            int y = Math.round(getHeight() / 2f + offset[1] - child.getMeasuredHeight() / 2f);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onDraw(Canvas canvas) {
        if (map == null) {
            return;
        }
        canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_SATELLITE ? Color.rgb(0x2e, 0x4a, 0x2c) : Color.rgb(0xe8, 0xe4, 0xd8));
        if (map.myLocationEnabled) {
            LocationManager locations = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            Location location = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                float[] offset = offset(location.getLatitude(), location.getLongitude());
                canvas.drawCircle(getWidth() / 2f + offset[0], getHeight() / 2f + offset[1],
                        8 * getResources().getDisplayMetrics().density, locationPaint);
            }
        }
    }
}
