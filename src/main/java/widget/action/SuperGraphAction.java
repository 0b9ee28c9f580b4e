/*
 * Loads and merges time-series points for a multi-stream graph widget. onLoad resets the graph and
 * requests the selected history period and, when LIVE is selected, live points. onServerResponse
 * routes each reply by period to applyLiveData or applyHistoryData, which decode a binary buffer
 * holding, per stream in order, an int point count followed by (double value, long ts) pairs.
 * History pages are prepended to each stream, x is recomputed as time elapsed since a start ts in
 * scale units, and alignHistoryWindow derives y ranges plus the window, end and missed-page state
 * stored on the graph. The loading flag set in onLoad is cleared by a matching history response or
 * by a refresh.
 */
package widget.action;

import android.content.Context;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.Value;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.widget.lifecycle.WidgetHandler;

/**
 * Super Graph actions handler
 */
public final class SuperGraphAction extends WidgetHandler {

    // size of a single point in the response: double value followed by long ts
    private static final int POINT_SIZE = 16;

    // size of the header and of each stream's point count
    private static final int INT_SIZE = 4;

    // recomputes x relative to the start ts and drops points that don't move forward
    private static void normalizeTimestamps(ArrayList values, long startTs, long scale) {
        // The first point is kept unless its x is at or below -10000; after that a point is kept
        // only if its x is strictly greater than the last kept one, e.g. x values 1, 2, 2, 1.5, 3
        // leave 1, 2, 3.
        float prevTs = -10000f;
        for (Iterator<Value> iterator = values.iterator(); iterator.hasNext(); ) {
            Value value = iterator.next();
            // E.g. startTs 0, scale 60000 and ts 90000 give x = 1.5.
            value.x = (value.ts - startTs) * 1f / scale;
            //skip repeated or out-of-order points
            if (Float.compare(prevTs, value.x) != -1) {
                iterator.remove();
                continue;
            } else {
                prevTs = value.x;
            }
        }
    }

    private static float findExtremum(ArrayList values, boolean min) {
        // An empty list returns the start value (MAX_VALUE or -MAX_VALUE), so callers check for
        // emptiness first.
        float result = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        Iterator<Value> it = values.iterator();
        while (it.hasNext()) {
            Value value = it.next();
            if (min) {
                result = Math.min(result, value.y);
            } else {
                result = Math.max(result, value.y);
            }
        }
        return result;
    }

    private void applyHistoryData(SuperGraph superGraph, ArrayList dataStreams, GraphPeriod selectedPeriod, int page, byte[] data) {
        if (selectedPeriod == GraphPeriod.LIVE) {
            applyLiveData(superGraph, dataStreams, data);
        } else {
            long graphPeriodScale = selectedPeriod.granularity.scale;
            long now = new DateTime(DateTimeZone.UTC).getMillis();
            // The page start goes back one whole period per page; e.g. count 24, scale 3600000 and
            // page 1 put it 48 hours before now.
            long historyStartTs = now - selectedPeriod.count * graphPeriodScale * (page + 1);

            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            if (byteBuffer.remaining() >= INT_SIZE) {
                // The header's value is read only to advance the buffer; nothing uses it.
                byteBuffer.getInt(); // skip header
            }

            int dsIndex = 0;

            // Parsing stops when fewer than 4 bytes remain or when every known stream has been
            // filled; extra stream blocks in the buffer are ignored.
            while (byteBuffer.remaining() >= INT_SIZE && dsIndex < dataStreams.size()) {
                GraphDataStream dataStream = (GraphDataStream) dataStreams.get(dsIndex);
                ArrayList values = dataStream.getValues();
                //adjust ts
                for (Object value1 : values) {
                    Value value = (Value) value1;
                    value.x = (value.ts - historyStartTs) * 1f / graphPeriodScale;
                }

                int count = byteBuffer.getInt();

                // A negative count, or one needing more bytes than remain, ends parsing; e.g. 40
                // remaining bytes allow at most 2 points, and streams already merged keep their
                // data.
                if (count < 0 || count > byteBuffer.remaining() / POINT_SIZE) {
                    break;
                }

                if (count == 0) {
                    dsIndex++;
                    continue;
                }

                ArrayList valuesBuffer = new ArrayList();
                for (int i = 0; i < count; i++) {
                    double y = byteBuffer.getDouble();
                    long ts = byteBuffer.getLong();

                    // The value is narrowed to float; x uses the same page start as the rebased
                    // existing points, so old and new share one axis.
                    valuesBuffer.add(new Value((ts - historyStartTs) * 1f / graphPeriodScale, (float) y, ts));
                }

                if (dsIndex < dataStreams.size()) {
                    // older data should go first
                    values.addAll(0, valuesBuffer);
                    // Because the new page sits first, where it overlaps the held points the
                    // earlier-listed point at each x stays, and later points that don't move
                    // forward are dropped.
                    normalizeTimestamps(values, historyStartTs, graphPeriodScale);
                }

                dsIndex++;
            }

            // Runs even when parsing stopped early, so the window reflects whatever was merged.
            alignHistoryWindow(superGraph, page, historyStartTs, graphPeriodScale, now);
        }
    }

    private void applyLiveData(SuperGraph superGraph, ArrayList<GraphDataStream> dataStreams, byte[] data) {
        GraphPeriod period = GraphPeriod.LIVE;
        long graphScale = period.granularity.scale;
        // The cutoff is the live start set in onLoad, or the earlier ts that a previous live
        // response moved it to.
        long now = superGraph.getLiveStartTs();
        long historyStart = now;

        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (buffer.remaining() >= INT_SIZE) {
            buffer.getInt(); // skip header
        }
        int dsIndex = 0;

        while (buffer.remaining() >= INT_SIZE && dsIndex < dataStreams.size()) {
            GraphDataStream graphDataStream = dataStreams.get(dsIndex);
            int valuesCount = buffer.getInt();

            if (valuesCount < 0 || valuesCount > buffer.remaining() / POINT_SIZE) {
                break;
            }

            if (valuesCount == 0) {
                dsIndex++;
                continue;
            }

            ArrayList values = new ArrayList();
            for (int i = 0; i < valuesCount; i++) {
                float value = (float) buffer.getDouble();
                long ts = buffer.getLong();

                // Skipped points are still read in full, so the buffer stays aligned for the next
                // stream.
                if (ts > now) {
                    // skip points newer than the live start, the rest of the entry is still read
                    continue;
                }

                // historyStart ends as the earliest accepted ts across all streams, used below as
                // the common origin.
                historyStart = Math.min(ts, historyStart);
                // This x, relative to the cutoff, is provisional; the loop after parsing
                // recomputes it from historyStart.
                values.add(new Value((ts - now) * 1f / graphScale, value, ts));
            }

            // Streams without live support still consume their bytes above but keep no points.
            if (graphDataStream.isLiveSupported() && dsIndex < dataStreams.size()) {
                if (!values.isEmpty()) {
                    graphDataStream.getLiveValues().addAll(0, values);
                }
            }

            dsIndex++;
        }

        // Every stream is rebased, pruned and given a live y range, including those that got no
        // points this time; an empty stream gets the range 0 to 0.
        for (GraphDataStream graphDataStream : dataStreams) {
            ArrayList<Value> liveValues = graphDataStream.getLiveValues();
            for (Value value : liveValues) {
                value.x = (value.ts - historyStart) * 1f / graphScale;
            }

            normalizeTimestamps(liveValues, historyStart, graphScale);

            if (liveValues.isEmpty()) {
                graphDataStream.setMinYLive(0f);
                graphDataStream.setMaxYLive(0f);
            } else {
                float minValue = findExtremum(liveValues, true);
                graphDataStream.setMinYLive(minValue);

                float maxValue = findExtremum(liveValues, false);
                graphDataStream.setMaxYLive(maxValue);
            }
        }

        // set Min TS as the beginning of the history
        if (now != historyStart) {
            // The next live response uses this earlier ts as its cutoff, since the cutoff is read
            // back from the live start.
            superGraph.setLiveStartTs(historyStart);
        }
    }

    /**
     * Reads each stream's first and last points as its oldest and newest ts, relying on values
     * being in ascending ts order as normalizeTimestamps leaves them.
     */
    private static void alignHistoryWindow(SuperGraph superGraph, int page, long historyStartTs, long graphScale, long now) {
        ArrayList dataStreams = superGraph.getDataStreams();
        long minTS = Long.MAX_VALUE;
        long maxTS = Long.MIN_VALUE;
        for (Iterator streamIterator = dataStreams.iterator(); streamIterator.hasNext(); ) {
            GraphDataStream graphDataStream = (GraphDataStream) streamIterator.next();
            ArrayList values = graphDataStream.getValues();
            //streams without values get a zero range
            if (values.isEmpty()) {
                graphDataStream.setMinY(0f);
                graphDataStream.setMaxY(0f);
            } else {
                minTS = Math.min(((Value) values.get(0)).ts, minTS);
                maxTS = Math.max(((Value) values.get(values.size() - 1)).ts, maxTS);

                float minY = findExtremum(values, true);
                graphDataStream.setMinY(minY);

                float maxY = findExtremum(values, false);
                graphDataStream.setMaxY(maxY);
            }
        }

        //update history if any value received
        if (minTS != Long.MAX_VALUE) {
            GraphPeriod selectedPeriod = superGraph.getPeriod();
            // Data older than the computed page start moves the origin to minTS; e.g. now − minTS
            // = 50 h with an hourly scale gives historyEnd 50.
            if (minTS < historyStartTs) {
                for (Iterator iterator1 = dataStreams.iterator(); iterator1.hasNext(); ) {
                    GraphDataStream graphDataStream1 = (GraphDataStream) iterator1.next();
                    ArrayList values1 = graphDataStream1.getValues();
                    for (Iterator iterator2 = values1.iterator(); iterator2.hasNext(); ) {
                        Value nextValue = (Value) iterator2.next();
                        nextValue.x = (nextValue.ts - minTS) * 1f / graphScale;
                    }

                    normalizeTimestamps(values1, minTS, graphScale);
                }

                superGraph.setHistoryStartTs(minTS);
                long historyEnd = (now - minTS) / selectedPeriod.granularity.scale;
                superGraph.setHistoryEnd(historyEnd);

                // When the newest point reaches the current page and no pages are pending as
                // missed, the window starts at the page start's offset from minTS, e.g. 2 units.
                if (maxTS >= historyStartTs && superGraph.getMissedPageCount() <= 0) {
                    long lastPageEnd = (int) ((historyStartTs - minTS) * 1f / graphScale);
                    superGraph.setPeriodStart(lastPageEnd);
                    superGraph.setPreviousPageEnd(lastPageEnd);
                    superGraph.setMissedPageCount(0);
                } else if (page > 0) {
                    // Each further page that ends before the current page start adds a missed page
                    // and shifts the window back a whole period; e.g. historyEnd 50, count 24 and
                    // 1 missed page give 26.
                    int missedPages = superGraph.getMissedPageCount() + 1;
                    superGraph.setMissedPageCount(missedPages);
                    long ts = historyEnd - missedPages * selectedPeriod.count;
                    superGraph.setPeriodStart(ts);
                    superGraph.setPreviousPageEnd(ts);
                } else {
                    superGraph.setPeriodStart(historyEnd - selectedPeriod.count);
                    // Counts the whole periods between the newest point and now, plus one; e.g.
                    // now − maxTS = 30 h, count 24 and an hourly scale give 2, so previousPageEnd
                    // = 50 − 48 = 2.
                    int missing = (int) ((now - maxTS) / (selectedPeriod.count * selectedPeriod.granularity.scale) + 1);
                    superGraph.setPreviousPageEnd(historyEnd - missing * selectedPeriod.count);
                    superGraph.setMissedPageCount(missing);
                }
            } else if (minTS > historyStartTs) {
                // All data is newer than the page start: later pages rebase onto minTS, while page
                // 0 keeps the computed start, and the window resets to 0 either way.
                if (page > 0) {
                    for (Iterator iterator3 = dataStreams.iterator(); iterator3.hasNext(); ) {
                        GraphDataStream graphDataStream2 = (GraphDataStream) iterator3.next();
                        ArrayList values2 = graphDataStream2.getValues();
                        for (Iterator iterator4 = values2.iterator(); iterator4.hasNext(); ) {
                            Value nextValue3 = (Value) iterator4.next();
                            nextValue3.x = (nextValue3.ts - minTS) * 1f / graphScale;
                        }

                        normalizeTimestamps(values2, minTS, graphScale);
                    }

                    superGraph.setHistoryStartTs(minTS);
                } else {
                    superGraph.setHistoryStartTs(historyStartTs);
                }

                superGraph.setPeriodStart(0L);
                superGraph.setPreviousPageEnd(0L);

                long historyEnd = (now - superGraph.getHistoryStartTs()) / selectedPeriod.granularity.scale;
                superGraph.setHistoryEnd(historyEnd);
                superGraph.setMissedPageCount(0);
            } else {
                superGraph.setPeriodStart(0L);
                superGraph.setPreviousPageEnd(0L);
                superGraph.setHistoryStartTs(historyStartTs);
                // minTS equal to the page start exactly: the end is the whole span requested so
                // far, e.g. page 1 and count 24 give 48.
                superGraph.setHistoryEnd((page + 1) * selectedPeriod.count);
                superGraph.setMissedPageCount(0);
            }
        }
    }

    @Override
    public void onLoad(Context context, Project project, Widget appWidget) {
        // Inactive widgets are left untouched and nothing is requested for them.
        if (appWidget.isActive()) {
            final SuperGraph superGraph = (SuperGraph) appWidget;
            //Reset graph data streams
            superGraph.clear();
            //update live start ts on Load
            superGraph.setLiveStartTs(System.currentTimeMillis());
            // Lock loader
            superGraph.setOnLoading(true);
            // Reset page
            superGraph.setPeriodPage(0);
            GraphPeriod period = superGraph.getPeriod();
            int projectId = project.getId();
            // A LIVE selection sends only the live request below, never a history one.
            if (period != GraphPeriod.LIVE) {
                // Request selected period
                GetSuperGraphDataAction getHistoryGraphData =
                        GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, superGraph, period);
                CommunicationService.send(context, getHistoryGraphData);
            }
            // Request LIVE points only if LIVE is currently selected
            if (superGraph.isPeriodSelected(GraphPeriod.LIVE)) {
                GetSuperGraphDataAction getLiveGraphData =
                        GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, superGraph, GraphPeriod.LIVE);
                CommunicationService.send(context, getLiveGraphData);
            }
        }
    }

    @Override
    public void onRefresh(Context context, Project project, Widget appWidget) {
        // Only the loading flag is reset; data, page and live start are kept.
        SuperGraph superGraph = (SuperGraph) appWidget;
        // Reset loader state on refresh
        superGraph.setOnLoading(false);
    }

    @Override
    public void onServerResponse(Context context, Project project, Widget appWidget, ServerResponse serverResponse) {
        if (serverResponse instanceof GetSuperGraphDataResponse && appWidget instanceof SuperGraph) {
            GetSuperGraphDataResponse getSuperGraphDataResponse = (GetSuperGraphDataResponse) serverResponse;
            GetSuperGraphDataAction getDataAction = getSuperGraphDataResponse.getGetSuperGraphDataAction();
            // Responses not tied to an originating request can't be matched to a period or page,
            // so they are dropped.
            if (getDataAction == null) {
                return;
            }
            //have to check project ID as well
            if (getDataAction.getProjectId() != project.getId()) {
                return;
            }
            SuperGraph superGraph = (SuperGraph) appWidget;
            GraphPeriod requested = superGraph.getPeriod();
            GraphPeriod responseGraphPeriod = getDataAction.getGraphPeriod();
            int responsePage = getDataAction.getPage();
            boolean noData = getSuperGraphDataResponse.isNoData();

            //apply LIVE data
            if (responseGraphPeriod == GraphPeriod.LIVE) {
                ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
                //reset live data
                for (Iterator iterator = dataStreams.iterator(); iterator.hasNext(); ) {
                    GraphDataStream graphDataStream = (GraphDataStream) iterator.next();
                    ArrayList liveValues = graphDataStream.getLiveValues();
                    // Live points are cleared first, so a no-data or null-data reply leaves every
                    // stream with no live points.
                    liveValues.clear();
                }

                //apply new one
                if (!noData) {
                    byte[] data = getSuperGraphDataResponse.getData();
                    if (data != null) {
                        applyLiveData(superGraph, dataStreams, data);
                    }
                }

            } else if (requested == responseGraphPeriod) {
                ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
                int requestedPage = superGraph.getPeriodPage();

                //empty data
                if (requestedPage > 0 && noData) {
                    superGraph.setPeriodPage(requestedPage - 1);
                    superGraph.setOnLoading(false);
                    superGraph.setLastPageReached(true);
                    long graphPeriodScale = requested.granularity.scale;
                    long now = new DateTime(DateTimeZone.UTC).getMillis();
                    long historyStartTs = now - requested.count * graphPeriodScale * (requestedPage + 1);
                    alignHistoryWindow(superGraph, requestedPage, historyStartTs, graphPeriodScale, now);
                } else {
                    if (responsePage == 0) {
                        //reset current history data as a new page 0 has been loaded
                        for (Iterator iterator1 = dataStreams.iterator(); iterator1.hasNext(); ) {
                            GraphDataStream graphDataStream = (GraphDataStream) iterator1.next();
                            ArrayList values = graphDataStream.getValues();
                            values.clear();
                        }
                    }

                    //apply new history data
                    if (!noData) {
                        byte[] data = getSuperGraphDataResponse.getData();
                        if (data != null) {
                            // Uses the graph's current page, not the page carried by the response,
                            // to compute the page start.
                            applyHistoryData(superGraph, dataStreams, requested, requestedPage, data);
                        }
                    }

                    superGraph.setOnLoading(false);
                }
            }
        }
    }
}
