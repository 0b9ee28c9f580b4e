package app.weltera;

import app.communication.handlers.LoadProfileHandler;

/**
 * Profile load (code 24) for this app: parses the profile or the single project, repairs widgets,
 * restores local state and refreshes the device tiles' online flags as LoadProfileHandler does.
 */
public class ProjectSyncHandler extends LoadProfileHandler {
}
