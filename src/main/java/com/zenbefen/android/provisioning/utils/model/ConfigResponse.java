/*
 * Holds a status string, preset to the success value until it is replaced.
 */
package com.zenbefen.android.provisioning.utils.model;

public class ConfigResponse {

    public static final String SUCCESS = "ok";
    public static final String ERROR = "error";
    public static final String UNKNOWN = "unknown";

    public String status = SUCCESS;

}
