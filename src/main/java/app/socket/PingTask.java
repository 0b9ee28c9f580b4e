/*
 * Sends a ping action on the connection whenever more than 30 s have passed since the last one,
 * until running turns false.
 */
package app.socket;

import com.zenbefen.android.model.protocol.action.user.PingAction;

class PingTask implements Runnable {
    private SocketTransport connection;
    private long lastPingTime;

    PingTask(SocketTransport connection) {
        this.connection = connection;
        this.lastPingTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while (this.connection.running) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastPingTime > 30000) {
                this.connection.sendAction(PingAction.obtain());
                this.lastPingTime = currentTime;
            }
            try {
                // Waking every 10 s puts pings about 30 to 40 s apart; an interrupt only ends the
                // sleep early, not the loop.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }
        }
        this.connection = null;
    }
}
