package com.zenbefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;

import app.ids.BaseApplication;

/**
 * Base of the screens that edit one widget. The intent carries the project id under "projId" and
 * the widget id under "id". The widget is taken from the loaded profile, or delivered later by a
 * profile or widget response. Leaving the screen with back or the toolbar's up button saves the
 * widget, sends it to the server and returns RESULT_OK with the widget id under "id".
 */
public abstract class BaseWidgetEditActivity<T extends Widget> extends BaseActivity {

    protected int projectId = -1;
    protected int widgetId = -1;
    protected T widget;

    protected abstract int getLayoutId();

    protected abstract WidgetType getWidgetType();

    protected abstract void onWidgetSave(T widget);

    /**
     * A title for the toolbar, or null to keep the activity's own.
     */
    protected String getTitle2() {
        return null;
    }

    protected void initViews() {
    }

    /**
     * Keeps the widget being edited. Subclasses fill their views after calling this.
     */
    protected void onWidgetLoaded(T widget) {
        this.widget = widget;
    }

    /**
     * When false, the widget is saved but no update is sent; the subclass sends its own action.
     */
    protected boolean shouldSendUpdate() {
        return true;
    }

    public BaseApplication getApp() {
        return getZenbefenApp();
    }

    protected void showError(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        projectId = intent.getIntExtra("projId", -1);
        widgetId = intent.getIntExtra("id", -1);

        setContentView(getLayoutId());
        String title = getTitle2();
        if (title != null) {
            setTitle(title);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        initViews();

        addWidgetListener(new WidgetListener(projectId, widgetId, getWidgetType()) {
            @Override
            public void onWidgetReceived(int projectId, Widget widget) {
                // Only the first delivery fills the screen, so later responses do not undo edits.
                if (BaseWidgetEditActivity.this.widget == null) {
                    deliver(widget);
                }
            }
        });

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            Widget found = project.getWidget(widgetId);
            if (found != null && found.getType() == getWidgetType()) {
                deliver(found);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Widget widget) {
        onWidgetLoaded((T) widget);
    }

    /**
     * Writes the screen's values into the widget, sends it unless the subclass sends its own
     * action, and closes the screen with the widget id as result. Without a widget it just closes.
     */
    protected void saveAndFinish() {
        if (widget != null) {
            onWidgetSave(widget);
            if (shouldSendUpdate()) {
                sendAction(new UpdateWidgetAction(projectId, widget));
            }
            Intent data = new Intent();
            data.putExtra("id", widgetId);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    /**
     * The toolbar's up button saves like back does, unless a subclass handles it first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
