package com.zenbefen.android.model.boards.json;

import annotations.Name;

/**
 * Plain JSON-mapped holder with no validation or defaults, so map can be null.
 */
public class Board {

    @Name
    public String name;
    public PinMappings map;

}
