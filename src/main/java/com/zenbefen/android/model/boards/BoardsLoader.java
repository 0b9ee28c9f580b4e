/*
 * Reads board definitions from JSON assets into HardwareModel objects. loadModels lists the
 * release folder, then adds one named debug file, then the rest of the debug folder, skipping that
 * file so it is not added twice. Each entry passes through loadBoard, which records the asset path
 * on the model so reload can parse the same file again later. reload fills pin data into a model
 * that has a file name but no pins yet, using a parser built without field exclusions.
 */
package com.zenbefen.android.model.boards;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.ids.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class BoardsLoader {

    private static final String BOARD_FILE_EXTENSION = "json";
    private static final String PATH_BOARDS_RELEASE = "boards";
    private static final String PATH_BOARDS_DEBUG = "boards/debug";
    private static final String FILENAME_LBB = "LightBlue-Bean.json";

    /**
     * Returns the model it was given, updated in place when parsing succeeds; a failure is only
     * logged and leaves pins null, so a later call tries again.
     */
    public static HardwareModel reload(AssetManager assetManager, HardwareModel model) {
        String file = model.getFileName();

        //load mapping
        HardwareModelParser m = null;
        // Skipped once pins are present, so repeated reloads do not reread the asset.
        if (!TextUtils.isEmpty(file) && model.getPins() == null) {
            m = new HardwareModelParser(assetManager, false);
            try {
                model = m.parse(file, model);
            } catch (Exception e) {
                AppLog.warn2("Error reading boards info. File '" + file + "'");
            }
        }

        return model;
    }

    /**
     * Returns an empty list if the release folder cannot be listed, and only the release boards
     * plus the named debug board if the debug folder cannot be listed.
     */
    static List<HardwareModel> loadModels(AssetManager assetManager) {
        List<HardwareModel> models = new ArrayList<>();
        String[] files = null;

        HardwareModelParser m = null;
        try {
            files = assetManager.list(PATH_BOARDS_RELEASE);
        } catch (IOException e) {
            AppLog.logError("Boards", "Error listing boards assets", e);
            return models;
        }

        // One parser built with exclusions is shared by every file here, unlike reload, which
        // builds one without them.
        m = new HardwareModelParser(assetManager, true);
        for (String file : files) {
            // The suffix is matched without a dot, so any file name ending in those letters
            // passes.
            if (file.endsWith(BOARD_FILE_EXTENSION)) {
                loadBoard(models, m, PATH_BOARDS_RELEASE, file);
            }
        }

        //LightBlue Bean board is loaded from the debug path before the other debug boards
        loadBoard(models, m, PATH_BOARDS_DEBUG, FILENAME_LBB);

        try {
            files = assetManager.list(PATH_BOARDS_DEBUG);
        } catch (IOException e) {
            AppLog.logError("Boards", "Error listing debug boards assets", e);
            return models;
        }

        for (String file : files) {
            if (file.endsWith(BOARD_FILE_EXTENSION) && !file.equals(FILENAME_LBB)) {
                loadBoard(models, m, PATH_BOARDS_DEBUG, file);
            }
        }

        return models;
    }

    /**
     * A parse error is logged and the file dropped, so one bad file does not stop the others from
     * loading.
     */
    private static void loadBoard(List<HardwareModel> models, HardwareModelParser hardwareModelParser, String path, String file) {
        String filepath = path + "/" + file;
        HardwareModel model = null;
        try {
            model = hardwareModelParser.parse(filepath);
        } catch (Exception e) {
            AppLog.warn2("Error reading boards info. File '" + filepath + "'");
        }
        if (model != null) {
            model.setFileName(filepath);
            models.add(model);
        }
    }

    private BoardsLoader() {
    }

}
