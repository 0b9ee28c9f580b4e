package app.camera;

import androidx.annotation.NonNull;
import androidx.camera.core.MeteringPoint;
import androidx.core.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Metering actions to configure auto focus (AF), auto exposure (AE) and auto white balance (AWB)
 * regions.
 */
public final class FocusMeteringAction {
    /**
     * A value of zero or less means auto-cancel is off (see isAutoCancelEnabled).
     */
    private final long autoCancelDurationMillis;
    private final List afPoints;
    private final List aePoints;
    private final List awbPoints;

    /**
     * The lists are read-only views of the builder's lists, not copies, so later edits through the
     * same builder show up in this action.
     */
    FocusMeteringAction(FocusMeteringActionBuilder builder) {
        this.afPoints = Collections.unmodifiableList(builder.afPoints);
        this.aePoints = Collections.unmodifiableList(builder.aePoints);
        this.awbPoints = Collections.unmodifiableList(builder.awbPoints);
        this.autoCancelDurationMillis = builder.autoCancelDurationMillis;
    }

    /**
     * Returns the auto-cancel duration in milliseconds.
     */
    public long getAutoCancelDurationMillis() {
        return this.autoCancelDurationMillis;
    }

    /** Returns list of metering points used for AE. */
    public List getAePoints() {
        return this.aePoints;
    }

    /** Returns list of metering points used for AF. */
    public List getAfPoints() {
        return this.afPoints;
    }

    /** Returns list of metering points used for AWB. */
    public List getAwbPoints() {
        return this.awbPoints;
    }

    /** Checks whether auto-cancel is enabled. */
    public boolean isAutoCancelEnabled() {
        return this.autoCancelDurationMillis > 0L;
    }

    /**
     * Collects points per mode; one point may land in several lists at once.
     */
    public static class FocusMeteringActionBuilder {
        final List afPoints;
        final List aePoints;
        final List awbPoints;
        long autoCancelDurationMillis;

        /**
         * Creates an {@link FocusMeteringActionBuilder} to configure a metering action.
         *
         * <p>Further points can be added using {@link #addPoint(MeteringPoint, int)}.
         *
         * To set the auto-cancel duration, call {@link #setAutoCancelDuration(long, TimeUnit)}.
         *
         * @param point the point on the preview view that need to be focused.
         * @param meteringMode bit mask of AF, AE and AWB.
         */
        public FocusMeteringActionBuilder(
                @NonNull MeteringPoint point,
                int meteringMode) {
            this.afPoints = new ArrayList<>();
            this.aePoints = new ArrayList<>();
            this.awbPoints = new ArrayList<>();
            // The default auto-cancel is 5000 ms, i.e. 5 seconds, unless setAutoCancelDuration is
            // called.
            this.autoCancelDurationMillis = 5000L;
            this.addPoint(point, meteringMode);
        }

        /**
         * Creates an {@link FocusMeteringActionBuilder} by copying from an existing {@link
         * FocusMeteringAction}.
         *
         *  @param action the {@link FocusMeteringAction} to copy from.
         */
        public FocusMeteringActionBuilder(@NonNull FocusMeteringAction action) {
            this.afPoints = new ArrayList<>();
            this.aePoints = new ArrayList<>();
            this.awbPoints = new ArrayList<>();
            // This default is replaced below by the source action's duration.
            this.autoCancelDurationMillis = 5000L;
            // The points are copied into fresh lists, so edits through this builder leave the
            // source action as it was.
            this.afPoints.addAll(action.getAfPoints());
            this.aePoints.addAll(action.getAePoints());
            this.awbPoints.addAll(action.getAwbPoints());
            this.autoCancelDurationMillis = action.getAutoCancelDurationMillis();
        }

        /**
         * Creates an metering action with the current configuration.
         *
         * @return A new FocusMeteringAction
         */
        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }

        /**
         * Adds a {@link MeteringPoint} for the desired metering modes.
         *
         * @param point   {@link MeteringPoint} used for metering.
         * @param meteringMode bit mask of AF, AE and AWB regions.
         * @return This builder
         */
        public FocusMeteringActionBuilder addPoint(
                @NonNull MeteringPoint point,
                int meteringMode) {
            Preconditions.checkArgument(point != null, "Point cannot be null.");
            // The mode is a bit mask: 1 = AF, 2 = AE, 4 = AWB. Values 1 to 7 select at least one
            // mode; for example, 3 adds the point to both AF and AE.
            Preconditions.checkArgument(
                    meteringMode >= 1 && meteringMode <= 7,
                    "Invalid metering mode " + meteringMode);
            if ((meteringMode & 1) != 0) {
                this.afPoints.add(point);
            }

            if ((meteringMode & 2) != 0) {
                this.aePoints.add(point);
            }

            if ((meteringMode & 4) != 0) {
                this.awbPoints.add(point);
            }

            return this;
        }

        /**
         * Clears any previously added{@link MeteringPoint} for the desired metering mode.
         *
         * @param meteringMode bit mask of AF, AE and AWB.
         */
        @NonNull
        public FocusMeteringActionBuilder clearPoints(int meteringMode) {
            // Unlike addPoint, the mask is not range-checked here: bits above 4 are ignored and 0
            // clears nothing.
            if ((meteringMode & 1) != 0) {
                this.afPoints.clear();
            }

            if ((meteringMode & 2) != 0) {
                this.aePoints.clear();
            }

            if ((meteringMode & 4) != 0) {
                this.awbPoints.clear();
            }

            return this;
        }

        /**
         * Set the duration that AF, AE and AWB will be automatically cancelled.
         *
         * The default auto-cancel duration is 5 seconds.
         *
         * @param duration must be at least 1.
         * @param timeUnit The time unit.
         * @return This builder.
         */
        @NonNull
        public FocusMeteringActionBuilder setAutoCancelDuration(
                long duration,
                @NonNull TimeUnit timeUnit) {
            Preconditions.checkArgument(
                    duration >= 1L,
                    "autoCancelDuration must be at least 1");
            // toMillis truncates, so a duration below one millisecond becomes 0 and turns
            // auto-cancel off; 5 SECONDS gives 5000.
            this.autoCancelDurationMillis = timeUnit.toMillis(duration);
            return this;
        }
    }
}
