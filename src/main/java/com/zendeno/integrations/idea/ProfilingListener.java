/*
 * Called by ProfilingSession.cancel after marking the session finished.
 */
package com.zendeno.integrations.idea;

public interface ProfilingListener {
    void profilingCanceled();
}
