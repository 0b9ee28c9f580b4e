/*
 * Looks up widgets, projects, apps and devices by id, type or parent, and computes a vertical
 * re-layout of one dashboard tab. rearrangeWidgets finds the device tiles widget and maps that
 * tab's widgets onto a row-major grid of widget ids. It then collects the empty rows and either
 * just closes those gaps, shrinks the tiles or stretches them, so the tab fills maxHeight rows.
 * Widgets are never changed; each proposed new bounds goes into modifiedWidgets keyed by widget
 * id, with countEmptyRowsAbove supplying each upward shift.
 */
package app.util;

import android.graphics.Rect;
import android.util.SparseArray;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import arrays.ArrayUtils;

public abstract class WidgetUtils {

    /**
     * Linear scan; an empty list gives false.
     */
    public static boolean containsWidgetType(List<Widget> source, WidgetType type) {
        for (Widget w : source) {
            if (w.getType() == type) {
                return true;
            }
        }

        return false;
    }

    public static Widget findWidgetById(List<Widget> source, int id) {
        for (Widget w : source) {
            if (w.getId() == id) {
                return w;
            }
        }

        return null;
    }

    public static Project findProjectById(List<Project> source, int id) {
        for (Project p : source) {
            if (p.getId() == id) {
                return p;
            }
        }

        return null;
    }

    public static Project findProjectInSetById(Set<Project> source, int id) {
        for (Project p : source) {
            if (p.getId() == id) {
                return p;
            }
        }

        return null;
    }

    public static Widget findWidgetByType(List<Widget> source, WidgetType widgetType) {
        for (Widget w : source) {
            if (w.getType() == widgetType) {
                return w;
            }
        }

        return null;
    }

    /**
     * Returns the first widget of the given type in list order, or null; findWidgetByType uses the
     * same scan.
     */
    public static Widget findWidgetOfType(List<Widget> source, WidgetType type) {
        for (Widget w : source) {
            if (w.getType() == type) {
                return w;
            }
        }

        return null;
    }

    public static boolean hasConnectedDevice(Project project, boolean ignoreConfirmation) {
        for (Device device : project.getDevices()) {
            if (device.isConnected(ignoreConfirmation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one device's board type is missing from the dynamic provisioning list; a
     * project without devices gives false.
     */
    public static boolean hasUnsupportedBoard(Project project) {
        ArrayList<Device> devices = project.getDevices();
        String[] boards = HardwareModel.DYNAMIC_PROVISIONING_SUPPORTED_BOARDS;
        List<String> boardsList = Arrays.asList(boards);
        for (Device device : devices) {
            if (!boardsList.contains(device.getBoardType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Projects are tried in iteration order; for the first one with the given parent id whose id
     * appears in some app's project ids, that app is returned. Null means no such pair.
     */
    public static App findAppByParentId(Collection<App> source,
                                        Collection<Project> projects,
                                        int parentId) {
        for (Project p : projects) {
            if (p.getParentId() == parentId) {
                int id = p.getId();
                for (App a : source) {
                    if (ArrayUtils.contains(a.getProjectIds(), id)) {
                        return a;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Relies on emptyYIndexes being ascending, as rearrangeWidgets builds it, and stops at the
     * first larger index. With empty rows {2, 5}: y=6 gives 2, y=3 gives 1, y=1 gives 0.
     */
    private static int countEmptyRowsAbove(int y, int[] emptyYIndexes) {
        int count = 0;
        for (int yIndex : emptyYIndexes) {
            if (y >= yIndex) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    public static void rearrangeWidgets(ArrayList<Widget> widgets,
                                        int gridWidth,
                                        int maxHeight,
                                        SparseArray<Rect> modifiedWidgets) {
        Widget devices = findWidgetOfType(widgets, WidgetType.DEVICE_TILES);
        if (devices == null) {
            return;
        }
        int tabId = devices.getTabId();

        // Starts at maxHeight, so the grid is never shorter than the target; widgets with tab id
        // -1 count toward the height as well.
        int usedHeight = maxHeight;
        for (Widget w : widgets) {
            if (w.getTabId() == tabId || w.getTabId() == -1) {
                int bottom = w.getY() + w.getHeight();
                usedHeight = Math.max(bottom, usedHeight);
            }
        }
        // usedHeight is already at least maxHeight, so rowsCount always equals usedHeight.
        int rowsCount = Math.max(usedHeight, maxHeight);

        //row field
        int[] field = new int[gridWidth * rowsCount];
        //filling with data
        int widgetTab;
        for (Widget w : widgets) {
            widgetTab = w.getTabId();
            if (widgetTab == tabId || widgetTab == -1) {
                // Cells hold widget ids and 0 marks empty, so a widget with id 0 would leave its
                // cells looking empty. Example: gridWidth 4, widget at x=1, y=2 starts at index 9.
                int from = w.getY() * gridWidth + w.getX();
                int stepWidth = w.getWidth();
                int stepHeight = w.getHeight();
                //filling space gap with widget id
                for (int i = 0; i < stepHeight; i++) {
                    for (int j = 0; j < stepWidth; j++) {
                        int index = from + i * gridWidth + j;
                        field[index] = w.getId();
                    }
                }
            }
        }

        //collecting indexes of empty rows
        int[] emptyYIndexes = new int[0];
        // Rows are scanned upward from 0, so indexes are added in ascending order, which
        // countEmptyRowsAbove depends on.
        for (int usedY = 0; usedY < usedHeight; usedY++) {
            boolean isEmpty = true;
            for (int usedX = 0; usedX < gridWidth; usedX++) {
                if (field[usedY * gridWidth + usedX] != 0) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty) {
                emptyYIndexes = ArrayUtils.add(emptyYIndexes, usedY);
            }
        }

        int newRowsCount = usedHeight - emptyYIndexes.length;
        // The equal case only closes gaps. Example: maxHeight 10, usedHeight 11 with row 4 empty
        // gives 10, and a widget at y=6 moves to 5 while the tiles keep their size.
        if (newRowsCount == maxHeight) {
            if (emptyYIndexes.length > 0) {
                for (Widget w : widgets) {
                    // From here on only widgets whose tab id equals the tiles' tab are moved; tab
                    // id -1 widgets fill the grid but never get a new rect.
                    if (w.getTabId() != tabId || w == devices) {
                        continue;
                    }
                    int compactBy = countEmptyRowsAbove(w.getY(), emptyYIndexes);
                    if (compactBy > 0) {
                        int newY = w.getY() - compactBy;
                        Rect compactRect = new Rect(w.getX(),
                                newY,
                                w.getX() + w.getWidth(),
                                newY + w.getHeight());
                        modifiedWidgets.put(w.getId(), compactRect);
                    }
                }
            }
        } else if (newRowsCount > maxHeight) {
            //need to compact
            int compactBy = newRowsCount - maxHeight;
            int devicesHeight = devices.getHeight();
            int minHeight = WidgetType.DEVICE_TILES.getMinSize().getHeight();
            int maxCompact = devicesHeight - minHeight;
            // If the tiles cannot shrink enough without going below the type's minimum height,
            // nothing is written, not even the gap-closing rects.
            if (maxCompact < compactBy) {
                return;
            }

            if (emptyYIndexes.length > 0) {
                for (Widget w : widgets) {
                    if (w.getTabId() != tabId || w == devices) {
                        continue;
                    }
                    int count = countEmptyRowsAbove(w.getY(), emptyYIndexes);
                    if (count > 0) {
                        int newY = w.getY() - count;
                        Rect compactRect = new Rect(w.getX(),
                                newY,
                                w.getX() + w.getWidth(),
                                newY + w.getHeight());
                        modifiedWidgets.put(w.getId(), compactRect);
                    }
                }
            }

            // The tiles keep their top and lose compactBy rows at the bottom; they are not shifted
            // for empty rows above them.
            Rect devicesCompactRect = new Rect(devices.getX(),
                    devices.getY(),
                    devices.getX() + devices.getWidth(),
                    devices.getY() + devicesHeight - compactBy);
            modifiedWidgets.put(devices.getId(), devicesCompactRect);

            // Everything below the tiles' top moves up by compactBy plus the empty rows above it.
            // put replaces the entry from the empty-row pass.
            int deviceBottom = devices.getY();
            for (Widget w : widgets) {
                if (w.getTabId() != tabId || w == devices || w.getY() <= deviceBottom) {
                    continue;
                }
                // Continuing the example, a widget at y=8 becomes 8 - 1 - 1 = 6. Widgets at or
                // above the tiles' top keep only their empty-row shift.
                int newY = w.getY() - countEmptyRowsAbove(w.getY(), emptyYIndexes) - compactBy;
                Rect compactRect = new Rect(w.getX(),
                        newY,
                        w.getX() + w.getWidth(),
                        newY + w.getHeight());
                modifiedWidgets.put(w.getId(), compactRect);
            }
        } else {
            //need to expand
            int expandBy = maxHeight - newRowsCount;
            //compacting
            if (emptyYIndexes.length > 0) {
                for (Widget w : widgets) {
                    if (w.getTabId() != tabId || w == devices) {
                        continue;
                    }
                    int compactBy = countEmptyRowsAbove(w.getY(), emptyYIndexes);

                    if (compactBy > 0) {
                        int newY = w.getY() - compactBy;
                        Rect compactRect = new Rect(w.getX(),
                                newY,
                                w.getX() + w.getWidth(),
                                newY + w.getHeight());
                        modifiedWidgets.put(w.getId(), compactRect);
                    }
                }
            }
            //expanding
            Rect devicesExpandedRect = new Rect(devices.getX(),
                    devices.getY(),
                    devices.getX() + devices.getWidth(),
                    devices.getY() + devices.getHeight() + expandBy);
            modifiedWidgets.put(devices.getId(), devicesExpandedRect);

            // Widgets below the tiles' top move down by expandBy, after removing the empty rows
            // above them. Their entry from the empty-row pass is replaced.
            int deviceBottom = devices.getY();
            for (Widget w : widgets) {
                if (w.getTabId() != tabId || w == devices || w.getY() <= deviceBottom) {
                    continue;
                }
                // Continuing the example, a widget at y=9 becomes 9 - 2 + 2 = 9, so it stays under
                // the enlarged tiles.
                int newY = w.getY() - countEmptyRowsAbove(w.getY(), emptyYIndexes) + expandBy;
                Rect expandedRect = new Rect(w.getX(),
                        newY,
                        w.getX() + w.getWidth(),
                        newY + w.getHeight());
                modifiedWidgets.put(w.getId(), expandedRect);
            }
        }
    }
}
