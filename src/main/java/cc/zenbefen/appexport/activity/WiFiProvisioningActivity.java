/*
 * Wi-Fi provisioning wizard used as is, with no changes.
 */
package cc.zenbefen.appexport.activity;

import app.provisioning.wifi.ProvisioningWizardActivity;

public class WiFiProvisioningActivity extends ProvisioningWizardActivity {

}
