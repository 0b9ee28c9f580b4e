/*
 * Gives screens a shared base that binds to CommunicationService between onStart and onStop,
 * routes server responses and shows the app's toolbar, system-bar colours and in-app notification
 * dialogs. Actions sent before the binder arrives are queued in pendingActions and sent in order
 * once onServiceConnected runs. Each server response goes first to every registered response
 * listener, then to widget listeners matched by project id, widget id and widget type. A broadcast
 * receiver registered only between onResume and onPause turns notification broadcasts into
 * dialogs. Theme colours are applied after creation and again on every resume.
 */
package com.zenbefen.android.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetWidgetResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.NotificationResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.notifications.AbstractNotificationWorker;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import app.auth.ThemedActivity;

import app.ids.BaseApplication;
import app.ids.ZenbefenLog;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.base.ConnectProgressDialog;
import app.base.MessageDialog;
import app.base.RingtoneDialog;

import app.util.ImageUtils;
import app.util.OSUtil;
import app.util.WidgetUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Subclasses change behaviour through the hook methods shouldUseService, shouldConnect,
 * shouldApplyTheme, configureFilter, configureServiceIntent, onCustomBroadcast, onServiceAttached
 * and onVisible, which do nothing or return true here.
 */
public abstract class BaseActivity extends ThemedActivity
                                   implements CommunicationService.ServerResponseListener {

    /**
     * Lets a fragment send through its host activity; if the fragment is detached or hosted
     * elsewhere, the instanceof test fails and the action is dropped without notice.
     */
    public static void dispatchAction(final ServerAction action, final Fragment fragment) {
        FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity instanceof BaseActivity) {
            ((BaseActivity) fragmentActivity).sendAction(action);
        }
    }

    /**
     * A listener for receiving matching widgets from profile and widget responses.
     */
    public static abstract class WidgetListener {

        /**
         * Compared with the project ids in profile and widget responses; listeners for other
         * projects are never called.
         */
        private final int projectId;
        /**
         * A value of zero or more asks for that one widget; a negative value asks for every widget
         * of widgetType in the project.
         */
        private final int widgetId;
        /**
         * With a specific widgetId, null accepts any type; with a negative widgetId, null means
         * the listener never receives anything.
         */
        private final WidgetType widgetType;

        protected WidgetListener(int projectId, int widgetId, WidgetType widgetType) {
            this.projectId = projectId;
            this.widgetId = widgetId;
            this.widgetType = widgetType;
        }

        /**
         * When matching by type, this can run several times for one profile response, once per
         * widget of that type.
         */
        public abstract void onWidgetReceived(int projectId, Widget widget);
    }

    protected ThemedToolbar toolbar;

    /**
     * Kept so onDestroy can remove the same listener from the same content view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View contentView;

    /**
     * Only active while the screen is resumed, so notification dialogs appear only on the screen
     * the user can see.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions reach this branch only if a subclass adds them in configureFilter, and
            // they go to onCustomBroadcast.
            if ("com.zenbefen.android.NOTIFICATION".equals(intent.getAction())) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                // Defaults to -1 when the extra is absent; this only matters when title is also
                // missing and the dialog looks up the project name.
                int projectId = intent.getIntExtra("projectId", -1);
                // A null or empty message shows no dialog, but the result code below is still set.
                if (!TextUtils.isEmpty(message)) {
                    showNotificationDialog(message, title, projectId);
                }
                // Sets the result code of the ordered broadcast to 0 whenever the notification
                // action arrives here.
                setResultCode(0);
            } else {
                onCustomBroadcast(intent);
            }
        }
    };
    /**
     * Stays null until applyToolbarTheme runs with a theme; until then onPrepareOptionsMenu
     * creates no text action views.
     */
    private TextStyle headerTextStyle;

    /**
     * Takes the first child of the android.R.id.content frame, which is the layout passed to
     * setContentView, and hangs the keyboard listener from OSUtil on it.
     */
    private void attachGlobalLayoutListener() {
        View window = findViewById(android.R.id.content);
        if (window instanceof ViewGroup) {
            contentView = ((ViewGroup) window).getChildAt(0);
        }
        if (contentView != null) {
            layoutListener = OSUtil.createKeyboardVisibilityListener(this, contentView);

            ViewTreeObserver observer = contentView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Styles the toolbar first and then colours the system bars, from the same current theme.
     */
    private void refreshTheme() {
        applyToolbarTheme();
        applyHeaderColor();
    }

    /**
     * Iterators of a LinkedBlockingQueue are weakly consistent, so a listener can remove itself
     * during a callback without a ConcurrentModificationException. The same listener may be added
     * twice, and each removeListener call removes one copy.
     */
    private final LinkedBlockingQueue<CommunicationService.ServerResponseListener> listeners = new LinkedBlockingQueue<>();

    public void addListener(CommunicationService.ServerResponseListener listener) {
        listeners.add(listener);
    }

    /**
     * Created on the first addWidgetListener; nothing in this class removes entries, so they stay
     * for the life of the activity.
     */
    private LinkedList<WidgetListener> widgetListeners = null;

    public void addWidgetListener(WidgetListener listener) {
        if (widgetListeners == null) {
            widgetListeners = new LinkedList<>();
        }
        widgetListeners.add(listener);
    }

    public void removeListener(CommunicationService.ServerResponseListener listener) {
        listeners.remove(listener);
    }

    /**
     * Makes the colour fully opaque, darkens it and uses it as the status bar colour; for example
     * 0x80336699 becomes 0xFF336699 before ImageUtils darkens it. setSystemUiVisibility replaces
     * the whole flag set, so every branch writes a complete value, including 0, which clears any
     * light flags set earlier.
     */
    protected void applyStatusBarColor(int color, AppTheme theme) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        boolean statusBarDark = theme.isStatusBarLight();
        boolean navigationBarWhite = theme.isLight();

        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int statusBarColor = ImageUtils.darkenColor(androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255));
        window.setStatusBarColor(statusBarColor);

        // The light status bar flag exists from API 23; below that only the colour is set.
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            if (statusBarDark) {
                // The navigation bar colour and the light navigation flag are applied only above
                // API 26. The light or dark theme colour is chosen by theme.isLight().
                if (currentApiVersion > Build.VERSION_CODES.O) {
                    if (navigationBarWhite) {
                        window.setNavigationBarColor(theme.getLightColor());
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else {
                        decor.setSystemUiVisibility(0);
                        window.setNavigationBarColor(theme.getDarkColor());
                    }
                } else {
                    decor.setSystemUiVisibility(0);
                }
            } else {
                // This branch runs when isStatusBarLight() is false, and it is the only one that
                // sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
                if (currentApiVersion > Build.VERSION_CODES.O) {
                    if (navigationBarWhite) {
                        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                        decor.setSystemUiVisibility(flags);
                        window.setNavigationBarColor(theme.getLightColor());
                    } else {
                        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        decor.setSystemUiVisibility(flags);
                        window.setNavigationBarColor(theme.getDarkColor());
                    }
                } else {
                    int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decor.setSystemUiVisibility(flags);
                }
            }
        }
    }

    /**
     * Called from onPostCreate only when shouldApplyTheme returns true; override it to change or
     * skip the first theming pass.
     */
    protected void applyThemeOnCreate() {
        refreshTheme();
    };

    protected boolean shouldApplyTheme() {
        return true;
    };

    /**
     * Returns without change when ThemesManager has no current theme; otherwise passes the parsed
     * header background colour to applyStatusBarColor.
     */
    protected void applyHeaderColor() {
        AppTheme appTheme = getAppTheme();
        if (appTheme == null) {
            return;
        }

        applyStatusBarColor(appTheme.parseColor(appTheme.header.getBackgroundColor()), appTheme);
    }

    /**
     * Besides styling the toolbar, this stores the header text style and the icon colour for
     * onPrepareOptionsMenu. It then invalidates the menu so those values take effect at once.
     */
    protected void applyToolbarTheme() {
        AppTheme appTheme = getAppTheme();
        if (appTheme == null) {
            return;
        }

        if (toolbar != null) {
            toolbar.applyTheme2(appTheme);
        }

        // The style named by the header is resolved through the theme and wrapped in a new
        // TextStyle, which is later applied to text-only menu items.
        headerTextStyle = new TextStyle(appTheme.getTextStyle(appTheme.header.getTextStyle()));

        tintNavigationIcon(appTheme.parseColor(appTheme.header.getIconColor()));
        invalidateOptionsMenu();
    }

    protected void configureFilter(IntentFilter filter) {
    }

    public AppTheme getAppTheme() {
        return ThemesManager.getInstance().getCurrentTheme();
    }

    public BaseApplication getZenbefenApp() {
        return (BaseApplication) getApplication();
    }

    /**
     * Non-null only from onServiceConnected until onStop or onServiceDisconnected; while it is
     * null, sendAction queues instead of sending.
     */
    protected CommunicationService.ServiceBinder service;

    /**
     * Holds the result of bindService so onStop unbinds only when the bind call succeeded.
     */
    private boolean bound;
    private boolean showBackButton = false;

    /**
     * Integer.MIN_VALUE marks that no tint has been chosen yet, and onPrepareOptionsMenu then
     * leaves menu icons as they are.
     */
    protected int iconColor = Integer.MIN_VALUE;
    /**
     * Filled by sendAction while no binder is present and emptied, in insertion order, in
     * onServiceConnected.
     */
    private final LinkedList<ServerAction> pendingActions = new LinkedList<>();

    protected void onCustomBroadcast(Intent intent) {
    }

    protected void onServiceAttached(CommunicationService.ServiceBinder service) {
    }

    protected void configureServiceIntent(Intent intent) {
    }

    /**
     * Uses commitAllowingStateLoss because it can run from a login callback after the activity
     * state has been saved, where a normal commit would throw.
     */
    protected void removeConnectProgress() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment connectDialog = fragmentManager.findFragmentByTag("connect_progress");
        if (connectDialog != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(connectDialog);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * After onStop clears service, actions queue until the next bind rather than being lost.
     */
    protected void sendAction(final ServerAction action) {
        if (service != null) {
            service.sendAction(action);
        } else {
            pendingActions.add(action);
        }
    }

    /**
     * Runs after every setContentView; if enableBackButton was called before a toolbar existed,
     * the stored flag reapplies it here.
     */
    protected void setupToolbar() {
        toolbar = (ThemedToolbar) findViewById(ResourceIdsPrimary.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            setSupportActionBar(toolbar);
            androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
            }

            if (showBackButton) {
                enableBackButton();
            }
        }
    }

    /**
     * The flag is set before the toolbar check, so a call made before setContentView still takes
     * effect later in setupToolbar.
     */
    protected void enableBackButton() {
        showBackButton = true;

        if (toolbar == null) {
            return;
        }

        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Does nothing without a toolbar; otherwise it refreshes the navigation icon before attaching
     * the click handler.
     */
    protected void setNavigationListener(View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }

        toolbar.updateNavigationIcon();
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * The colour is stored even without a toolbar so menu icons still get tinted. mutate() keeps
     * the filter from changing other users of the same drawable resource.
     */
    protected void tintNavigationIcon(int color) {
        this.iconColor = color;

        if (toolbar != null) {
            Drawable drawable = toolbar.getNavigationIcon();
            if (drawable != null) {
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Any existing alert dialog is removed in the same transaction that shows the new one, so at
     * most one with this tag is shown at a time.
     */
    protected void showAlertDialog(int msgResource) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment alertDialog = fragmentManager.findFragmentByTag("alert_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (alertDialog != null) {
            ft.remove(alertDialog);
        }

        OSUtil.vibrate(this);
        MessageDialog.newInstance(msgResource).show(ft, "alert_dialog");
    }

    /**
     * Uses the same replace-in-one-transaction pattern as showAlertDialog, so repeated calls never
     * stack progress dialogs.
     */
    protected void showConnectProgress() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment connectDialog = fragmentManager.findFragmentByTag("connect_progress");
        if (connectDialog != null) {
            ft.remove(connectDialog);
        }

        new ConnectProgressDialog().show(ft, "connect_progress");
    }

    /**
     * The device vibrates and the ringtone URI comes from the application for the given project
     * id.
     */
    protected void showNotificationDialog(String message, String title, int projectId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment notifDialog = fragmentManager.findFragmentByTag("notif_dialog");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (notifDialog != null) {
            ft.remove(notifDialog);
        }

        OSUtil.vibrate(this);

        BaseApplication app = (BaseApplication) getApplication();

        // Only a null title falls back to the project name. For example, a broadcast without a
        // title extra gives projectId -1; if getProjectById(-1) returns null, the title becomes
        // "".
        if (title == null) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project == null) {
                title = "";
            } else {
                title = project.getName();
            }
        }

        RingtoneDialog.newInstance(title, message, app.getNotificationUri(projectId)).show(ft, "notif_dialog");
    }

    @Override
    public void onTransportEvent(int connectionState, int connectivityState, int serviceState) {
    }

    /**
     * Listeners are told first, and a successful login then removes the connecting dialog.
     */
    @Override
    public void onLoginState(boolean loggedIn) {
        for (CommunicationService.ServerResponseListener listener : listeners) {
            listener.onLoginState(loggedIn);
        }
        if (loggedIn) {
            removeConnectProgress();
        }
    }

    protected boolean shouldUseService() {
        return true;
    }

    /**
     * Shows the connecting dialog only if the binder already exists, for example when resuming
     * without rebinding. If the binder arrives later, onServiceConnected shows it instead once
     * active is true, so either order of bind and resume is covered.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (shouldUseService()) {
            BaseApplication app = (BaseApplication) getApplication();
            if (shouldConnect() && !app.isForceUpdate() && service != null) {
                showConnectProgress();
            }
        }
        // Set before onVisible so that overrides see the screen as active.
        active = true;
        onVisible();
    }

    protected boolean active = false;

    /**
     * Called each time the screen is resumed with its fragments and shown to the user.
     */
    protected void onVisible() {
    }

    /**
     * Listeners for all responses run before widget matching, and failed responses still reach
     * them.
     */
    @Override
    public void onServerResponse(ServerResponse response) {
        for (CommunicationService.ServerResponseListener listener : listeners) {
            listener.onServerResponse(response);
        }

        // For each widget listener, the project is found in the loaded profile. A specific widget
        // id delivers that widget when its type matches or the listener's type is null. A negative
        // id delivers every widget of the listener's type.
        if (response instanceof LoadProfileResponse) {
            if (response.isSuccess()) {
                LoadProfileResponse loadProfileResponse = (LoadProfileResponse) response;
                if (widgetListeners != null) {
                    List<Project> projects = loadProfileResponse.getProjects();
                    if (projects != null) {
                        for (WidgetListener widgetListener : widgetListeners) {
                            Project project = WidgetUtils.findProjectById(projects, widgetListener.projectId);
                            if (project != null) {
                                if (widgetListener.widgetId >= 0) {
                                    Widget widget = project.getWidget(widgetListener.widgetId);
                                    if (widget != null) {
                                        if (widgetListener.widgetType == null || widget.getType() == widgetListener.widgetType) {
                                            widgetListener.onWidgetReceived(widgetListener.projectId, widget);
                                        }
                                    }
                                } else {
                                    if (widgetListener.widgetType != null) {
                                        Widget[] widgetList = project.getWidgetsByType(widgetListener.widgetType);
                                        for (Widget widget : widgetList) {
                                            widgetListener.onWidgetReceived(widgetListener.projectId, widget);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (response instanceof GetWidgetResponse) {
            // Only listeners for the response's project are checked. For example, a listener (5,
            // -1, X) receiving widget 12 of type X in project 5 gets it, and a listener (5, 7,
            // null) does not.
            if (response.isSuccess()) {
                if (widgetListeners != null) {
                    GetWidgetResponse getWidgetResponse = (GetWidgetResponse) response;
                    int projectId = getWidgetResponse.getProjectId();
                    int widgetId = getWidgetResponse.getWidgetId();
                    for (WidgetListener widgetListener : widgetListeners) {
                        if (widgetListener.projectId == projectId) {
                            if (widgetListener.widgetId >= 0 && widgetListener.widgetId == widgetId) {
                                Widget widget = getWidgetResponse.getWidget();
                                if (widget != null) {
                                    if (widgetListener.widgetType == null || widget.getType() == widgetListener.widgetType) {
                                        widgetListener.onWidgetReceived(projectId, widget);
                                    }
                                }
                            } else if (widgetListener.widgetId < 0) {
                                if (widgetListener.widgetType != null) {
                                    Widget widget = getWidgetResponse.getWidget();
                                    if (widget != null) {
                                        if (widget.getType() == widgetListener.widgetType) {
                                            widgetListener.onWidgetReceived(projectId, widget);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (response instanceof NotificationResponse) {
            // Turned into a system notification through the application's worker class rather than
            // a dialog, with no success check.
            NotificationResponse notificationResponse = (NotificationResponse) response;

            AbstractNotificationWorker.sendNotification(this,
                    getZenbefenApp().getNotificationWorkerClass(),
                    notificationResponse.getTitle(),
                    notificationResponse.getMessage(),
                    notificationResponse.getProjectId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is built with it.
        setTheme(ThemesManager.getInstance().getStatusBarShadowColor());
        super.onCreate(savedInstanceState);
    }

    /**
     * Removes the keyboard listener that attachGlobalLayoutListener added.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentView != null && layoutListener != null) {
            ViewTreeObserver observer = contentView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
     * which is logged instead of crashing. Removing the service listener here means no responses
     * are delivered while paused; onResume adds it back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        try {
            unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException ex) {
            ZenbefenLog.logError("AbstractActivity", "unregisterReceiver", ex);
        }
        if (shouldUseService()) {
            if (service != null) {
                service.removeListener(this);
            }
        }
    }

    /**
     * Theming runs here, after onCreate has set the content view and toolbar, so the toolbar
     * exists when it is styled.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (shouldApplyTheme()) {
            applyThemeOnCreate();
        }
        invalidateOptionsMenu();
    }

    /**
     * Runs on every menu invalidation, including those from applyToolbarTheme and onPostCreate. It
     * always returns true, so the menu is always shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            final MenuItem item = menu.getItem(i);
            if (iconColor != Integer.MIN_VALUE) {
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    // Before API 23, icons that are not tint-aware are wrapped and set back on the
                    // item so that the tint applied below sticks.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            && !(drawable instanceof androidx.core.graphics.drawable.TintAwareDrawable)) {
                        drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable);
                        item.setIcon(drawable);
                    }
                    androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, iconColor);
                }
            }

            // text-only items get a themed text view as their action view
            if (headerTextStyle != null
                    && !TextUtils.isEmpty(item.getTitle())
                    && item.getIcon() == null
                    && item.getActionView() == null) {
                // Because the actionView check above skips items that already have one, each
                // text-only item gets its view once and later invalidations keep it.
                ThemedTextView actionView = (ThemedTextView) getLayoutInflater().inflate(LayoutIds.menu_item_text, null);
                actionView.applyStyle(getAppTheme(), headerTextStyle);
                actionView.setText(item.getTitle());
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An action view replaces the item's own view, so clicks are forwarded to
                        // onOptionsItemSelected by hand.
                        onOptionsItemSelected(item);
                    }
                });
                item.setActionView(actionView);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subclasses may add actions in configureFilter; priority 100 orders this receiver among
        // ordered-broadcast receivers.
        IntentFilter filter = new IntentFilter("com.zenbefen.android.NOTIFICATION");
        configureFilter(filter);
        filter.setPriority(100);

        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int flags = RECEIVER_NOT_EXPORTED;
            registerReceiver(notificationReceiver, filter, flags);
        } else {
            registerReceiver(notificationReceiver, filter);
        }

        if (shouldUseService()) {
            if (service != null) {
                // Re-adds the listener removed in onPause; if the binder is not there yet,
                // onServiceConnected adds it.
                service.addListener(this);
            }
        }

        // Reapplied on each resume, so theme changes made while another screen was in front become
        // visible.
        refreshTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (shouldUseService()) {
            Intent intent = new Intent(this, CommunicationService.class);
            configureServiceIntent(intent);
            // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
            // onServiceConnected, not here.
            bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Android does not call onServiceDisconnected on a normal unbind, so service is cleared here
     * by hand, which makes sendAction queue again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (service != null) {
            service.removeListener(this);
        }

        if (bound) {
            unbindService(serviceConnection);
            service = null;
        }
    }

    protected boolean shouldConnect() {
        return true;
    }

    /**
     * All three setContentView overloads run the same two steps, so the toolbar and keyboard
     * listener are set up however the content is supplied.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
        attachGlobalLayoutListener();
    }

    /**
     * Keeps the toolbar title in step with the activity title once a toolbar exists.
     */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
        attachGlobalLayoutListener();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupToolbar();
        attachGlobalLayoutListener();
    }

    /**
     * On connection, the listener is added before the hook and the flush, so responses to queued
     * actions reach this activity. The connecting dialog is shown only while the screen is active.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            service = (CommunicationService.ServiceBinder) iBinder;
            service.addListener(BaseActivity.this);

            onServiceAttached(service);

            //sending pending actions
            for (ServerAction pendingAction : pendingActions) {
                service.sendAction(pendingAction);
            }
            pendingActions.clear();

            BaseApplication app = (BaseApplication) getApplication();
            if (shouldConnect() && !app.isForceUpdate()) {
                if (service != null && active) {
                    showConnectProgress();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Runs when the service process goes away; actions are queued until a new connection
            // arrives.
            service = null;
        }
    };

}
