/*
 * Declares the reporting permissions that BaseApplication obtains through its subclass factory;
 * PolicyImpl answers them with fixed rules. It is never read-only, always allows creating widgets,
 * exporting and editing reports, and always treats report creation as energy-limited. It reports
 * low energy only when constructed with enforced set to false.
 */
package app.ids;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;

public interface ReportingPolicy {

    boolean isLowEnergy();

    boolean isReadOnly();

    boolean isEnergyLimited();

    boolean isExportEnabled();

    boolean isWidgetEnabled(@NonNull ReportingWidget widget);

    boolean canCreateWidgets();

    boolean canDeleteData(@NonNull ReportingWidget widget);

    public static class PolicyImpl implements ReportingPolicy {

        private final boolean enforced;

        public PolicyImpl(boolean enforced) {
            this.enforced = enforced;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean canCreateWidgets() {
            return true;
        }

        @Override
        public boolean canDeleteData(@NonNull ReportingWidget widget) {
            // Defers to each widget's own setting for end-user data deletion.
            return widget.isAllowEndUserToDeleteDataOn();
        }

        @Override
        public boolean isLowEnergy() {
            return !enforced;
        }

        /**
         * Creating a report costs energy, so the caller checks the balance first.
         */
        @Override
        public boolean isEnergyLimited() {
            return true;
        }

        @Override
        public boolean isExportEnabled() {
            // Derived from isReadOnly, so a subclass overriding isReadOnly changes this result
            // too.
            return !isReadOnly();
        }

        /**
         * Adding or editing reports follows widget creation.
         */
        @Override
        public boolean isWidgetEnabled(@NonNull ReportingWidget widget) {
            return canCreateWidgets();
        }
    }
}
