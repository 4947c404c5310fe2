/*
 * Bundles what one profiling run needs, project, run arguments, agent options, request id and
 * agent folder, and turns it into a ProfilingSession keyed by the id and a request for the
 * Connector.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;

public class ProfilingTarget {
    private final Project project;
    private final String[] arguments;
    private final String options;
    private final int requestId;
    private final String agentDirectory;

    public ProfilingTarget(Project project, String[] arguments, String options, int requestId, String agentDirectory) {
        this.project = project;
        this.arguments = arguments;
        this.options = options;
        this.requestId = requestId;
        this.agentDirectory = agentDirectory;
    }

    public String[] getArguments() {
        return arguments;
    }

    public String getOptions() {
        return options;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getAgentDirectory() {
        return agentDirectory;
    }

    public ProfilingSession createSession(ProfilingListener listener) {
        // The session id is the decimal form of requestId, e.g. 7 gives "7".
        return new ProfilingSession(String.valueOf(requestId), project, listener);
    }

    public AbstractProfilingRequest createRequest() {
        return new AbstractProfilingRequest() {
            public String[] getArguments() {
                // getId() here is the request's own id from setId, not requestId, so setId must
                // precede sending; id 7 and options all make the command ZENDENO -id=7 all.
                return new String[] {"-id=" + getId(), options};
            }
        };
    }
}
