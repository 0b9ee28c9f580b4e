/*
 * Plain data holder for one pin group; preparePins treats a null pins array as no pins.
 */
package com.zenbefen.android.model.boards.json;

/**
 * Digital or analog pins of a board: their indexes and the operations they allow
 * ("dr", "dw", "ar", "aw").
 */
public class PinsGroup {

    public int[] pins;
    public String[] ops;
}
