/*
 * Project-level events a listener receives: load, refresh, a new widget list, and stop.
 */
package app.widget.lifecycle;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.WidgetList;

public interface WidgetLifecycle {

    void onLoad(Project project);

    void onRefresh(Project project);

    void onWidgetListUpdate(Project project, WidgetList widgetList);

    void stop();

}
