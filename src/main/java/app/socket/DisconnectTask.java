/*
 * Acts once on a transport whose login has not passed: calls start() and reports 1001 to its
 * listener.
 */
package app.socket;

class DisconnectTask implements Runnable {
    private SocketTransport connection;

    DisconnectTask(SocketTransport socketTransport) {
        this.connection = socketTransport;
    }

    @Override
    public void run() {
        if (this.connection != null && !this.connection.loginPassed) {
            this.connection.start();
            this.connection.getSettings().onDataChanged(this.connection.getIndex(), 0, 1001);
        }
        // Cleared so any later run does nothing.
        this.connection = null;
    }
}
