/*
 * Registers four numbered commands that create, replace, fetch and retemplate widgets in a
 * session's project, each answering the frame's messageId with an OK status or a JSON body.
 * Creating charges Energy for the whole widget tree and rejects a negative or taken id. Updating a
 * widget or a template first copies over any child lists the update leaves out, so stored
 * templates, tiles and widgets survive. A template change charges or refunds only the energy
 * difference. placeTiles then takes the template's devices off every other template, drops tiles
 * that no longer fit and adds one for each listed device that lacks one. Every change stamps
 * updatedAt and calls store.changed().
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: widgets and the tile templates of a device-tiles widget.
 * CREATE_WIDGET (33, costs the widget's energy), UPDATE_WIDGET (34), GET_WIDGET (70),
 * UPDATE_TILE_TEMPLATE (68).
 */
final class WidgetCommands extends CommandGroup {

    WidgetCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(33, this::createWidget);
        commands.put(34, this::updateWidget);
        commands.put(70, this::getWidget);
        commands.put(68, this::updateTemplate);
    }

    /** "pid\0{widget}". */
    private void createWidget(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonObject project = project(session, Body.intField(parts, 0));
        JsonObject widget = parseObject(Body.field(parts, 1));
        int id = DataStore.intOf(widget, "id", -1);
        if (id < 0 || DataStore.widget(project, id) != null) {
            throw new Body.BadBody("widget id " + id + " is taken");
        }
        Energy.charge(user(session), Energy.widgetTreeCost(widget));
        DataStore.widgets(project).add(widget);
        touch(project);
        session.status(frame.messageId, Frame.OK);
    }

    /** "pid\0{widget}": replaces the widget with the same id, wherever it sits (a device tiles widget keeps its templates and tiles). */
    private void updateWidget(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonObject project = project(session, Body.intField(parts, 0));
        JsonObject widget = parseObject(Body.field(parts, 1));
        int id = DataStore.intOf(widget, "id", -1);
        JsonArray list = DataStore.listHolding(project, id);
        if (list == null) {
            throw new Body.BadBody("no widget " + id);
        }
        JsonObject old = DataStore.byId(list, id);
        keepChildren(old, widget, "templates", "tiles");
        list.set(DataStore.indexOf(list, old), widget);
        touch(project);
        session.status(frame.messageId, Frame.OK);
    }

    /** "pid\0widgetId": the widget with its current pin value. */
    private void getWidget(Session session, Frame frame) {
        String[] parts = frame.parts();
        int projectId = Body.intField(parts, 0);
        JsonObject widget = DataStore.widget(project(session, projectId), Body.intField(parts, 1));
        if (widget == null) {
            throw new Body.BadBody("no widget " + parts[1]);
        }
        session.body(70, frame.messageId, json(Views.widget(user(session), projectId, widget)));
    }

    /** "pid\0widgetId\0{template}": widgets added to the template cost energy, removed ones give it back. */
    private void updateTemplate(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(3);
        JsonObject project = project(session, Body.intField(parts, 0));
        JsonObject tiles = tilesWidget(project, Body.intField(parts, 1));
        JsonObject template = parseObject(Body.field(parts, 2));
        JsonArray templates = DataStore.array(tiles, "templates");
        JsonObject old = DataStore.byId(templates, DataStore.intOf(template, "id", -1));
        if (old == null) {
            throw new Body.BadBody("no template");
        }
        keepChildren(old, template, "widgets");
        int difference = Energy.templateCost(template) - Energy.templateCost(old);
        if (difference > 0) {
            Energy.charge(user(session), difference);
        } else {
            Energy.refund(user(session), -difference);
        }
        templates.set(DataStore.indexOf(templates, old), template);
        placeTiles(tiles, template);
        touch(project);
        session.status(frame.messageId, Frame.OK);
    }

    private JsonObject tilesWidget(JsonObject project, int widgetId) {
        JsonObject widget = DataStore.widget(project, widgetId);
        if (widget == null || !"DEVICE_TILES".equals(DataStore.stringOf(widget, "type"))) {
            throw new Body.BadBody("no device tiles widget " + widgetId);
        }
        return widget;
    }

    /**
     * One tile per device of the template, carrying the template's pin; a device sits on one
     * template only, so its tile and id leave the others.
     */
    private static void placeTiles(JsonObject tilesWidget, JsonObject template) {
        int templateId = DataStore.intOf(template, "id", -1);
        Set<Integer> wanted = new HashSet<>();
        for (JsonElement id : DataStore.array(template, "deviceIds")) {
            wanted.add(id.getAsInt());
        }
        for (JsonElement other : DataStore.array(tilesWidget, "templates")) {
            if (other != template && DataStore.intOf(other.getAsJsonObject(), "id", -1) != templateId) {
                JsonArray ids = DataStore.array(other.getAsJsonObject(), "deviceIds");
                for (int i = ids.size() - 1; i >= 0; i--) {
                    if (wanted.contains(ids.get(i).getAsInt())) {
                        ids.remove(i);
                    }
                }
            }
        }
        JsonArray tiles = DataStore.array(tilesWidget, "tiles");
        Set<Integer> placed = new HashSet<>();
        for (int i = tiles.size() - 1; i >= 0; i--) {
            JsonObject tile = tiles.get(i).getAsJsonObject();
            int deviceId = DataStore.intOf(tile, "deviceId", -1);
            boolean mine = DataStore.intOf(tile, "templateId", -1) == templateId;
            if (mine && wanted.contains(deviceId)) {
                placed.add(deviceId);
            } else if (mine || wanted.contains(deviceId)) {
                tiles.remove(i);
            }
        }
        for (int deviceId : wanted) {
            if (!placed.contains(deviceId)) {
                JsonObject tile = new JsonObject();
                tile.addProperty("deviceId", deviceId);
                tile.addProperty("templateId", templateId);
                if (template.has("pin")) {
                    tile.add("pin", template.get("pin").deepCopy());
                }
                tiles.add(tile);
            }
        }
    }

    /** The app leaves child lists out of an update (they change through their own commands): the stored ones stay. */
    private static void keepChildren(JsonObject old, JsonObject update, String... names) {
        for (String name : names) {
            if (!update.has(name) && old.has(name)) {
                update.add(name, old.get(name));
            }
        }
    }

    private void touch(JsonObject project) {
        project.addProperty("updatedAt", System.currentTimeMillis());
        store.changed();
    }
}
