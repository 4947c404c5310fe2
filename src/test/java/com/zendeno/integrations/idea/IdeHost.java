package com.zendeno.integrations.idea;

import com.intellij.openapi.project.Project;
import com.zendeno.integrations.common.ConfigUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Scanner;

/** The example in the IDE's place: args[0] is the chosen ZendeNo; a line of input, a run configuration's VM arguments. */
public class IdeHost {
    public static void main(String[] args) throws Exception {
        ZendeNoComponent component = new ZendeNoApplicationComponent();
        component.initComponent();
        // Stored in user preferences, which outlast this run and anchor every ConfigUtil path
        // helper.
        ConfigUtil.setExecutable(new File(args[0]).getAbsolutePath());
        Project project = project("project 'example'");
        for (Scanner in = new Scanner(System.in); in.hasNextLine(); ) {
            boolean configured = component.ensureExecutable(project);
            int id = component.nextRequestId();
            // Empty options and no agent folder, so only the run's own arguments vary.
            ProfilingTarget target = new ProfilingTarget(project, in.nextLine().trim().split("\\s+"), "", id, null);
            System.out.println(id + " executable configured: " + configured + ", command line: "
                    + Arrays.asList(component.buildCommandLine(target, true, true)) + ", library path: "
                    + component.withLibraryPath(System.getenv(), true).get(ConfigUtil.getNativePathVariableName()));
            component.startProfiling(target, () -> System.out.println(id + " canceled"));
            System.out.println(id + " session project: " + component.getSessionProject(String.valueOf(id)));
        }
        // Joining the current thread never returns, keeping the JVM alive after input ends.
        Thread.currentThread().join();
    }

    static Project project(String name) {
        // Every method but toString returns null, so callers may use only the proxy's identity or
        // name; a method with a primitive result would fail.
        return (Project) Proxy.newProxyInstance(IdeHost.class.getClassLoader(), new Class[] {Project.class},
                (proxy, method, arguments) -> method.getName().equals("toString") ? name : null);
    }
}
