/*
 * Holds the state of a table widget: a fixed set of columns, display flags for reordering and
 * clickable rows, up to 100 rows and the index of the picked row. Text commands from hardware pass
 * through setValue one at a time, or through setValues as a flat token list that is replayed from
 * an empty table; both add, update, select, reorder or clear rows in the shared rows list. The
 * static helpers build the outgoing write actions for reorder and selection changes made in the
 * app. Row is identified by its id alone, and Column carries only its name and can be parcelled.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.MultipleValueWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Table extends ColorOnePinWidget implements MultipleValueWidget {

    private static final String COMMAND_ADD = "add";
    private static final String COMMAND_CLEAR = "clr";
    private static final String COMMAND_DESELECT = "deselect";
    private static final String COMMAND_ORDER = "order";
    private static final String COMMAND_PICK = "pick";
    private static final String COMMAND_SELECT = "select";
    private static final String COMMAND_UPDATE = "update";
    /**
     * Cap on stored rows: adding the 101st row drops the row at index 0, the oldest one left in
     * the list.
     */
    private static final int ROWS_LIMIT = 100;

    /**
     * Default layout, which isChanged treats as unchanged only in exactly this order: icon, name,
     * value.
     */
    private Column[] columns = new Column[] {
            new Column(Column.ICON),
            new Column(Column.NAME),
            new Column(Column.VALUE)
    };

    /**
     * The serialized key keeps the spelling shown, so stored JSON must use that key for this flag
     * to load.
     */
    @SerializedName("isReoderingAllowed")
    private boolean isReorderingAllowed;
    private boolean isClickableRows;

    private ArrayList<Row> rows = new ArrayList<>();
    /**
     * -1 means no row picked; setValues resets it to -1, while a clear command in setValue sets it
     * to 0.
     */
    private int currentRowIndex = -1;


    public Table() {
        super(WidgetType.TABLE);
    }

    /**
     * Sends the order command with both positions, for example order 0 2 after a drag from the
     * first row to the third.
     */
    public static WriteValueAction createPositionChangeWrite(Table widget, int resultPin, int oldPosition, int newPosition) {
        return WriteValueAction.obtain(widget, HardwareMessage.create(COMMAND_ORDER, oldPosition, newPosition), resultPin);
    }

    /**
     * Picks select or deselect from the row's current flag, so the caller must set the new
     * selection on the row before building the write.
     */
    public static WriteValueAction createSelectionWrite(Table widget, int resultPin, Row row) {
        return WriteValueAction.obtain(widget, HardwareMessage.create(row.isSelected ? COMMAND_SELECT : COMMAND_DESELECT, row.id), resultPin);
    }

    /**
     * Linear scan that returns the first row with a matching id, or null when none matches or the
     * list is empty.
     */
    private static Row findById(List<Row> rowList, int id) {
        for (Row row : rowList) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    /**
     * Replaces the first column named "indicator" with an icon column and reports whether it did.
     * A null or empty column array returns false, and later "indicator" columns are left as they
     * are.
     */
    @Override
    public boolean checkAndFix() {
        if (columns == null) {
            return false;
        }

        boolean isTooOldInternalIndicatorForm = false;
        // index ends on the matched column, because the loop breaks before incrementing it.
        int index = 0;
        for (Column column : columns) {
            isTooOldInternalIndicatorForm = "indicator".equals(column.getName());
            if (isTooOldInternalIndicatorForm) {
                break;
            }
            index++;
        }

        if (isTooOldInternalIndicatorForm) {
            columns[index] = new Column(Column.ICON);
        }

        return isTooOldInternalIndicatorForm;
    }

    @Override
    public void clear() {
        super.clear();

        rows.clear();
    }

    /**
     * Copies the layout settings but not the rows or the picked index; columns is the same array
     * object afterwards, so both tables share it.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Table) {
            Table table = (Table) widget;
            this.columns = table.columns;
            this.isReorderingAllowed = table.isReorderingAllowed;
            this.isClickableRows = table.isClickableRows;
        }
    }

    /**
     * Any column count other than three, or any other name order, counts as changed before the
     * base check runs.
     */
    @Override
    public boolean isChanged(Project project) {
        if (columns.length != 3) {
            return true;
        }
        if (!Column.ICON.equals(columns[0].name)
                || !Column.NAME.equals(columns[1].name)
                || !Column.VALUE.equals(columns[2].name)) {
            return true;
        }
        return super.isChanged(project);
    }

    /**
     * Handles one command split into tokens; a command with the wrong token count, or an unknown
     * one, leaves the table as it is.
     */
    @Override
    public void setValue(int resultPin, PinType type, int pin, String value, boolean restore) {
        final String[] values = HardwareMessage.split(value);
        switch (values[0]) {
            case COMMAND_ADD: {
                // add id name value: a row with the same id is removed first, so re-adding an id
                // moves it to the end with new text. New rows start selected.
                if (values.length == 4) {
                    int id = SafeParser.parseIntOrNegative(values[1]);
                    Row oldRow = findById(rows, id);
                    if (oldRow != null) {
                        rows.remove(oldRow);
                    }
                    Row row = new Row(id, values[2], values[3]);
                    rows.add(row);

                    if (rows.size() > ROWS_LIMIT) {
                        rows.remove(0);
                    }
                }
                }break;
            // Empties the table and sets the picked index to 0.
            case COMMAND_CLEAR: {
                currentRowIndex = 0;
                rows.clear();
            }break;
            case COMMAND_SELECT: {
                if (values.length == 2) {
                    // Integer.MIN_VALUE is passed as the default, so an unparsable id is unlikely
                    // to match a row and the command does nothing.
                    int id = SafeParser.parseIntOrDefault(values[1], Integer.MIN_VALUE);
                    Row row = findById(rows, id);
                    if (row != null) {
                        row.setSelected(true);
                    }
                }
            }break;
            case COMMAND_DESELECT: {
                if (values.length == 2) {
                    int id = SafeParser.parseIntOrDefault(values[1], Integer.MIN_VALUE);
                    Row row = findById(rows, id);
                    if (row != null) {
                        row.setSelected(false);
                    }
                }
            }break;
            case COMMAND_PICK: {
                if (values.length == 2) {
                    // The index is stored as parsed; nothing here checks it against rows.size().
                    currentRowIndex = SafeParser.parseIntOrNegative(values[1]);
                }
                }break;

            case COMMAND_UPDATE: {
                if (values.length == 4) {
                    int id = SafeParser.parseIntOrDefault(values[1], Integer.MIN_VALUE);
                    // Only a parsed id goes on to the lookup; name and value are replaced in
                    // place, and selection and position stay.
                    if (id != Integer.MIN_VALUE) {
                        Row row = findById(rows, id);
                        if (row != null) {
                            row.name = values[2];
                            row.value = values[3];
                        }
                    }
                }
                }break;
            case COMMAND_ORDER: {
                if (values.length == 3) {
                    int oldPosition = SafeParser.parseIntOrDefault(values[1], Integer.MIN_VALUE);
                    int newPosition = SafeParser.parseIntOrDefault(values[2], Integer.MIN_VALUE);

                    // Both positions must be valid indexes of the current list. After the remove
                    // the list is one shorter, so a target equal to the new size means the end:
                    // with 3 rows, order 0 2 removes index 0, leaving size 2, and since 2 is not
                    // below 2 the row is appended last.
                    if (oldPosition >= 0 && oldPosition < rows.size()
                            && newPosition >= 0 && newPosition < rows.size()) {

                        Row row = rows.remove(oldPosition);
                        if (newPosition < rows.size()) {
                            rows.add(newPosition, row);
                        } else {
                            rows.add(row);
                        }
                    }
                }

            }break;
            default: {
            }
        }
    }

    /**
     * Rebuilds the table from a flat token list: the list is emptied first, then each command
     * consumes its own tokens and the cursor moves past them. A command without enough tokens
     * after it stops the whole replay, and unknown tokens are skipped one at a time. For example,
     * add 1 a b true pick 0 yields one selected row and a picked index of 0.
     */
    @Override
    public void setValues(String... values) {
        rows.clear();
        currentRowIndex = -1;

        int length = values.length;

        int cursor = 0;
        while (cursor < length) {
            String command = values[cursor];
            switch (command) {
                case COMMAND_ADD: {
                    // add needs five tokens here: the command, the id, the name, the value, and a
                    // selection flag that is true only for the exact string "true".
                    if (length <= cursor + 4) {
                        return;
                    }

                    int id = SafeParser.parseIntOrNegative(values[cursor + 1]);
                    Row oldRow = findById(rows, id);
                    if (oldRow != null) {
                        rows.remove(oldRow);
                    }

                    Row row = new Row(id, values[cursor + 2], values[cursor + 3]);
                    boolean isSelected = "true".equals(values[cursor + 4]);
                    row.setSelected(isSelected);
                    rows.add(row);

                    // Keeps the same 100-row cap as setValue, dropping index 0.
                    if (rows.size() > ROWS_LIMIT) {
                        rows.remove(0);
                    }
                    cursor += 5;
                }break;
                // Unlike the single-command path, clear resets the picked index to -1.
                case COMMAND_CLEAR: {
                    currentRowIndex = -1;
                    rows.clear();
                    cursor++;
                }break;
                case COMMAND_SELECT: {
                    if (length <= cursor + 1) {
                        return;
                    }

                    int id = SafeParser.parseIntOrDefault(values[cursor + 1], Integer.MIN_VALUE);
                    Row row = findById(rows, id);
                    if (row != null) {
                        row.setSelected(true);
                    }
                    cursor += 2;
                }break;
                case COMMAND_PICK: {
                    if (length <= cursor + 1) {
                        return;
                    }

                    currentRowIndex = SafeParser.parseIntOrNegative(values[cursor + 1]);
                    cursor += 2;
                }break;
                case COMMAND_DESELECT: {
                    if (length <= cursor + 1) {
                        return;
                    }

                    int id = SafeParser.parseIntOrDefault(values[cursor + 1], Integer.MIN_VALUE);
                    Row row = findById(rows, id);
                    if (row != null) {
                        row.setSelected(false);
                    }
                    cursor += 2;
                }break;

                case COMMAND_UPDATE: {
                    // update needs four tokens; the cursor still moves past them when the id does
                    // not parse or matches no row.
                    if (length <= cursor + 3) {
                        return;
                    }
                    int id = SafeParser.parseIntOrDefault(values[cursor + 1], Integer.MIN_VALUE);
                    if (id != Integer.MIN_VALUE) {
                        Row row = findById(rows, id);
                        if (row != null) {
                            row.name = values[cursor + 2];
                            row.value = values[cursor + 3];
                        }
                    }
                    cursor += 4;
                }break;
                case COMMAND_ORDER: {
                    if (length <= cursor + 2) {
                        return;
                    }

                    int oldPosition = SafeParser.parseIntOrDefault(values[cursor + 1], Integer.MIN_VALUE);
                    int newPosition = SafeParser.parseIntOrDefault(values[cursor + 2], Integer.MIN_VALUE);

                    // Same bounds check and end-of-list rule as the order branch in setValue.
                    if (oldPosition >= 0 && oldPosition < rows.size()
                            && newPosition >= 0 && newPosition < rows.size()) {

                        Row row = rows.remove(oldPosition);
                        if (newPosition < rows.size()) {
                            rows.add(newPosition, row);
                        } else {
                            rows.add(row);
                        }
                    }
                    cursor += 3;
                }break;
                // An unrecognised token is skipped alone, so the next token is read as a possible
                // command.
                default: {
                    cursor++;
                }
            }
        }
    }

    public Column[] getColumns() {
        return columns;
    }

    public int getCurrentRowIndex() {
        return currentRowIndex;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the table.
     */
    public List<Row> getRows() {
        return rows;
    }

    public boolean isClickableRows() {
        return isClickableRows;
    }

    public boolean isReorderingAllowed() {
        return isReorderingAllowed;
    }

    public void setClickableRows(boolean clickableRows) {
        isClickableRows = clickableRows;
    }

    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    public void setReorderingAllowed(boolean reorderingAllowed) {
        isReorderingAllowed = reorderingAllowed;
    }

    /**
     * A table row; equality and hash use only the id, so rows with the same id but different text
     * or selection compare equal.
     */
    public static final class Row {
        private int id;
        private String name;
        private String value;
        private boolean isSelected;

        public Row(Row another) {
            this.id = another.id;
            this.name = another.name;
            this.value = another.value;
            this.isSelected = another.isSelected;
        }

        /**
         * Package-private; rows built by the command handlers start out selected.
         */
        Row(int id, String name, String value) {
            this.id = id;
            this.name = name;
            this.value = value;
            this.isSelected = true;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Row row = (Row) o;

            return id == row.id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            return "Row{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    /**
     * A named table column that can be written to and read from a Parcel; only the name is stored.
     */
    public static final class Column implements Parcelable {

        public static final String ICON = "icon";
        public static final String NAME = "name";
        public static final String VALUE = "value";

        private String name;

        /**
         * Rebuilds a Column through the private Parcel constructor, which reads the single string
         * written by writeToParcel.
         */
        public static final Parcelable.Creator<Column> CREATOR = new Parcelable.Creator<Column>() {
            @Override
            public Column createFromParcel(Parcel in) {
                return new Column(in);
            }

            @Override
            public Column[] newArray(int size) {
                return new Column[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public Column(String name) {
            this.name = name;
        }

        private Column(Parcel in) {
            this.name = in.readString();
        }

        public String getName() {
            return name;
        }

        /**
         * A column with a null name never equals another column, including one with a null name.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            return name != null && name.equals(((Column) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }
    }
}
