package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's server: what paid things cost in energy. Widget prices follow the app's
 * own table (WidgetType.getEnergyCost); a report costs what the app's report list asks for before
 * it lets the user add one (2900). Deleting a thing gives its price back.
 */
final class Energy {

    static final int REPORT_COST = 2900;
    private static final int DEFAULT_COST = 200;
    private static final Map<String, Integer> COSTS = new HashMap<>();

    static {
        price(200, "BUTTON", "SLIDER", "SWITCH", "TIMER", "TERMINAL");
        price(400, "TWO_AXIS_JOYSTICK", "RGB", "LABELED_VALUE_DISPLAY", "LCD", "NOTIFICATION", "PLAYER",
                "ACCELEROMETER", "MENU", "TEXT_INPUT", "NUMBER_INPUT", "SEGMENTED_CONTROL");
        price(100, "LED", "EMAIL", "BRIDGE", "RTC");
        price(500, "VIDEO", "EVENTOR", "WEBHOOK", "GPS_STREAMING", "GPS_TRIGGER", "STEP", "VERTICAL_STEP",
                "LINK_BUTTON");
        price(0, "TWITTER", "BLUETOOTH", "BLUETOOTH_SERIAL", "TABS", "REPORT");
        price(600, "MAP", "IMAGE");
        price(800, "TABLE");
        price(1700, "DEVICE_TILES");
        price(1900, "DEVICE_SELECTOR");
        price(900, "ENHANCED_GRAPH");
        price(300, "GAUGE", "STYLED_BUTTON", "LIGHT", "PROXIMITY", "TEMPERATURE", "BAROMETER", "GRAVITY",
                "HUMIDITY");
    }

    private Energy() {
    }

    private static void price(int cost, String... types) {
        for (String type : types) {
            COSTS.put(type, cost);
        }
    }

    static int widgetCost(JsonObject widget) {
        String type = DataStore.stringOf(widget, "type");
        Integer cost = type == null ? null : COSTS.get(type);
        return cost == null ? DEFAULT_COST : cost;
    }

    /** The price of a widget and of the widgets inside its tile templates. */
    static int widgetTreeCost(JsonObject widget) {
        int cost = widgetCost(widget);
        JsonElement templates = widget.get("templates");
        if (templates != null && templates.isJsonArray()) {
            for (JsonElement template : templates.getAsJsonArray()) {
                cost += templateCost(template.getAsJsonObject());
            }
        }
        return cost;
    }

    static int templateCost(JsonObject template) {
        int cost = 0;
        JsonElement widgets = template.get("widgets");
        if (widgets != null && widgets.isJsonArray()) {
            for (JsonElement widget : widgets.getAsJsonArray()) {
                cost += widgetTreeCost(widget.getAsJsonObject());
            }
        }
        return cost;
    }

    /** Takes {@code cost} from the user, or refuses with status 21 when the balance is too low. */
    static void charge(JsonObject user, int cost) {
        int energy = DataStore.energy(user);
        if (cost > 0 && energy < cost) {
            throw new Body.Refused(Frame.ENERGY_LIMIT, "energy " + energy + " < " + cost);
        }
        DataStore.setEnergy(user, energy - cost);
    }

    static void refund(JsonObject user, int amount) {
        if (amount > 0) {
            DataStore.setEnergy(user, DataStore.energy(user) + amount);
        }
    }
}
