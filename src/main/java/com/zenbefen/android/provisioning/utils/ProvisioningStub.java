/*
 * Declares an empty abstract class with no fields, methods or constructors of its own.
 */
package com.zenbefen.android.provisioning.utils;

public abstract class ProvisioningStub {

}
