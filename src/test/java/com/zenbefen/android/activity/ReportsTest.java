/*
 * Drives the report widget's list screen under Robolectric against a fresh local server for each
 * test: each test opens the dashboard, taps widget 7 and takes the started ReportsListActivity,
 * then acts on rows and checks both the screen and what the server received or stored. The list
 * shows two fixed rows before the reports, so position 0 opens a new report, position 1 opens the
 * erase screen, and position 2 is the first report. Server calls run on other threads, so checks
 * poll with waitFor, and the main looper is idled by hand before views are read.
 */
package com.zenbefen.android.activity;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.other.reporting.ReportingWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import app.ids.ResourceIdsPrimary;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;
import reporting.ReportsListAdapter;
import stubs.server.StubServer;

/**
 * The reports list of the dashboard's report widget: edit, add (energy-gated), switch, export,
 * delete, and the erase-data screen it opens; every change reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ReportsTest {

    /**
     * Started before and stopped after every test, so each test sees fresh server state, energy
     * and profile.
     */
    private StubServer server;
    private ProjectActivity dashboard;
    /**
     * Set by openReports; tests reach the list activity through it and pass it to Dashboards.next
     * and returnResult.
     */
    private ActivityController<ReportsListActivity> list;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The dashboard, and a tap on its report widget. */
    private RecyclerView openReports() throws Exception {
        dashboard = Dashboards.open();
        Dashboards.tap(dashboard.getDashboardLayout().getViewForWidget(dashboard.project.getWidget(7)));
        // The wait makes sure the tap has reached the server before the started activity is taken,
        // so list holds the screen this tap opened.
        waitFor(() -> server.received().contains("70:1|7"));
        list = Dashboards.next(dashboard, ReportsListActivity.class);
        return list.get().findViewById(ResourceIdsPrimary.list);
    }

    private static View row(RecyclerView rows, int position) {
        // Idling runs pending layout passes; without it a freshly changed adapter may have no view
        // holder at that position, findViewHolderForAdapterPosition returns null and itemView
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theReportWidgetListsItsReports() throws Exception {
        RecyclerView rows = openReports();
        System.out.println("reports: " + Screens.texts(list.get()));
        Screens.screenshot(list.get(), "reports-list");
        assertTrue(Screens.texts(list.get()).contains("Daily temperature"));
        // Child 1 of a report row is its on/off CheckBox, and the sample report starts switched
        // on.
        assertTrue(((CheckBox) ((ViewGroup) row(rows, 2)).getChildAt(1)).isChecked());
    }

    @Test
    public void aReportIsEditedAndSaved() throws Exception {
        RecyclerView rows = openReports();
        ((ViewGroup) row(rows, 2)).getChildAt(0).performClick();
        // Tapping child 0 of the report row opened its editor, taken here from the list's started
        // activities.
        ActivityController<ReportActivity> edit = Dashboards.next(list.get(), ReportActivity.class);
        Screens.screenshot(edit.get(), "report-edit");
        EditText name = Dashboards.find(edit.get().getWindow().getDecorView(), EditText.class);
        name.setText("Greenhouse temperature");
        // The back press finishes the editor with its result, and returnResult delivers that
        // result to the list, which then saves the new name to the server.
        edit.get().onBackPressed();
        Dashboards.returnResult(list.get(), edit);
        waitFor(() -> Dashboards.stored(server).contains("Greenhouse temperature"));
        assertTrue(Screens.texts(list.get()).contains("Greenhouse temperature"));
    }

    @Test
    public void addingAReportCostsEnergy() throws Exception {
        RecyclerView rows = openReports();
        row(rows, 0).performClick();
        ActivityController<ReportActivity> add = Dashboards.next(list.get(), ReportActivity.class);
        add.get().onBackPressed();
        Dashboards.returnResult(list.get(), add);
        // 5000 less the 2900 a report costs leaves 2100 on the account.
        waitFor(() -> server.energy(EMAIL) == 5000 - 2900);
        // Splitting on the key gives one more piece than the key occurs, so 3 pieces means two
        // stored reports: the sample one and the new one.
        waitFor(() -> Dashboards.stored(server).split("\"reportType\"").length == 3);
        // Item count minus the two fixed rows is the number of reports.
        assertEquals(2, rows.getAdapter().getItemCount() - 2);
    }

    @Test
    public void withTooLittleEnergyAddingShowsTheEnergyDialogAndAddsNothing() throws Exception {
        // With 1000 energy and a 2900 cost the account is 1900 short, and the dialog must show all
        // three numbers.
        server.setEnergy(EMAIL, 1000);
        RecyclerView rows = openReports();
        // Waits until the app holds the lowered balance; otherwise the tap could be gated on the
        // balance it had before.
        waitFor(() -> dashboard.getZenbefenApp().getEnergy() == 1000);
        row(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity was started, so the energy gate stopped the add before the editor opened.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        DialogFragment energy = (DialogFragment) list.get().getSupportFragmentManager().findFragmentByTag("energy");
        View dialog = energy.getView();
        String message = ((TextView) dialog.findViewById(ResourceIdsPrimary.text_energy_message)).getText().toString();
        System.out.println("energy dialog: " + message);
        Screens.screenshot(list.get(), "reports-energy");
        assertTrue(message.contains("2900") && message.contains("1000") && message.contains("1900"));
        dialog.findViewById(ResourceIdsPrimary.button_confirm).performClick();
        assertTrue(list.get().isFinishing());
        assertEquals(2, shadowOf(list.get()).getResultCode());
        assertFalse(server.received().stream().anyMatch(r -> r.startsWith("77:")));
        assertEquals(1000, server.energy(EMAIL));
    }

    @Test
    public void aReportIsSwitchedOffExportedAndDeleted() throws Exception {
        RecyclerView rows = openReports();
        ViewGroup report = (ViewGroup) row(rows, 2);
        ((CheckBox) report.getChildAt(1)).performClick();
        // Unchecking the box must send the report with isActive false; the wait matches on that
        // field rather than on the whole message.
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("78:1|") && r.contains("\"isActive\":false")));

        // Child 2 of the row is its export action; with no data recorded, the list then shows the
        // no-data notice.
        report.getChildAt(2).performClick();
        waitFor(() -> server.received().contains("80:1|1"));
        waitFor(() -> Screens.texts(list.get()).stream().anyMatch(t -> t.equals("No data for this report")));
        System.out.println("after export: " + Screens.texts(list.get()));

        ((ReportsListAdapter) rows.getAdapter()).onSwiped(2);
        // onSwiped is called directly in place of a swipe gesture; idling lets the confirm dialog
        // fragment commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) list.get().getSupportFragmentManager().findFragmentByTag("confirm_remove_dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.received().contains("79:1|1"));
        // Deletion is checked three ways: the server got the request, the stored profile no longer
        // holds the name, and the local UserProfile widget has no reports.
        waitFor(() -> !Dashboards.stored(server).contains("Daily temperature"));
        ReportingWidget widget = (ReportingWidget) UserProfile.INSTANCE.getProjectById(1).getWidget(7);
        assertTrue(widget.getReports().isEmpty());
    }

    @Test
    public void aReportDeletedOnItsEditScreenLeavesTheList() throws Exception {
        RecyclerView rows = openReports();
        ((ViewGroup) row(rows, 2)).getChildAt(0).performClick();
        ActivityController<ReportActivity> edit = Dashboards.next(list.get(), ReportActivity.class);
        // Clicks the edit screen's menu item with id 1, then returns the editor's result to the
        // list so the list can drop the report.
        shadowOf(edit.get()).clickMenuItem(1);
        Dashboards.returnResult(list.get(), edit);
        waitFor(() -> server.received().contains("79:1|1"));
        // Zero reports are left once the two fixed rows are subtracted.
        assertEquals(0, rows.getAdapter().getItemCount() - 2);
    }

    @Test
    public void theEraseScreenErasesTheDataOfTheChosenDevice() throws Exception {
        // Devices 0 and 2 each get a v3 value, so erasing one device can be told apart from
        // erasing both.
        server.pushHardware(EMAIL, 1, 0, "v3", "22.5");
        server.pushHardware(EMAIL, 1, 2, "v3", "18.0");
        RecyclerView rows = openReports();
        // Position 1 is the fixed row that opens the erase screen.
        row(rows, 1).performClick();
        ActivityController<EraseDevicesActivity> erase = Dashboards.next(list.get(), EraseDevicesActivity.class);
        RecyclerView devices = erase.get().findViewById(ResourceIdsPrimary.resourceIdLowerR1);
        // Row 1 of the device list is device 2, as the later checks on device 2 show.
        row(devices, 1).performClick();
        System.out.println("erase screen: " + Screens.texts(erase.get()));
        Screens.screenshot(erase.get(), "erase-devices");
        erase.get().findViewById(ResourceIdsPrimary.resourceIdUpperU).performClick();
        // Idle so the confirm dialog fragment is attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) erase.get().getSupportFragmentManager().findFragmentByTag("erase_confirm");
        confirm.getView().findViewById(ResourceIdsPrimary.button_accept).performClick();
        waitFor(() -> server.received().contains("76:1|2"));
        // Device 2 must lose both its history and its current pin value, while device 0 keeps its
        // 22.5 and its single history entry.
        waitFor(() -> server.history(EMAIL, 1, 2, "v3") == 0 && server.pinValue(EMAIL, 1, 2, "v3") == null);
        System.out.println("kept: " + server.pinValue(EMAIL, 1, 0, "v3") + ", " + server.history(EMAIL, 1, 0, "v3") + " values");
        assertEquals("22.5", server.pinValue(EMAIL, 1, 0, "v3"));
        assertEquals(1, server.history(EMAIL, 1, 0, "v3"));
    }
}
