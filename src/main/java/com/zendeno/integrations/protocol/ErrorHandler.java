package com.zendeno.integrations.protocol;

/**
 * Receives a request id and the message of a failed run.
 */
public interface ErrorHandler {
    void error(String id, String message);
}
