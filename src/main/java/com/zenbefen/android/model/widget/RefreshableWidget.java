/*
 * Takes both the user and the project so an implementation can recompute user-dependent settings.
 * A false result means there is nothing to save.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.auth.User;

/**
 * A widget whose settings depend on the user (e-mail, time zone); refresh returns true when it
 * changed and must be saved.
 */
public interface RefreshableWidget {

    boolean refresh(User user, Project project);
}
