/*
 * Binds a Map widget to a MapView. onBindViews creates and resumes the view. Every onWidgetUpdate
 * asks for the GoogleMap asynchronously and then redraws the markers and the camera. onUnbindViews
 * saves the camera into UiStateCache under the widget and project ids before destroying the view.
 * The cameraPlaced flag ties these steps together: the camera is positioned on the first draw
 * after binding, and afterwards it moves only when following the latest point.
 */
package app.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.map.Map;
import com.zenbefen.android.model.widget.interfaces.map.Point;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.ids.UiStateCache;
import app.widget.base.BaseWidgetView;

/**
 * The points a device sends to a Map widget, as markers on the map that RoundedMapLayout hosts.
 * Where the user left the camera is kept in UiStateCache while the app runs, so a rebound map
 * opens there; otherwise it opens on the widget's own latitude and longitude, or on the latest
 * point when the widget follows it.
 */
public class MapWidget extends BaseWidgetView {

    private static final float DEFAULT_ZOOM = 10;

    private MapView mapView;
    private GoogleMap googleMap;
    private int widgetId;
    private int projectId;
    private boolean cameraPlaced;

    public MapWidget() {
        super(LayoutIds.widget_map, WidgetType.MAP.getEmptyTitleResId());
    }

    @Override
    protected void onBindViews(Context context, View widgetView, Project project, Widget widget) {
        mapView = widgetView.findViewById(ResourceIdsPrimary.mapView);
        // No saved bundle is passed, and onResume follows immediately; the matching onPause and
        // onDestroy calls happen in onUnbindViews.
        mapView.onCreate(null);
        mapView.onResume();
        widgetId = widget.getId();
        projectId = project.getId();
    }

    @Override
    public void onWidgetUpdate(View widgetView, Project project, Widget widget) {
        setName(widget.getLabel());
        Map map = (Map) widget;
        // Each update requests the map again. The callback may run later, and it redraws
        // everything from the widget state captured here.
        mapView.getMapAsync(ready -> {
            googleMap = ready;
            show(widgetView.getContext(), map);
        });
    }

    private void show(Context context, Map map) {
        googleMap.setMapType(map.isSatelliteMode() ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer needs both the widget option and at least one granted location
        // permission, fine or coarse.
        googleMap.setMyLocationEnabled(map.isMyLocationSupported()
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED));

        // Markers are cleared and re-added each time, so removed points disappear; latest ends up
        // as the last point in list order.
        googleMap.clear();
        LatLng latest = null;
        for (Point point : map.getPoints()) {
            latest = new LatLng(point.lat, point.lon);
            googleMap.addMarker(new MarkerOptions().position(latest).title(point.label));
        }

        UiStateCache.WidgetInfo kept = UiStateCache.getInstance().getWidgetInfo(widgetId, projectId);
        if (map.isPinToLatestPoint() && latest != null) {
            // Zoom example: when pinned, the first draw with no cached state uses 10. On later
            // draws the user's current zoom is kept, and only the centre follows the new point.
            float zoom = cameraPlaced ? googleMap.getCameraPosition().zoom : (kept == null ? DEFAULT_ZOOM : kept.zoom);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latest, zoom));
        } else if (!cameraPlaced && kept != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(kept.center, kept.zoom));
        } else if (!cameraPlaced) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(map.getLatitude(), map.getLongitude()), DEFAULT_ZOOM));
        }
        cameraPlaced = true;
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        // The camera is saved only once the map has arrived; a widget unbound before getMapAsync
        // returned keeps any earlier cached position.
        if (googleMap != null) {
            CameraPosition camera = googleMap.getCameraPosition();
            UiStateCache.WidgetInfo info = new UiStateCache.WidgetInfo();
            info.center = camera.target;
            info.zoom = camera.zoom;
            UiStateCache.getInstance().putWidgetInfo(widgetId, projectId, info);
        }
        mapView.onPause();
        mapView.onDestroy();
        mapView = null;
        googleMap = null;
        // Reset so that the next bind places the camera again from the saved position.
        cameraPlaced = false;
    }
}
