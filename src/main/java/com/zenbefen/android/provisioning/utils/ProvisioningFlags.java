/*
 * Declares no flags or other members; because it is abstract, it has no instances.
 */
package com.zenbefen.android.provisioning.utils;

public abstract class ProvisioningFlags {
}
