/*
 * Clears cached graph data locally as soon as a clear-graph action is sent, without waiting for a
 * server reply. It looks up the project and SuperGraph widget named by the action in the shared
 * profile, then empties either one data stream or the whole graph. Replies with a body still go
 * through DefaultHandler.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.widget.graph.ClearSuperGraphDataAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

import java.util.ArrayList;

final class ClearGraphDataHandler extends DefaultHandler {

    @Override
    public boolean onActionSent(ServerAction serverAction, CommunicationService service) {
        // Actions of any other type are ignored, and the method still returns true.
        if (serverAction instanceof ClearSuperGraphDataAction) {
            final ClearSuperGraphDataAction clearSuperGraphDataAction = (ClearSuperGraphDataAction) serverAction;
            int projectId = clearSuperGraphDataAction.getProjectId();
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null) {
                Widget widget = project.getWidget(clearSuperGraphDataAction.getWidgetId());
                if (widget != null) {
                    // The cast assumes the widget id belongs to a SuperGraph; any other widget
                    // type throws ClassCastException.
                    SuperGraph graph = (SuperGraph) widget;
                    int streamIndex = clearSuperGraphDataAction.getStreamIndex();

                    ArrayList<GraphDataStream> streams = graph.getDataStreams();

                    // -1 clears all streams of the graph
                    if (streamIndex == -1) {
                        graph.clear();
                    } else if (streamIndex >= 0 && streamIndex < streams.size()) {
                        GraphDataStream stream = streams.get(streamIndex);
                        // Both the stored values and the live values are emptied, so nothing
                        // remains for that stream.
                        stream.getValues().clear();
                        stream.getLiveValues().clear();
                    }
                }
            }
        }
        return true;
    }

}
