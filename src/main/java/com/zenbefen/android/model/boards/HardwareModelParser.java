/*
 * Opens a board JSON asset, decodes it as UTF-8 into a Board with Gson, and either wraps the
 * result in a new HardwareModel or pours it into an existing one. The Gson instance is fixed at
 * construction, with or without exclusions as the caller chooses. The stream is closed in finally,
 * so it is released even when opening or decoding throws.
 */
package com.zenbefen.android.model.boards;

import android.content.res.AssetManager;

import com.google.gson.Gson;

import com.zenbefen.android.model.boards.json.Board;

import app.util.GsonFactory;
import app.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class HardwareModelParser {

    private final AssetManager assetManager;
    private final Gson gson;

    HardwareModelParser(AssetManager assetManager, boolean excludeFields) {
        this.assetManager = assetManager;
        this.gson = excludeFields ? GsonFactory.createGsonWithExclusions() : GsonFactory.createGson();
    }

    public HardwareModel parse(String file) throws IOException {
        Board map = null;

        InputStream in = null;
        try {
            in = assetManager.open(file);
            map = gson.fromJson(new InputStreamReader(in, "UTF-8"), Board.class);
        } finally {
            StreamUtils.close(in);
        }

        return new HardwareModel(map);
    }

    public HardwareModel parse(String file, HardwareModel model) throws IOException {
        Board map = null;

        InputStream in = null;
        try {
            in = assetManager.open(file);
            map = gson.fromJson(new InputStreamReader(in, "UTF-8"), Board.class);
        } finally {
            StreamUtils.close(in);
        }

        // A null decode result, which Gson returns for empty input, leaves the model untouched.
        if (map != null) {
            model.setBoard(map);
        }

        return model;
    }

}
