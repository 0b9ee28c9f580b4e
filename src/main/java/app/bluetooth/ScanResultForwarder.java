/*
 * Adapts the platform scan callback to a two-method listener. It passes on the device and scan
 * record of each single or batched result that carries a record, and hands failure codes on
 * unchanged.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * Forwards scan results that carry a scan record, and scan failures, to a listener.
 */
class ScanResultForwarder extends ScanCallback {

    /**
     * Called without null checks, so the constructor must receive a non-null listener.
     */
    private final ForwardListener listener;

    public interface ForwardListener {
        void onDevice(BluetoothDevice device, ScanRecord record);

        void onFailed(int code);
    }

    public ScanResultForwarder(ForwardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBatchScanResults(List scanResults) {
        for (Object o : scanResults) {
            ScanResult res = (ScanResult) o;
            ScanRecord record = res.getScanRecord();
            if (record != null) {
                listener.onDevice(res.getDevice(), record);
            }
        }
    }

    @Override
    public void onScanFailed(int code) {
        listener.onFailed(code);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult res) {
        // callbackType is ignored; a single result takes the same path as each element of a batch.
        ScanRecord record = res.getScanRecord();
        if (record != null) {
            listener.onDevice(res.getDevice(), record);
        }
    }
}
