/*
 * Holds the native agent library name; zendeno leads to -agentlib:zendeno=options.
 */
package com.zendeno.integrations.idea;

public class ProfilerConfig {
    private final String libraryName;

    public ProfilerConfig(String libraryName) {
        this.libraryName = libraryName;
    }

    public String getLibraryName() {
        return libraryName;
    }
}
