/*
 * Callback interface with one method that receives a ServerAction to handle.
 */
package com.zenbefen.android.provisioning.utils;

import com.zenbefen.android.model.ServerAction;

public interface ServerActionListener {

    void handle(ServerAction serverAction);

}
