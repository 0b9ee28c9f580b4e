/*
 * Holds a board's name and its pin mappings; only name carries the Gson Expose annotation.
 */
package com.zenbefen.android.model.boards.json;

import com.google.gson.annotations.Expose;

public class Board {

    @Expose
    public String name;
    public PinMappings map;

}
