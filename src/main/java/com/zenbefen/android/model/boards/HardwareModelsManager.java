/*
 * Process-wide registry of board models, reached through getInstance. load fills the list from
 * assets, records the names and then fills the generic board's pins; the reload methods fill pins
 * only for the boards that the given projects or devices use, and do nothing until load has
 * produced models. Lookup methods turn a project's widget or target id into a device and then
 * match its board type by name, ignoring case, and getPinByWidget resolves the widget's pin on
 * that model.
 */
package com.zenbefen.android.model.boards;

import android.content.res.AssetManager;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.MultiTargetWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

import app.ids.BaseApplication;

import app.util.SafeParser;

import java.util.ArrayList;
import java.util.List;

public final class HardwareModelsManager {

    private static HardwareModelsManager INSTANCE = new HardwareModelsManager();

    /**
     * Replaced as a whole by load, so a list obtained earlier from getModels keeps the old
     * contents.
     */
    private List<HardwareModel> models = new ArrayList<>();
    /**
     * Holds the names exactly as given; hasModel compares them case-sensitively, unlike find,
     * which ignores case.
     */
    private ArrayList<String> boardNames = new ArrayList<>();

    private HardwareModelsManager() {
    }

    public HardwareModel find(String name) {
        for (HardwareModel model : models) {
            if (model.getName().equalsIgnoreCase(name)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns null when the id resolves to no device; for example, id 100005 is looked up as a tag
     * and resolved through that tag's first device id.
     */
    public HardwareModel getModelByTargetId(Project project, int targetId) {
        // ids from 200000 are device selectors, ids from 100000 are tags, lower ids are devices
        if (targetId >= 200000) {
            Widget widget = project.getWidget(targetId);
            if (widget instanceof DeviceSelector) {
                // The selector value is the device id as text; an unparsable value becomes 0,
                // which then matches only a device whose id is 0.
                int deviceId = SafeParser.parseIntOrDefault(((DeviceSelector) widget).getValue(), 0);
                for (Device device : project.getDevices()) {
                    if (device.getId() == deviceId) {
                        return find(device.getBoardType());
                    }
                }
            }
        } else if (targetId >= 100000) {
            for (Tag tag : project.getTags()) {
                if (tag.getId() == targetId) {
                    // Only the first device of a tag is used, so a tag mixing board types reports
                    // the first device's board.
                    int[] ids = tag.getDeviceIds();
                    if (ids.length > 0) {
                        int deviceId = ids[0];
                        for (Device device : project.getDevices()) {
                            if (device.getId() == deviceId) {
                                return find(device.getBoardType());
                            }
                        }
                    }
                    // Stops at the first tag with this id, even when that tag has no devices or
                    // its device is not in the project.
                    return null;
                }
            }
        } else {
            for (Device device : project.getDevices()) {
                if (device.getId() == targetId) {
                    return find(device.getBoardType());
                }
            }
        }

        return null;
    }

    /**
     * A widget inside the tiles container takes its board from the template that holds it;
     * otherwise target and multi-target widgets go through their target id, and any other widget
     * kind gets null.
     */
    public HardwareModel getModelByWidget(Project project, Widget widget) {
        if (project.isChildWidget(widget)) {
            // The cast requires the widget registered under DEVICE_TILES to be a WelteRa.
            WelteRa welteRa = (WelteRa) project.getWidgetByType(WidgetType.DEVICE_TILES);
            if (welteRa != null) {
                for (TileTemplate template : welteRa.getTemplates()) {
                    // contains relies on Widget equality, and the first matching template wins.
                    if (template.getWidgets().contains(widget)) {
                        return HardwareModelsManager.getInstance().find(template.getBoardType());
                    }
                }
            }
        }

        if (widget instanceof TargetWidget) {
            return getModelByTargetId(project, ((TargetWidget) widget).getTargetId());
        } else if (widget instanceof MultiTargetWidget) {
            return getModelByTargetId(project, ((MultiTargetWidget) widget).getTargetId());
        }

        return null;
    }

    /**
     * A negative pin index or a null pin type means no pin was chosen, so null is returned without
     * a model lookup.
     */
    public Pin getPinByWidget(Project project, OnePinWidget widget) {
        if (widget.getPinIndex() >= 0 && widget.getPinType() != null) {
            HardwareModel model = getModelByWidget(project, widget);
            if (model == null) {
                return null;
            }
            return model.getPin(widget);
        }
        return null;
    }

    public boolean hasModel(String name) {
        return boardNames.contains(name);
    }

    public boolean hasNoModels() {
        return models == null || models.isEmpty();
    }

    /**
     * The generic board gets its pins at once because the reload methods also reach for it when a
     * project has no devices or has device tiles; other boards stay without pins until a reload
     * names them.
     */
    public List<HardwareModel> load(BaseApplication application) {
        AssetManager assetManager = application.getAssets();
        this.models = BoardsLoader.loadModels(assetManager);
        boardNames.clear();
        for (HardwareModel model : models) {
            boardNames.add(model.getName());
        }

        HardwareModel modelGeneric = find(HardwareModel.BOARD_GENERIC);
        if (modelGeneric != null) {
            BoardsLoader.reload(assetManager, modelGeneric);
        }

        return models;
    }

    /**
     * Exact, case-sensitive name match that falls back to the first model, so at least one model
     * must be loaded.
     */
    public HardwareModel pickFirst(String boardType) {
        for (HardwareModel model : models) {
            if (boardType.equals(model.getName())) {
                return model;
            }
        }
        return models.get(0);
    }

    /**
     * The generic board is filled when a project has no devices or contains a DEVICE_TILES widget,
     * and each device's own board is filled too; boards that already hold pins are skipped inside
     * BoardsLoader.reload, so repeated calls reread nothing.
     */
    public void reload(BaseApplication application, Project... projects) {
        if (models.isEmpty()) {
            //no models loaded yet. Nothing to reload
            return;
        }

        AssetManager assetManager = application.getAssets();

        for (Project project : projects) {
            List<Device> devices = project.getDevices();

            if (devices.isEmpty() || project.containsWidgetType(WidgetType.DEVICE_TILES)) {
                HardwareModel modelGeneric = find(HardwareModel.BOARD_GENERIC);
                if (modelGeneric != null) {
                    BoardsLoader.reload(assetManager, modelGeneric);
                }
            }

            for (Device device : devices) {
                // An unknown board type makes find return null, and that device is skipped.
                HardwareModel model = find(device.getBoardType());
                if (model != null) {
                    BoardsLoader.reload(assetManager, model);
                }
            }
        }
    }

    /**
     * Same steps as the varargs form, taking a list instead.
     */
    public void reload(BaseApplication application, List<Project> projects) {
        if (models.isEmpty()) {
            //no models loaded yet. Nothing to reload
            return;
        }

        AssetManager assetManager = application.getAssets();

        for (Project project : projects) {
            List<Device> devices = project.getDevices();

            if (devices.isEmpty() || project.containsWidgetType(WidgetType.DEVICE_TILES)) {
                HardwareModel modelGeneric = find(HardwareModel.BOARD_GENERIC);
                if (modelGeneric != null) {
                    BoardsLoader.reload(assetManager, modelGeneric);
                }
            }

            for (Device device : devices) {
                HardwareModel model = find(device.getBoardType());
                if (model != null) {
                    BoardsLoader.reload(assetManager, model);
                }
            }
        }
    }

    /**
     * Unlike the project forms, this always fills the generic board before the listed devices'
     * boards.
     */
    public void reloadDevices(BaseApplication application, List<Device> devices) {
        if (models.isEmpty()) {
            //no models loaded yet. Nothing to reload
            return;
        }

        AssetManager assetManager = application.getAssets();

        HardwareModel modelGeneric = find(HardwareModel.BOARD_GENERIC);
        if (modelGeneric != null) {
            BoardsLoader.reload(assetManager, modelGeneric);
        }

        for (Device device : devices) {
            HardwareModel model = find(device.getBoardType());
            if (model != null) {
                BoardsLoader.reload(assetManager, model);
            }
        }
    }

    /**
     * Varargs counterpart of reloadDevices, with identical steps.
     */
    public void reload(BaseApplication application, Device... devices) {
        if (models.isEmpty()) {
            //no models loaded yet. Nothing to reload
            return;
        }

        AssetManager assetManager = application.getAssets();

        HardwareModel modelGeneric = find(HardwareModel.BOARD_GENERIC);
        if (modelGeneric != null) {
            BoardsLoader.reload(assetManager, modelGeneric);
        }

        for (Device device : devices) {
            HardwareModel model = find(device.getBoardType());
            if (model != null) {
                BoardsLoader.reload(assetManager, model);
            }
        }
    }

    public static HardwareModelsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<HardwareModel> getModels() {
        return models;
    }

}
