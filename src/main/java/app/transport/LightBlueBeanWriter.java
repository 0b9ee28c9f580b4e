/*
 * Runs the base writer with the LightBlue Bean profile's queue size as the write interval and its
 * packet size as the chunk size.
 */
package app.transport;

import app.profile.DeviceProfile;

final class LightBlueBeanWriter extends BaseWriter {

    LightBlueBeanWriter(LightBlueBeanTransport transport) {
        super(transport, DeviceProfile.LIGHTBLUE_BEAN.getQueueSize(), DeviceProfile.LIGHTBLUE_BEAN.getPacketSize());
    }
}
