package com.zendeno.integrations.protocol;

/**
 * Receives a request id with class and method names to show.
 */
public interface Navigator {
    void navigate(String id, String className, String methodName);
}
