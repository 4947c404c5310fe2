/*
 * Application-level ZendeNoComponent configured with agent library name zendeno.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.components.ApplicationComponent;

public class ZendeNoApplicationComponent extends ZendeNoComponent implements ApplicationComponent {
    public ZendeNoApplicationComponent() {
        super(new ProfilerConfig("zendeno"));
    }
}
