/*
 * Called when ZendeNo answers cancel for a request.
 */
package com.zendeno.integrations.protocol;

public interface CancelHandler {
    void canceled(String id);
}
