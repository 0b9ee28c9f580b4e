package com.zenbefen.android.model;

import java.util.HashMap;

/**
 * Last known pin values of the profile ("pinsStorage"), keyed by
 * {@code [deviceId-]targetId-<pinTypeCode><pin>}.
 */
public class PinStorage extends HashMap<String, String> {
}
