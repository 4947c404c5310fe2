/*
 * Ties a request id to its project and listener. cancel sets finished before notifying, and the
 * field is volatile, so a listener or another thread calling isFinished afterwards sees true.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;

public class ProfilingSession {
    private final String id;
    private final Project project;
    private final ProfilingListener listener;
    private volatile boolean finished;

    public ProfilingSession(String id, Project project, ProfilingListener listener) {
        this.id = id;
        this.project = project;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public Project getProject() {
        return project;
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        finished = true;
        // No guard: each call to cancel notifies the listener again.
        listener.profilingCanceled();
    }
}
