/*
 * Builds the replacement JVM arguments for a run: it keeps the run's arguments that
 * ProfilerHandler accepts and appends one -agentlib token naming the configured native library.
 */
package com.zendeno.integrations.idea;

import com.zendeno.integrations.protocol.Connector;

import java.util.ArrayList;
import java.util.List;

public class ArgumentBuilder {
    private final ProfilerHandler handler;
    private final ProfilerConfig config;

    public ArgumentBuilder(ProfilerHandler handler, Connector connector, ProfilerConfig config) {
        this.handler = handler;
        this.config = config;
    }

    /** @return the usable arguments if replaced, then the agent's if used now; null for neither */
    public String[] build(String[] arguments, boolean useAgentNow, boolean replaceArguments, String options) {
        if (!useAgentNow && !replaceArguments) {
            return null;
        }
        List tokens = new ArrayList();
        // The replaceArguments test sits in the loop condition, so arguments is never read, and
        // may be null, when not replacing.
        for (int i = 0; replaceArguments && i < arguments.length; i++) {
            if (handler.isUsableArgument(arguments[i])) {
                tokens.add(arguments[i]);
            }
        }
        if (useAgentNow) {
            // The agent token is always last; e.g. library zendeno and options all give
            // -agentlib:zendeno=all.
            tokens.add("-agentlib:" + config.getLibraryName() + "=" + options);
        }
        return (String[]) tokens.toArray(new String[tokens.size()]);
    }
}
