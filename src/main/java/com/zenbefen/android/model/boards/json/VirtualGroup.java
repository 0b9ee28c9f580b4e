/*
 * Counts virtual pins rather than listing them; 128 holds unless set.
 */
package com.zenbefen.android.model.boards.json;

/**
 * Virtual pins of a board: V0 .. V(pins - 1), and the operations they allow.
 */
public class VirtualGroup {

    public int pins = 128;
    public String[] ops;
}
