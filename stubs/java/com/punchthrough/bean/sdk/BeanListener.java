// Stand-in for com.punchthrough.bean.sdk.BeanListener of the LightBlue Bean Android SDK (Punch
// Through), which no package registry serves. Only the callbacks the app implements.
package com.punchthrough.bean.sdk;

import com.punchthrough.bean.sdk.message.BeanError;
import com.punchthrough.bean.sdk.message.ScratchBank;

public interface BeanListener {

    void onConnected();

    void onConnectionFailed();

    void onDisconnected();

    void onSerialMessageReceived(byte[] data);

    /**
     * This stub's Bean never calls it, since it subscribes only to the serial characteristic; the
     * real SDK reports scratch bank changes here.
     */
    void onScratchValueChanged(ScratchBank bank, byte[] value);

    void onError(BeanError error);

    void onReadRemoteRssi(int rssi);
}
