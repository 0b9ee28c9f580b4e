/*
 * Four constants and no behaviour; any other HTTP method has no value here.
 */
package com.zenbefen.android.model.widget.other.webhook;

/**
 * HTTP methods a webhook may use.
 */
public enum SupportedWebhookMethod {
    GET,
    POST,
    PUT,
    DELETE
}
