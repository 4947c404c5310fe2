/*
 * The id stays null until setId; getArguments gives the words that follow the executable.
 */
package com.zendeno.integrations.protocol;

public abstract class AbstractProfilingRequest {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public abstract String[] getArguments();
}
