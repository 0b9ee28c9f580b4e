package cc.zenbefen.appexport.activity;

import android.app.Activity;

/**
 * The project's QR screen: devices are added by scanning their token. The result tells the caller
 * whether the project now has devices with tokens.
 */
public final class ProjectQrActivity extends app.dashboard.ProjectQrActivity {

    @Override
    protected void finishWithResult(boolean changed) {
        setResult(changed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }
}
