/*
 * Holds the settings and runtime data of a graph widget with several streams. Each GraphDataStream
 * is bound to a device target and a split pin, and the widget adds display options, a goal line
 * and a set of selectable time periods. Incoming hardware values reach updateValue, which adds
 * each one to the live list of every matching stream, clamps it under MINMAX scaling and trims the
 * list. Device, model and theme changes are applied per stream through setTargetId,
 * onTargetModelChanged, initTargetModel and changeTheme. Paging state for historical periods lives
 * in transient fields that setPeriod resets, and onSelectorTargetChanged queues a history request
 * for any period other than LIVE.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.ThemeColorMapper;
import com.zenbefen.android.model.widget.ThemeColorUpdater;
import com.zenbefen.android.model.widget.UpdateValueResultWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.AppTheme;

import app.util.SafeParser;
import arrays.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SuperGraph extends MultiTargetWidget implements ColorWidget, UpdateValueResultWidget {

    public static final int DEFAULT_HEIGHT = 3;

    /**
     * Live values per stream are capped: once a list grows past this size, the oldest
     * LIVE_VALUES_CACHE_CLEAR_AMOUNT entries are removed in one batch.
     */
    private static final int LIVE_VALUES_CACHE_SIZE = 1000;
    private static final int LIVE_VALUES_CACHE_CLEAR_AMOUNT = 200;

    /**
     * Final list that getDataStreams hands out directly, so callers that add or remove streams
     * change this widget; copy and clear work on it in place.
     */
    private final ArrayList<GraphDataStream> dataStreams = new ArrayList<>();

    /**
     * Raw goal text as entered; goalLimit caches its parsed float, and isGoalParsed tells whether
     * that cache has been filled by setGoalText.
     */
    private String goalText;
    private transient float goalLimit;
    private transient boolean isGoalParsed;

    private GoalLine goalLine;
    private Color color;

    /**
     * Equals the length of DEFAULT_PERIODS, which lists the periods in the order the graph offers
     * them.
     */
    public static final int MAX_PERIODS_COUNT = 7;
    public static final GraphPeriod[] DEFAULT_PERIODS = new GraphPeriod[]{
            GraphPeriod.LIVE,
            GraphPeriod.ONE_HOUR,
            GraphPeriod.SIX_HOURS,
            GraphPeriod.DAY,
            GraphPeriod.WEEK,
            GraphPeriod.MONTH,
            GraphPeriod.THREE_MONTHS
    };
    public static final GraphPeriod DEFAULT_PERIOD = GraphPeriod.LIVE;

    /**
     * Starts as the same array object as DEFAULT_PERIODS, not a copy, and checkAndFix sorts
     * selectedPeriods in place by ordinal.
     */
    private GraphPeriod[] selectedPeriods = DEFAULT_PERIODS;

    private GraphPeriod period = DEFAULT_PERIOD;

    private TextAlignment textAlignment = TextAlignment.LEFT;
    private FontSize fontSize = FontSize.MEDIUM;
    private Stacking stacking = Stacking.NO_STACKING;
    private boolean showTitle = true;
    private boolean showLegend = true;

    private boolean xAxisValues = false;
    private boolean allowFullScreen = true;
    private boolean overrideYAxis = false;
    private boolean isDefaultColor;

    /**
     * Paging and time-window state for loading history, marked transient so serializers that
     * honour the keyword skip it; setPeriod resets the page, the missed-page count and the
     * last-page flag together.
     */
    private transient int periodPage;
    private transient boolean onLoading;
    private transient boolean isLastPageReached = false;
    private transient long liveStartTs = 0;
    private transient long historyStartTs = 0;
    private transient long historyEnd = 0;
    private transient long periodStart = 0;
    private transient long previousPageEnd = 0;
    private transient int missedPageCount = 0; //got missed page count

    /**
     * Starts with the GOAL line type and a fresh Color; every other option takes its field
     * default.
     */
    public SuperGraph() {
        super(WidgetType.ENHANCED_GRAPH);
        goalLine = GoalLine.GOAL;
        color = new Color();
        enablePinsTransparency();
    }

    /**
     * Scans all values for the lowest y (min true) or the highest; an empty list gives
     * Float.MAX_VALUE or -Float.MAX_VALUE, but updateValue only calls it right after adding a
     * value.
     */
    private static float getMinMaxY(ArrayList<Value> values, boolean min) {
        float result = min ? Float.MAX_VALUE : -Float.MAX_VALUE;
        for (Value v : values) {
            if (min) {
                result = Math.min(result, v.y);
            } else {
                result = Math.max(result, v.y);
            }
        }
        return result;
    }

    @Override
    public boolean checkAndFixTheme(AppTheme appTheme) {
        return false;
    }

    /**
     * Recolours the widget through ThemeColorUpdater and then each stream; if anything changed, it
     * returns true and queues one UpdateWidgetAction carrying msgId.
     */
    @Override
    public boolean changeTheme(AppTheme oldTheme, AppTheme newTheme, boolean mapColors, List<ServerAction> resultActions, int msgId) {
        boolean result = ThemeColorUpdater.changeWidgetColorForTheme(this, oldTheme, newTheme, mapColors);

        // With mapping on, each stream colour goes through the theme mapper and counts as a change
        // only when the mapped colour differs.
        if (mapColors) {
            for (GraphDataStream stream : dataStreams) {
                int remapped = ThemeColorMapper.remapColorForTheme(stream.getColor(), oldTheme, newTheme);
                if (remapped != stream.getColor()) {
                    result = true;
                    stream.setColor(remapped);
                }
            }
        } else {
            // Without mapping, only a switch between light and dark matters: a stream using the
            // old theme's contrasting colour (its dark colour when the old theme is light) gets
            // the new theme's contrasting colour (its light colour); other colours are left alone.
            if (oldTheme.isLight() != newTheme.isLight()) {
                int oldThemeColor;
                int newThemeColor;

                if (oldTheme.isLight()) {
                    oldThemeColor = oldTheme.getDarkColor();
                    newThemeColor = newTheme.getLightColor();
                } else {
                    oldThemeColor = oldTheme.getLightColor();
                    newThemeColor = newTheme.getDarkColor();
                }

                for (GraphDataStream stream : dataStreams) {
                    if (stream.getColor() == oldThemeColor) {
                        result = true;
                        stream.setColor(newThemeColor);
                    }
                }
            }
        }

        if (result) {
            resultActions.add(new UpdateWidgetAction(msgId, this));
        }
        return result;
    }

    /**
     * Normalises loaded settings; the return value reflects only the stream scale fixes, not the
     * period sorting or period correction below.
     */
    @Override
    public boolean checkAndFix() {
        boolean check = false;
        for (GraphDataStream stream : dataStreams) {
            YAxisScale scale = stream.getYAxisScale();
            // A missing or UNSET scale becomes HEIGHT when the stream uses percent min/max,
            // otherwise MINMAX.
            if (scale == null || scale == YAxisScale.UNSET) {
                //set correct default scale
                stream.setYAxisScale(stream.isPercentMaxMin() ? YAxisScale.HEIGHT : YAxisScale.MINMAX);
                check = true;
            }
        }

        // Sorting has to come before the period check, because checkAndSetPeriod falls back to
        // selectedPeriods[0]; after sorting, that fallback is the selected period with the lowest
        // ordinal.
        if (selectedPeriods != null) {
            Arrays.sort(selectedPeriods, new Comparator<GraphPeriod>() {
                @Override
                public int compare(GraphPeriod lhs, GraphPeriod rhs) {
                    return lhs.ordinal() < rhs.ordinal() ? -1 : (lhs.ordinal() == rhs.ordinal() ? 0 : 1);
                }
            });
        }

        if (period != null) {
            // The hourly variants are replaced by their plain periods before the selection check;
            // for example, THREE_DAYS_HOURLY becomes THREE_DAYS if THREE_DAYS is selected, and
            // otherwise becomes the first selected period.
            switch (period) {
                case THREE_DAYS_HOURLY: {
                    checkAndSetPeriod(GraphPeriod.THREE_DAYS);
                    break;
                }
                case ONE_YEAR_HOURLY: {
                    checkAndSetPeriod(GraphPeriod.ONE_YEAR);
                    break;
                }
                default: {
                    checkAndSetPeriod(period);
                }
            }
        }

        return check;
    }

    /**
     * Keeps the given period when it is among selectedPeriods, otherwise switches to the first
     * selected one; with an empty selection the period is left as it is. Either setPeriod call
     * restarts paging.
     */
    public void checkAndSetPeriod(GraphPeriod period) {
        boolean isSelected = false;
        for (GraphPeriod p : selectedPeriods) {
            if (p == period) {
                isSelected = true;
            }
        }
        if (isSelected) {
            setPeriod(period);
        } else if (selectedPeriods.length > 0) {
            setPeriod(selectedPeriods[0]);
        }
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public void setAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    /**
     * Drops both the history values and the live values of every stream; the configuration stays.
     */
    @Override
    public void clear() {
        for (GraphDataStream stream : dataStreams) {
            stream.getValues().clear();
            stream.getLiveValues().clear();
        }
    }

    /**
     * Resets the split pin of each stream bound to deviceId, leaving streams on other devices
     * untouched.
     */
    @Override
    public void reset(int deviceId, HardwareModel deviceModel) {
        for (GraphDataStream stream : dataStreams) {
            if (stream.getTargetId() == deviceId) {
                stream.getSplitPin().reset();
            }
        }
    }

    /**
     * Copies the display options and the period, the latter through setPeriod so paging restarts.
     * It then replaces the stream list with new GraphDataStream objects built from the source's
     * streams, so the two widgets never hold the same stream instances.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof SuperGraph) {
            SuperGraph graph = (SuperGraph) widget;

            this.setAllowFullScreen(graph.isAllowFullScreen());
            this.setShowLegend(graph.isShowLegend());
            this.setShowTitle(graph.isShowTitle());
            this.setTextAlignment(graph.getTextAlignment());
            this.setFontSize(graph.getFontSize());
            this.setGoalLine(graph.getGoalLine());
            this.setGoalText(graph.getGoalText());
            this.setPeriod(graph.getPeriod());
            this.setStacking(graph.getStacking());
            this.setXAxisValues(graph.isXAxisValues());

            dataStreams.clear();

            ArrayList<GraphDataStream> source = graph.getDataStreams();
            dataStreams.ensureCapacity(source.size());
            for (GraphDataStream stream : source) {
                GraphDataStream ds = new GraphDataStream(stream);
                dataStreams.add(ds);
            }
        }
    }

    /**
     * Builds a stream for deviceId with the theme's default graph colour, the model's default pin
     * range and flip at the midpoint truncated to int (a 0..255 range gives 127). The stream is
     * not added to dataStreams; the caller has to do that.
     */
    public GraphDataStream createDataStream(AppTheme appTheme, int deviceId, HardwareModel deviceModel) {
        GraphDataStream stream = new GraphDataStream();
        stream.setColor(appTheme.getDefaultColor(WidgetType.ENHANCED_GRAPH));
        stream.setTargetId(deviceId);

        SplitPin splitPin = stream.getSplitPin();
        splitPin.setMin(WidgetType.ENHANCED_GRAPH.getDefaultMinValue(deviceModel));
        splitPin.setMax(WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(deviceModel));

        stream.setFlip((int) ((splitPin.getMax() + splitPin.getMin()) / 2));

        return stream;
    }

    public ArrayList<GraphDataStream> getDataStreams() {
        return dataStreams;
    }

    /**
     * True when no stream has values in the live list (live true) or in the history list; also
     * true when there are no streams.
     */
    public boolean isEmpty(boolean live) {
        for (GraphDataStream stream : dataStreams) {
            if (!stream.getValues(live).isEmpty()) return false;
        }
        return true;
    }

    /**
     * A widget counts as changed as soon as it has any stream or any option differs from its
     * default, and only then does the base class check run. Arrays.equals compares order too, so
     * the default periods in another order also count as changed.
     */
    @Override
    public boolean isChanged(Project project) {
        if (!getDataStreams().isEmpty()) return true;
        if (getTextAlignment() != TextAlignment.LEFT) return true;
        if (getFontSize() != FontSize.MEDIUM) return true;
        if (getStacking() != Stacking.NO_STACKING) return true;
        if (!isShowTitle()) return true;
        if (!isShowLegend()) return true;
        if (!isAllowFullScreen()) return true;
        if (!TextUtils.isEmpty(getGoalText())) return true;
        if (getGoalLine() != GoalLine.GOAL) return true;
        if (xAxisValues) return true;
        if (overrideYAxis) return true;
        if (!Arrays.equals(DEFAULT_PERIODS, selectedPeriods)) return true;
        if (period != DEFAULT_PERIOD) return true;

        return super.isChanged(project);
    }

    /**
     * Active when any stream, on any device, has a non-empty split pin.
     */
    @Override
    public boolean isActive() {
        for (GraphDataStream stream : dataStreams) {
            if (SplitPin.isNotEmpty(stream.getSplitPin())) return true;
        }
        return false;
    }

    /**
     * Appends a Pin for every stream on that device whose split pin is set, keeping stream order;
     * the result is empty when none match.
     */
    @Override
    public Pin[] getPins(int forDeviceId) {
        Pin[] result = new Pin[0];
        for (GraphDataStream stream : dataStreams) {
            if (stream.getTargetId() == forDeviceId) {
                SplitPin splitPin = stream.getSplitPin();
                if (SplitPin.isNotEmpty(splitPin)) {
                    result = ArrayUtils.append(result, new Pin(splitPin.getPinIndex(), splitPin.getPinType()));
                }
            }
        }
        return result;
    }

    /**
     * Matches only streams that support live values and sit on the same device, pin index and pin
     * type.
     */
    @Override
    public boolean isSame(int deviceId, PinType pinType, int pinIndex, boolean merge) {
        for (GraphDataStream stream : dataStreams) {
            if (stream.getTargetId() == deviceId
                    && stream.isLiveSupported()
                    && stream.getSplitPin().getPinIndex() == pinIndex
                    && stream.getSplitPin().getPinType() == pinType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves every stream to the new target along with the widget itself.
     */
    @Override
    public void setTargetId(int targetId) {
        super.setTargetId(targetId);
        for (GraphDataStream stream : dataStreams) {
            stream.setTargetId(targetId);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    //no properties by default
    public boolean setProperty(WidgetProperty property, String value) {
        return false;
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public Stacking getStacking() {
        return stacking;
    }

    public void setStacking(Stacking stacking) {
        this.stacking = stacking;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    /**
     * Linear scan of selectedPeriods, which must not be null here.
     */
    public boolean isPeriodSelected(GraphPeriod period) {
        for (GraphPeriod p : selectedPeriods) {
            if (p == period) return true;
        }
        return false;
    }

    @Override
    public void setValue(int deviceId, PinType pinType, int pinIndex, String value, boolean updateTextView) {

    }

    /**
     * y comes from the first field and the timestamp from the second. With only one field the
     * current time is used, and the current time is also the fallback when the second field is not
     * parsed.
     */
    @Override
    public boolean updateValue(Project project, int deviceId, PinType pinType, int pinIndex, String value) {
        String[] values = HardwareMessage.split(value);
        if (values.length == 0) return false;

        float y = SafeParser.parseFloatOrZero(values[0]);
        long ts = values.length == 1 ? System.currentTimeMillis() : SafeParser.parseLongOrDefault(values[1], System.currentTimeMillis());

        // Each stream that supports live values is checked. A stream on another device passes only
        // when its target id is at least 200000, that id names a DeviceSelector widget, and that
        // selector reports the device as connected.
        for (GraphDataStream stream : dataStreams) {
            if (!stream.isLiveSupported()) continue;

            if (stream.getTargetId() != deviceId) {
                // only selector targets may forward values of other devices
                if (stream.getTargetId() < 200000) continue;
                Widget deviceSelector = project.getWidget(stream.getTargetId());
                if (!(deviceSelector instanceof DeviceSelector)) continue;
                if (!((DeviceSelector) deviceSelector).isDeviceConnected(deviceId)) continue;
            }

            SplitPin splitPin = stream.getSplitPin();
            if (splitPin.getPinIndex() == pinIndex && splitPin.getPinType() == pinType) {
                ArrayList<Value> values1 = stream.getLiveValues();

                // x is the time elapsed since liveStartTs in LIVE granularity units, so
                // liveStartTs needs to be set before values arrive if x is to start near zero.
                float x = (ts - liveStartTs) * 1.0f / GraphPeriod.LIVE.granularity.scale;

                // Under MINMAX scaling, y is clamped into the stream's axis range; with a range of
                // 0..100, 150 becomes 100 and -5 becomes 0.
                if (stream.getYAxisScale() == YAxisScale.MINMAX) {
                    if (y < stream.getYAxisMin()) {
                        y = stream.getYAxisMin();
                    } else if (y > stream.getYAxisMax()) {
                        y = stream.getYAxisMax();
                    }
                }

                Value v = new Value(x, y, ts);

                // Values equal to one already stored are skipped, and so is any value whose
                // timestamp is not later than the last stored one, keeping the list in time order.
                if (values1.contains(v)) continue;

                // skip values not newer than the last stored one
                if (!values1.isEmpty() && values1.get(values1.size() - 1).ts >= ts) continue;

                values1.add(v);

                // Live min and max are recomputed over the whole list after each insert, which
                // holds at most 1001 values at this point.
                stream.setMinYLive(getMinMaxY(values1, true));
                stream.setMaxYLive(getMinMaxY(values1, false));

                // A list of 1001 values loses its 200 oldest and keeps 801.
                if (values1.size() > LIVE_VALUES_CACHE_SIZE) {
                    values1.subList(0, LIVE_VALUES_CACHE_CLEAR_AMOUNT).clear();
                }
            }
        }

        // The result depends only on whether LIVE is the current period, not on whether any stream
        // took the value.
        return period == GraphPeriod.LIVE;
    }

    /**
     * Only streams on targetId whose range still exactly equals the old model's defaults move to
     * the new model's defaults, so custom ranges stay; returns true if any stream moved.
     */
    @Override
    public boolean onTargetModelChanged(int targetId, HardwareModel oldModel, HardwareModel newModel, int pageIndex, List<ServerAction> actionList) {
        WidgetType type = getType();
        int oldTargetMin = type.getDefaultMinValue(oldModel);
        int oldTargetMax = type.getDefaultMaxValue(oldModel);
        int newTargetMin = type.getDefaultMinValue(newModel);
        int newTargetMax = type.getDefaultMaxValue(newModel);

        boolean rangeChanged = false;
        for (GraphDataStream stream : dataStreams) {
            if (stream.getTargetId() != targetId) continue;

            SplitPin splitPin = stream.getSplitPin();
            if (Float.compare(splitPin.getMin(), oldTargetMin) == 0 && Float.compare(splitPin.getMax(), oldTargetMax) == 0) {
                splitPin.setMin(newTargetMin);
                splitPin.setMax(newTargetMax);
                rangeChanged = true;
            }
        }

        return rangeChanged;
    }

    /**
     * Unlike onTargetModelChanged, this rebinds every stream to targetId and overwrites each range
     * with the model defaults, with flip at the truncated midpoint as in createDataStream.
     */
    @Override
    public void initTargetModel(int targetId, HardwareModel targetModel) {
        for (GraphDataStream stream : dataStreams) {
            SplitPin splitPin = stream.getSplitPin();
            stream.setTargetId(targetId);

            splitPin.setMin(WidgetType.ENHANCED_GRAPH.getDefaultMinValue(targetModel));
            splitPin.setMax(WidgetType.ENHANCED_GRAPH.getDefaultMaxValue(targetModel));

            stream.setFlip((int) ((splitPin.getMax() + splitPin.getMin()) / 2));
        }
    }

    /**
     * Applies the theme's default graph colour to the widget and to every stream, overwriting
     * custom stream colours.
     */
    @Override
    public void initTheme(AppTheme appTheme) {
        int defaultColor = appTheme.getDefaultColor(getType());
        setColor(defaultColor);
        for (GraphDataStream stream : dataStreams) {
            stream.setColor(defaultColor);
        }
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        isDefaultColor = defaultColor;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public long getPreviousPageEnd() {
        return previousPageEnd;
    }

    public void setPreviousPageEnd(long previousPageEnd) {
        this.previousPageEnd = previousPageEnd;
    }

    public long getPeriodStart() {
        return periodStart;
    }

    public void setPeriodStart(long periodStart) {
        this.periodStart = periodStart;
    }

    public long getHistoryEnd() {
        return historyEnd;
    }

    public void setHistoryEnd(long historyEnd) {
        this.historyEnd = historyEnd;
    }

    public long getHistoryStartTs() {
        return historyStartTs;
    }

    public void setHistoryStartTs(long historyStartTs) {
        this.historyStartTs = historyStartTs;
    }

    public long getLiveStartTs() {
        return liveStartTs;
    }

    public void setLiveStartTs(long liveStartTs) {
        this.liveStartTs = liveStartTs;
    }

    public String getGoalText() {
        return goalText;
    }

    /**
     * Parses on set and marks the cache as filled, so getGoalLimit can return it directly.
     */
    public void setGoalText(String goalText) {
        this.goalText = goalText;
        this.goalLimit = SafeParser.parseFloatOrDefault(goalText, 0f);
        this.isGoalParsed = true;
    }

    /**
     * When the flag is unset (its default value, since both cache fields are transient), the text
     * is parsed on this call with 0 as the fallback.
     */
    public float getGoalLimit() {
        if (!isGoalParsed) {
            goalLimit = SafeParser.parseFloatOrDefault(goalText, 0f);
        }
        return goalLimit;
    }

    public GoalLine getGoalLine() {
        return goalLine;
    }

    public void setGoalLine(GoalLine type) {
        this.goalLine = type;
    }

    public int getPeriodPage() {
        return periodPage;
    }

    public void setPeriodPage(int periodPage) {
        this.periodPage = periodPage;
    }

    public GraphPeriod[] getSelectedPeriods() {
        return selectedPeriods;
    }

    public void setSelectedPeriods(GraphPeriod[] selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
    }

    public GraphPeriod getPeriod() {
        return period;
    }

    /**
     * Every period change restarts history paging: page 0, no missed pages, last page not reached.
     */
    public void setPeriod(GraphPeriod period) {
        this.period = period;
        this.periodPage = 0;
        setMissedPageCount(0);
        setLastPageReached(false);
    }

    public boolean isOnLoading() {
        return onLoading;
    }

    public void setOnLoading(boolean onLoading) {
        this.onLoading = onLoading;
    }

    public boolean isLastPageReached() {
        return isLastPageReached;
    }

    public void setLastPageReached(boolean lastPageReached) {
        this.isLastPageReached = lastPageReached;
    }

    public int getMissedPageCount() {
        return missedPageCount;
    }

    public void setMissedPageCount(int missedPageCount) {
        this.missedPageCount = missedPageCount;
    }

    /**
     * One id per stream in list order; streams on the same device give repeated ids.
     */
    @Override
    public int[] getTargets() {
        int[] result = new int[dataStreams.size()];
        int i = 0;
        for (GraphDataStream stream : dataStreams) {
            result[i] = stream.getTargetId();
            i++;
        }
        return result;
    }

    public boolean isXAxisValues() {
        return xAxisValues;
    }

    public void setXAxisValues(boolean timestamp) {
        this.xAxisValues = timestamp;
    }

    /**
     * True as soon as one stream reports its Y axis shown with a pin set up.
     */
    public boolean isYAxisValues() {
        boolean result = false;
        for (GraphDataStream stream : dataStreams) {
            if (stream.isShowYAxisAndPinSetuped()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isOverrideYAxis() {
        return overrideYAxis;
    }

    public void setOverrideYAxis(boolean overrideYAxis) {
        this.overrideYAxis = overrideYAxis;
    }

    /**
     * A LIVE graph needs nothing here. For other periods the widget is flagged as loading, and a
     * history request for the new target and the current period is added to outActionList.
     */
    @Override
    public void onSelectorTargetChanged(int oldTargetId, int prevTargetId, int targetId, List<ServerAction> outActionList) {
        GraphPeriod period = getPeriod();
        if (period != GraphPeriod.LIVE) {
            setOnLoading(true);
            outActionList.add(GetSuperGraphDataAction.createGetSuperGraphDataAction(targetId, this, period));
        }
    }

}
