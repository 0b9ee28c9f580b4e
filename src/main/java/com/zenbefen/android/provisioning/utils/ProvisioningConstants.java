/*
 * Abstract and memberless; it holds no constants and cannot be instantiated.
 */
package com.zenbefen.android.provisioning.utils;

public abstract class ProvisioningConstants {
}
