package app.weltera;

import app.communication.handlers.GetDevicesHandler;

/**
 * Device list reply (code 45) for this app: reconciles the project's devices and updates the
 * device tiles' online state and UI as GetDevicesHandler does.
 */
public class TileHandler extends GetDevicesHandler {
}
