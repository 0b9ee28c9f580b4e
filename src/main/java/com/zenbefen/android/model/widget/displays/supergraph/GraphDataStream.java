/*
 * Holds the settings of one data series in a graph widget together with its runtime value buffers.
 * The persisted settings are set through setters or taken from another stream with copy. The value
 * lists and their Y bounds are transient and filled by callers while running. isChanged compares
 * the settings with the constructor defaults to tell whether the stream was customised, and
 * verifyFlip keeps flip inside the pin range whenever flip is set.
 */
package com.zenbefen.android.model.widget.displays.supergraph;

import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;

import app.ids.AppLog;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class GraphDataStream {
    /**
     * Transient, so Gson skips the buffers when serialising; the final lists are handed out by
     * reference, so callers fill and clear them in place.
     */
    final private transient ArrayList<Value> values = new ArrayList();
    final private transient ArrayList<Value> liveValues = new ArrayList();
    /**
     * Y bounds of the stored and live values; nothing here computes them, they are only stored
     * through the setters and are not serialised.
     */
    private transient float minY, maxY;
    private transient float minYLive, maxYLive;
    private transient boolean visible = true;
    private GraphType graphType = GraphType.LINE;
    private Color color = new Color();
    private int targetId = 0;
    /**
     * Persisted under the JSON key functionType rather than the field name.
     */
    @SerializedName("functionType")
    private AggregationFunction function;
    /**
     * Persisted under the key pin; a newly constructed stream starts with its own SplitPin.
     */
    @SerializedName("pin")
    private SplitPin splitPin = new SplitPin();
    private String mathFormula;
    private float yAxisMin;
    private float yAxisMax;
    private int flip;
    private String low;
    private String high;
    private String suffix;
    private boolean cubicSmoothingEnabled;
    private boolean connectMissingPointsEnabled;
    private boolean isPercentMaxMin;
    private boolean showYAxis;
    private YAxisScale yAxisScale;
    private float delta;
    private String title;
    private boolean userDeltaModifyAllowed;
    private int maximumFractionDigits;

    /**
     * Defaults set here are the ones isChanged treats as unchanged: axis 0 to 100, one fraction
     * digit, missing points connected, auto scale, zero delta, flip 127.
     */
    public GraphDataStream() {
        this.yAxisMin = 0;
        this.yAxisMax = 100;
        this.connectMissingPointsEnabled = true;
        this.isPercentMaxMin = true;
        this.showYAxis = true;
        this.yAxisScale = YAxisScale.AUTO;
        this.delta = 0;
        this.flip = 127;
        this.maximumFractionDigits = 1;
    }

    /**
     * Skips the no-argument constructor's defaults; only field initializers run before copy
     * overwrites the settings, so buffers start empty and visible starts true.
     */
    public GraphDataStream(GraphDataStream obj) {
        copy(obj);
    }

    /**
     * Copies persisted settings only; the value buffers, their Y bounds and visibility are left as
     * they are.
     */
    public void copy(GraphDataStream obj) {
        this.title = obj.title;
        this.graphType = obj.graphType;
        // Color and pin are not shared with the source: the color is written into this stream's
        // own Color and the pin is a new SplitPin built from the source's.
        this.color.set(obj.color);
        this.targetId = obj.targetId;
        this.function = obj.function;
        this.splitPin = new SplitPin(obj.splitPin);
        this.mathFormula = obj.mathFormula;
        this.yAxisMin = obj.yAxisMin;
        this.yAxisMax = obj.yAxisMax;
        this.flip = obj.flip;
        this.low = obj.low;
        this.high = obj.high;
        this.suffix = obj.suffix;
        this.cubicSmoothingEnabled = obj.cubicSmoothingEnabled;
        this.connectMissingPointsEnabled = obj.connectMissingPointsEnabled;
        this.isPercentMaxMin = obj.isPercentMaxMin;
        this.function = obj.function;
        this.showYAxis = obj.showYAxis;
        this.yAxisScale = obj.yAxisScale;
        this.delta = obj.delta;
        this.userDeltaModifyAllowed = obj.userDeltaModifyAllowed;
        this.maximumFractionDigits = obj.maximumFractionDigits;
    }

    public int getColor() {
        return color.getInt();
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    private boolean hasLiveValues() {
        // Two or more points always count; a single point counts only for BAR, so one live value
        // gives false on a LINE stream and true on a BAR stream.
        return liveValues.size() > 1 || (liveValues.size() == 1 && graphType == GraphType.BAR);
    }

    private boolean hasValues() {
        return values.size() > 1 || (values.size() == 1 && graphType == GraphType.BAR);
    }

    public boolean hasValues(boolean liveEnabled) {
        return liveEnabled ? hasLiveValues() : hasValues();
    }

    public float getDelta() {
        return delta;
    }

    public int getFlip() {
        return flip;
    }

    public AggregationFunction getFunction() {
        return function;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public String getHigh() {
        return high;
    }

    public ArrayList<Value> getLiveValues() {
        return liveValues;
    }

    public String getLow() {
        return low;
    }

    public String getMathFormula() {
        return mathFormula;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getMaxYLive() {
        return maxYLive;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public float getMinY() {
        return minY;
    }

    public float getMinYLive() {
        return minYLive;
    }

    public SplitPin getSplitPin() {
        return splitPin;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public float getYAxisMax() {
        return yAxisMax;
    }

    public float getYAxisMin() {
        return yAxisMin;
    }

    public YAxisScale getYAxisScale() {
        return yAxisScale;
    }

    public ArrayList<Value> getValues(boolean liveEnabled) {
        return liveEnabled ? liveValues : values;
    }

    public boolean isConnectMissingPointsEnabled() {
        return connectMissingPointsEnabled;
    }

    public boolean isCubicSmoothingEnabled() {
        return cubicSmoothingEnabled;
    }

    /**
     * Returns true at the first setting that differs from the constructor defaults; showYAxis,
     * isPercentMaxMin, function, color and userDeltaModifyAllowed are not examined.
     */
    public boolean isChanged(Project project) {
        if (!TextUtils.isEmpty(getTitle())) {
            return true;
        }

        if (getGraphType() != GraphType.LINE) {
            return true;
        }

        if (getYAxisMin() != 0 || getYAxisMax() != 100
                || maximumFractionDigits != 1
                || !isConnectMissingPointsEnabled()
                || isCubicSmoothingEnabled()) {
            return true;
        }

        if (getTargetId() != 0) {
            return true;
        }

        if (getYAxisScale() != YAxisScale.AUTO) {
            return true;
        }

        // Float.compare treats -0.0 as different from 0, so a delta of -0.0 counts as changed.
        if (Float.compare(delta, 0) != 0) {
            return true;
        }

        SplitPin pin = getSplitPin();
        // A pin that SplitPin.isNotEmpty reports as set makes the stream changed outright;
        // otherwise the pin range and text fields are compared with the defaults for the target's
        // board.
        if (!SplitPin.isNotEmpty(pin)) {
            float min = pin.getMin();
            float max = pin.getMax();

            // Stays null when the project has no device with targetId, and that null is what the
            // default min and max lookups receive.
            HardwareModel model = null;
            if (project.containsDevice(targetId)) {
                Device device = project.getDevice(targetId);
                model = HardwareModelsManager.getInstance().find(device.getBoardType());
            }

            WidgetType type = WidgetType.ENHANCED_GRAPH;
            // The expected flip is (int)(min + max) / 2, cast first and then integer-divided: min
            // 1 and max 4 give (int)5.0 / 2 = 2, not 2.5.
            return Float.compare(min, type.getDefaultMinValue(model)) != 0
                    || Float.compare(max, type.getDefaultMaxValue(model)) != 0
                    || getFlip() != (int) (min + max) / 2
                    || !TextUtils.isEmpty(getSuffix())
                    || !TextUtils.isEmpty(getMathFormula())
                    || !TextUtils.isEmpty(getHigh()) || !TextUtils.isEmpty(getLow());
        } else {
            return true;
        }
    }

    public boolean isLiveSupported() {
        // Only ids from 100000 up to but not including 200000 are reported as unsupported; 150000
        // gives false, 200000 gives true.
        return targetId < 100000 || targetId >= 200000;
    }

    public boolean isPercentMaxMin() {
        return isPercentMaxMin;
    }

    public boolean isShowYAxis() {
        return showYAxis;
    }

    /**
     * True only when the axis is shown and SplitPin.isNotEmpty judges the pin set.
     */
    public boolean isShowYAxisAndPinSetuped() {
        return showYAxis && SplitPin.isNotEmpty(splitPin);
    }

    public boolean isUserDeltaModifyAllowed() {
        return userDeltaModifyAllowed;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(int color) {
        this.color.set(color);
    }

    public void setConnectMissingPointsEnabled(boolean connectMissingPointsEnabled) {
        this.connectMissingPointsEnabled = connectMissingPointsEnabled;
    }

    public void setCubicSmoothingEnabled(boolean cubicSmoothingEnabled) {
        this.cubicSmoothingEnabled = cubicSmoothingEnabled;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }

    public void setFlip(int flip) {
        // Checked against the pin range at the time of the call, so the stored flip may become the
        // midpoint; a later pin change does not recheck it.
        this.flip = flip;
        verifyFlip();
    }

    public void setFunction(AggregationFunction function) {
        this.function = function;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setMathFormula(String mathFormula) {
        this.mathFormula = mathFormula;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public void setMaxYLive(float maxYLive) {
        this.maxYLive = maxYLive;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public void setMinYLive(float minYLive) {
        this.minYLive = minYLive;
    }

    public void setShowYAxis(boolean showYAxis) {
        this.showYAxis = showYAxis;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserDeltaModifyAllowed(boolean userDeltaModifyAllowed) {
        this.userDeltaModifyAllowed = userDeltaModifyAllowed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setYAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
        // Each call logs the new bound and then the caller's stack trace through AppLog;
        // setYAxisMin does the same.
        AppLog.getProvider().getLogger().debug("setYAxisMax: yAxisMax={}", yAxisMax);
        AppLog.logStackTrace(AppLog.getProvider().getLogger());
    }

    public void setYAxisMin(float yAxisMin) {
        this.yAxisMin = yAxisMin;
        AppLog.getProvider().getLogger().debug("setYAxisMin: yAxisMin={}", yAxisMin);
        AppLog.logStackTrace(AppLog.getProvider().getLogger());
    }

    public void setYAxisScale(YAxisScale yAxisScale) {
        this.yAxisScale = yAxisScale;
    }

    /**
     * Resets flip to (int)(min + max) / 2 when it lies outside the half-open pin range: with min
     * <= max it must satisfy min <= flip < max, with min > max it must satisfy max < flip <= min.
     */
    public void verifyFlip() {
        float min = splitPin.getMin();
        float max = splitPin.getMax();
        if (Float.compare(min, max) > 0) {
            // Reversed range, e.g. min 10, max 0: flip 0 fails and becomes 5, flip 10 is kept.
            if (Float.compare(flip, max) <= 0) {
                flip = (int) (min + max) / 2;
            } else if (Float.compare(flip, min) > 0) {
                flip = (int) (min + max) / 2;
            }
        } else {
            // Normal range, e.g. min 0, max 10: flip 10 becomes 5 and flip 0 is kept; when min
            // equals max every flip fails one of the two tests and is reset.
            if (Float.compare(flip, min) < 0) {
                flip = (int) (min + max) / 2;
            } else if (Float.compare(flip, max) >= 0) {
                flip = (int) (min + max) / 2;
            }
        }
    }
}
