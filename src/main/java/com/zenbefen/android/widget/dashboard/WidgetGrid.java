/*
 * Tracks which widget id fills each grid square on each tab, with 0 meaning free, and answers
 * placement questions for adding, moving and resizing widgets. loadProject rebuilds the whole
 * table from a widget list and takes the tab count from the tabs widget. setCurrentTab picks the
 * tab that most queries and edits work on. placeWidget takes the first free spot scanning from the
 * top left. moveWidget and moveWidgetIfFits test one target square and rewrite the widget's
 * squares when it fits. relocateWidget writes a widget at a given square without checking. Widgets
 * whose tab id is -1 are written into every tab.
 */
package com.zenbefen.android.widget.dashboard;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.Tabs;

import app.ids.ZenbefenLog;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

// Grid of 8 columns x 90 rows (720 squares) per tab; tab id -1 means the widget is on all tabs
class WidgetGrid {
    /**
     * Indexed as [tab][y * 8 + x]. Each entry is 0 when free, or the id of the widget covering
     * that square. It starts with a single all-free tab.
     */
    private int[][] occupancy;
    /**
     * Tab used by the methods that take no tab index; setCurrentTab falls back to 0 for values out
     * of range.
     */
    private int currentTab = 0;

    WidgetGrid() {
        occupancy = new int[1][720];
    }

    /**
     * Tests the one target square on every tab and succeeds only when it fits on all of them. If
     * it fits and squares is non-null, it clears those squares and writes the widget's rectangle
     * on every tab. It returns the square index whenever the target fits everywhere, even when
     * squares is null and nothing is written.
     */
    private int placeOnAllTabs(Widget widgetToMove, int newX, int newY, List<Integer> squares) {
        int tabCount = occupancy.length;
        int firstFreeSquare = -1;
        int freeTabCount = 0;

        for (int i = 0; i < tabCount; i++) {
            // A null list makes each probe read-only. Every tab reports the same index, because
            // only the square (newX, newY) is tested.
            int freeSquare = findPlacementInTab(widgetToMove, i, newX, newY, null);
            if (freeSquare != -1) {
                firstFreeSquare = freeSquare;
                freeTabCount++;
            }
        }

        // With 3 tabs, if the target is taken on tab 1, freeTabCount ends at 2, so the method
        // returns -1 and nothing changes.
        if (freeTabCount == tabCount && firstFreeSquare != -1) {
            int widgetId = widgetToMove.getId();
            for (int i = 0; i < tabCount; i++) {
                if (squares != null) {
                    for (Integer square : squares) {
                        occupancy[i][square] = 0;
                    }

                    int width = widgetToMove.getWidth();
                    int heigth = widgetToMove.getHeight();

                    for (int y = 0; y < heigth; y++) {
                        for (int x = 0; x < width; x++) {
                            int index = firstFreeSquare + y * 8 + x;
                            occupancy[i][index] = widgetId;
                        }
                    }
                }
            }
            return firstFreeSquare;
        } else {
            return -1;
        }
    }

    /**
     * Only the single square (newX, newY) is tested: maxX and maxY sit one past it. A negative
     * coordinate, or a widget that would run past the right or bottom edge, gives -1. Squares
     * holding 0 or the widget's own id count as free, so the widget may overlap where it sits now.
     * For example, a 2x3 widget at (7, 10) fails because 7 + 2 > 8. At (6, 10) it tests index 86
     * and, if free, covers 86, 87, 94, 95, 102 and 103.
     */
    private int findPlacementInTab(Widget widgetToMove, int tabIndex, int newX, int newY, List<Integer> squares) {
        int widgetId = widgetToMove.getId();
        int iniX = Math.max(newX, 0);
        int iniY = Math.max(newY, 0);
        int maxX = Math.min(newX + 1, 8);
        int maxY = Math.min(newY + 1, 90);
        int width = widgetToMove.getWidth();
        int heigth = widgetToMove.getHeight();

        for (int y = iniY; (y < maxY) && (y + heigth <= 90); y++) {
            for (int x = iniX; (x < maxX) && (x + width <= 8); x++) {
                int index = y * 8 + x;
                int currentId = occupancy[tabIndex][index];
                // A start square owned by another widget is skipped, and with only one candidate
                // the result is then -1.
                if (currentId == 0 || currentId == widgetId) {
                    boolean free = true;
                    // check that space
                    for (int wy = 0; wy < heigth; wy++) {
                        for (int wx = 0; wx < width; wx++) {
                            int item = occupancy[tabIndex][index + wy * 8 + wx];
                            if (item != 0 && item != widgetId) {
                                free = false;
                                break;
                            }
                        }
                        if (!free) {
                            break;
                        }
                    }
                    if (free) {
                        // The listed old squares are cleared first, then the whole new rectangle
                        // is written, so any overlap with the old position keeps the id.
                        if (squares != null) {
                            for (Integer square : squares) {
                                occupancy[tabIndex][square] = 0;
                            }

                            for (int wy = 0; wy < heigth; wy++) {
                                for (int wx = 0; wx < width; wx++) {
                                    int wxx = index + wy * 8 + wx;
                                    occupancy[tabIndex][wxx] = widgetId;
                                }
                            }
                        }
                        // The index is returned whether or not anything was written.
                        return index;
                    } else {
                        // go to next row
                        break;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * The same single-square test as findPlacementInTab, but with a width and height given by the
     * caller, so a size other than the widget's current one can be tested. It never writes.
     */
    private boolean canPlaceAt(Widget widgetToMove, int tabIndex, int x, int y, int width, int height) {
        int widgetId = widgetToMove.getId();
        int iniX = Math.max(x, 0);
        int iniY = Math.max(y, 0);
        int maxX = Math.min(x + 1, 8);
        int maxY = Math.min(y + 1, 90);

        for (int cy = iniY; (cy < maxY) && (cy + height <= 90); cy++) {
            for (int cx = iniX; (cx < maxX) && (cx + width <= 8); cx++) {
                int index = cy * 8 + cx;
                int currentId = occupancy[tabIndex][index];
                if (currentId == 0 || currentId == widgetId) {
                    boolean free = true;
                    // check that space
                    for (int wy = 0; wy < height; wy++) {
                        for (int wx = 0; wx < width; wx++) {
                            int item = occupancy[tabIndex][index + wy * 8 + wx];
                            if (item != 0 && item != widgetId) {
                                free = false;
                                break;
                            }
                        }
                        if (!free) {
                            break;
                        }
                    }
                    if (free) {
                        return true;
                    } else {
                        // go to next row
                        break;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The live row is returned, so writes by a caller change the grid.
     */
    int[] getCurrentOccupancy() {
        return occupancy[currentTab];
    }

    public int getCurrentTab() {
        return currentTab;
    }

    int getTabCount() {
        return occupancy.length;
    }

    /**
     * Scans the given tab in row order for any fully free rectangle of the widget's size. Unlike
     * the move methods, only 0 counts as free, so the widget's own squares count as taken. A
     * widget 3 wide tries x from 0 to 5 in each row, and rows stop once y plus the height would
     * pass 90.
     */
    boolean hasFreeSpace(Widget widgetToMove, int tabIndex) {
        if (widgetToMove == null) return false;

        int width = widgetToMove.getWidth();
        int heigth = widgetToMove.getHeight();
        for (int y = 0; y < 90; y++) {
            if (y + heigth > 90) {
                break;
            }
            for (int x = 0; x < 8; x++) {
                if (x + width > 8) {
                    break;
                }
                int index = y * 8 + x;
                int currentId = occupancy[tabIndex][index];
                if (currentId == 0) {
                    boolean free = true;
                    // check the free space check width/height
                    for (int wy = 0; wy < heigth; wy++) {
                        for (int wx = 0; wx < width; wx++) {
                            int item = occupancy[tabIndex][index + wy * 8 + wx];
                            if (item != 0) {
                                free = false;
                                break;
                            }
                        }
                        if (!free) {
                            break;
                        }
                    }
                    if (free) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // true if the column directly left or right of the widget is entirely free
    boolean isHorizontallyBlocked(Widget widgetToMove) {
        boolean leftFree = false;
        boolean rightFree = false;

        if (widgetToMove.getX() - 1 >= 0) {
            leftFree = true;
            int lx = widgetToMove.getX() - 1;
            for (int y = 0; y < widgetToMove.getHeight(); y++) {
                int index = (widgetToMove.getY() + y) * 8 + lx;
                if (occupancy[currentTab][index] != 0) {
                    leftFree = false;
                    break;
                }
            }
        }

        if (widgetToMove.getX() + widgetToMove.getWidth() < 8) {
            rightFree = true;
            int lx = widgetToMove.getX() + widgetToMove.getWidth();
            for (int y = 0; y < widgetToMove.getHeight(); y++) {
                int index = (widgetToMove.getY() + y) * 8 + lx;
                if (occupancy[currentTab][index] != 0) {
                    rightFree = false;
                    break;
                }
            }
        }

        return leftFree || rightFree;
    }

    // true if the row directly above or below the widget is entirely free
    boolean isVerticallyBlocked(Widget widgetToMove) {
        boolean topFree = false;
        boolean bottomFree = false;

        if (widgetToMove.getY() - 1 >= 0) {
            topFree = true;
            int ly = widgetToMove.getY() - 1;
            for (int x = 0; x < widgetToMove.getWidth(); x++) {
                int index = ly * 8 + widgetToMove.getX() + x;
                if (occupancy[currentTab][index] != 0) {
                    topFree = false;
                    break;
                }
            }
        }

        if (widgetToMove.getY() + widgetToMove.getHeight() < 90) {
            bottomFree = true;
            int ly = widgetToMove.getY() + widgetToMove.getHeight();
            for (int x = 0; x < widgetToMove.getWidth(); x++) {
                int index = ly * 8 + widgetToMove.getX() + x;
                if (occupancy[currentTab][index] != 0) {
                    bottomFree = false;
                    break;
                }
            }
        }

        return topFree || bottomFree;
    }

    /**
     * Takes the first fully free rectangle on the current tab in row order, counting only squares
     * holding 0 as free. It returns the top-left index, or -1 when nothing fits.
     */
    int placeWidget(Widget widget) {
        if (widget == null) return -1;

        int width = widget.getWidth();
        int heigth = widget.getHeight();

        int widgetId = widget.getId();

        for (int y = 0; y < 90; y++) {
            if (y + heigth > 90) {
                break;
            }
            for (int x = 0; x < 8; x++) {
                if (x + width > 8) {
                    break;
                }
                int index = y * 8 + x;
                int currentId = occupancy[currentTab][index];
                if (currentId == 0) {
                    boolean free = true;
                    // check the free space check width/height
                    for (int wy = 0; wy < heigth; wy++) {
                        for (int wx = 0; wx < width; wx++) {
                            int item = occupancy[currentTab][index + wy * 8 + wx];
                            if (item != 0) {
                                free = false;
                                break;
                            }
                        }
                        if (!free) {
                            break;
                        }
                    }

                    if (free) {
                        // For a tabs widget the table is replaced by getTabsCount rows. Row 0 is
                        // kept as the same array, the other new rows start all free, and then the
                        // tabs widget's rectangle is written into every row.
                        if (widget instanceof Tabs) {
                            int newTabCount = ((Tabs) widget).getTabsCount();
                            //expand the matrix (tabs)
                            int[][] temp = new int[newTabCount][720];
                            temp[0] = occupancy[0];
                            occupancy = temp;

                            //mark occupied squares
                            for (int i = 0; i < newTabCount; i++) {
                                for (int wy = 0; wy < heigth; wy++) {
                                    for (int wx = 0; wx < width; wx++) {
                                        occupancy[i][index + wy * 8 + wx] = widgetId;
                                    }
                                }
                            }
                        } else {
                            for (int wy = 0; wy < heigth; wy++) {
                                for (int wx = 0; wx < width; wx++) {
                                    occupancy[currentTab][index + wy * 8 + wx] = widgetId;
                                }
                            }
                        }
                        return index;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * With releaseBefore set, the squares the widget holds on the current tab are gathered, added
     * to those from getSquare, and handed on so the placement clears them before writing. Without
     * it the list is null and the call only tests the target and returns its index, leaving the
     * grid unchanged. Widgets with tab id -1 are tested on every tab.
     */
    int moveWidget(Widget widgetToMove, int newX, int newY, boolean releaseBefore) {
        if (widgetToMove == null) return -1;

        List<Integer> squares = null;
        if (releaseBefore) {
            int id = widgetToMove.getId();
            // Squares listed both by getSquare and by the scan below are harmless, since each is
            // only set to 0.
            squares = new ArrayList<>(widgetToMove.getSquare());
            for (int i = 0; i < 720; i++) {
                if (occupancy[currentTab][i] == id) {
                    squares.add(i);
                }
            }
        }

        if (widgetToMove.getTabId() == -1) {
            return placeOnAllTabs(widgetToMove, newX, newY, squares);
        } else {
            return findPlacementInTab(widgetToMove, currentTab, newX, newY, squares);
        }
    }

    /**
     * Writes without any fit check. Every square holding the widget's id is cleared on every tab,
     * then its rectangle is written from toSquare, on all tabs for tab id -1 or only on its own
     * tab otherwise. toSquare is used as given, so the caller must pass a square where the
     * rectangle fits and a tab id that is a valid index. For example, toSquare 20 with a 2x2
     * widget fills 20, 21, 28 and 29.
     */
    void relocateWidget(Widget widgetToMove, int toSquare) {
        int widgetId = widgetToMove.getId();
        int widgetTabId = widgetToMove.getTabId();

        if (widgetTabId == -1) {
            //all tabs
            for (int tabIndex = 0; tabIndex < occupancy.length; tabIndex++) {
                for (int i = 0; i < 720; i++) {
                    if (occupancy[tabIndex][i] == widgetId) {
                        occupancy[tabIndex][i] = 0;
                    }
                }
                int width = widgetToMove.getWidth();
                int heigth = widgetToMove.getHeight();

                for (int y = 0; y < heigth; y++) {
                    for (int x = 0; x < width; x++) {
                        int index = toSquare + y * 8 + x;
                        occupancy[tabIndex][index] = widgetId;
                    }
                }
            }
        } else {
            //only one tab
            for (int tabIndex = 0; tabIndex < occupancy.length; tabIndex++) {
                for (int i = 0; i < 720; i++) {
                    if (occupancy[tabIndex][i] == widgetId) {
                        occupancy[tabIndex][i] = 0;
                    }
                }
            }

            int width = widgetToMove.getWidth();
            int heigth = widgetToMove.getHeight();

            for (int y = 0; y < heigth; y++) {
                for (int x = 0; x < width; x++) {
                    int index = toSquare + y * 8 + x;
                    occupancy[widgetTabId][index] = widgetId;
                }
            }
        }
    }

    /**
     * Only for single-tab widgets; tab id -1 returns false at once. It tests (newX, newY) with
     * initWidth and initHeight through canPlaceAt. When that fits, it clears the widget's old
     * squares on the current tab and writes the new rectangle there. For example, newX 2 and newY
     * 5 with a 3x2 size give square 42 and fill 42 to 44 and 50 to 52.
     */
    boolean moveWidgetIfFits(Widget widget, int newX, int newY, int initWidth, int initHeight) {
        if (widget == null || widget.getTabId() == -1) {
            return false;
        }

        boolean canPlaceAt = canPlaceAt(widget, currentTab, newX, newY, initWidth, initHeight);
        if (canPlaceAt) {
            int id = widget.getId();
            for (int i = 0; i < 720; i++) {
                if (occupancy[currentTab][i] == id) {
                    occupancy[currentTab][i] = 0;
                }
            }

            int square = newY * 8 + newX;
            for (int y = 0; y < initHeight; y++) {
                for (int x = 0; x < initWidth; x++) {
                    int index = square + y * 8 + x;
                    occupancy[currentTab][index] = id;
                }
            }
        }

        return canPlaceAt;
    }

    /**
     * Replaces the whole grid: one row for each tab of the TABS widget that findWidgetByType
     * returns, or a single row when there is none, then each widget's rectangle. A null project
     * returns with the grid unchanged.
     */
    public void loadProject(Project appProject, ArrayList<Widget> widgets) {
        if (appProject == null) return;

        int tabsCount;
        Tabs tabs = (Tabs) WidgetUtils.findWidgetByType(widgets, WidgetType.TABS);
        if (tabs != null) {
            tabsCount = tabs.getTabsCount();
        } else {
            tabsCount = 1;
        }

        occupancy = new int[tabsCount][720];

        //set 0 to all squares on all tabs
        for (int t = 0; t < tabsCount; t++) {
            for (int i = 0; i < 720; i++) {
                occupancy[t][i] = 0;
            }
        }

        //set appropriate values to widgets squares
        for (Widget widget : widgets) {
            if (widget == null) continue;

            int square = widget.getY() * 8 + widget.getX();
            int width = widget.getWidth();
            int height = widget.getHeight();
            // The check only keeps the last square inside the 720 entries. For example, x 6 and y
            // 89 with a 2x1 size give square 718, and 718 + 0 + 2 = 720 passes. Widgets that fail
            // it are skipped without a log.
            if (square >= 0 && square + (height - 1) * 8 + width <= 720) {
                int widgetTabId = widget.getTabId();
                if (widgetTabId == -1) {
                    //if widget belongs to all tabs
                    //mark widget squares for all tabs
                    for (int tabIndex = 0; tabIndex < tabsCount; tabIndex++) {
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                occupancy[tabIndex][square + y * 8 + x] = widget.getId();
                            }
                        }
                    }
                } else if (widgetTabId < 0 || widgetTabId >= tabsCount) {
                    // A tab id outside the loaded tab range is logged, and that widget is left off
                    // the grid.
                    ZenbefenLog.logError(WidgetGrid.class.getSimpleName(), "setProject",
                            new IllegalArgumentException("not supported tab\u0443Id"));
                } else {
                    //if widget belongs to one tab
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            occupancy[widgetTabId][square + y * 8 + x] = widget.getId();
                        }
                    }
                }
            }
        }
    }

    /**
     * A value out of range, such as 3 with two tabs, falls back to tab 0 instead of throwing.
     */
    void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= occupancy.length) {
            this.currentTab = 0;
        } else {
            this.currentTab = currentTab;
        }
    }
}
