/*
 * Host callbacks: a session's project, and which run arguments survive.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;

public interface ProfilerHandler {
    Project getSessionProject(String sessionId);

    boolean isUsableArgument(String arg);
}
