/*
 * Tests the IDE component against a shell script that stands in for ZendeNo. setUp writes the
 * script, stores it as the executable and creates the component class named in plugin.xml. One
 * test checks the command line tokens and library path the component builds; the other starts
 * request 7 and checks that its project is found and that the script's answers reach both
 * navigators and cancel that session.
 */
package com.zendeno.integrations.idea;

import static org.junit.Assert.*;

import com.intellij.openapi.project.Project;
import com.zendeno.integrations.common.ConfigUtil;
import com.zendeno.integrations.protocol.Connector;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

public class ZendeNoComponentTest {
    private final Project project = IdeHost.project("test");
    private ZendeNoComponent component;

    /** A ZendeNo that answers request 7, and the component as the IDE creates it from plugin.xml. */
    @Before
    public void setUp() throws Exception {
        File executable = File.createTempFile("zendeno", null);
        executable.deleteOnExit();
        // The script waits a second, prints three answers, and prints cancel only when its
        // arguments are exactly -id=7 all; the third answer, source a.B, has two words and must be
        // dropped.
        Files.writeString(executable.toPath(), "#!/bin/sh\nsleep 1\nprintf 'source a.B run\\nbytecode a.C init\\n"
                + "source a.B\\n'\n[ \"$*\" = '-id=7 all' ] && echo cancel\n");
        executable.setExecutable(true);
        ConfigUtil.setExecutable(executable.getPath());
        String plugin = new String(getClass().getResourceAsStream("/META-INF/plugin.xml").readAllBytes());
        // (?s) lets .* cross lines, so the whole file becomes the text of the last
        // implementation-class element; a file without one leaves the full text and Class.forName
        // fails.
        String name = plugin.replaceAll("(?s).*<implementation-class>(.*)</implementation-class>.*", "$1");
        component = (ZendeNoComponent) Class.forName(name).getDeclaredConstructor().newInstance();
        component.initComponent();
    }

    @Test
    public void runConfigurationGetsTheAgentAndItsLibraryFolder() {
        assertTrue(component.ensureExecutable(project));
        ProfilingTarget target = new ProfilingTarget(project, new String[0], "all", component.nextRequestId(), null);
        String[] tokens = component.buildCommandLine(target, true, true);
        // Agent option first, the agent.jar beside the executable second; with both flags false
        // only the jar token remains.
        assertTrue(tokens[0].endsWith("-agentlib:zendeno=all"));
        assertTrue(tokens[1].endsWith(new File(ConfigUtil.getExecutable()).getParent() + "/agent.jar"));
        assertArrayEquals(new String[] {tokens[1]}, component.buildCommandLine(target, false, false));
        String variable = ConfigUtil.getNativePathVariableName();
        String library = ConfigUtil.getLibraryPath(true);
        // An existing variable, even under a lower-case key, keeps that key and gets the library
        // folder prepended with a colon; a missing one is added under the proper name.
        assertEquals(Map.of(variable.toLowerCase(), library + ":/lib"),
                component.withLibraryPath(Map.of(variable.toLowerCase(), "/lib"), true));
        assertEquals(Map.of(variable, library), component.withLibraryPath(Map.of(), true));
    }

    @Test
    public void answersOfZendeNoReachTheSessionAndTheNavigators() throws Exception {
        // Only the listener given to startProfiling counts this down, so it must be called twice
        // within nine seconds.
        CountDownLatch canceled = new CountDownLatch(2);
        component.startProfiling(new ProfilingTarget(project, null, "all", 7, null), canceled::countDown);
        // Ids handed out after starting request 7 must lie above 7.
        assertTrue(component.nextRequestId() > 7);
        assertSame(project, component.getSessionProject("7"));
        StringBuffer answers = new StringBuffer();
        // Passing the component as CancelHandler routes the script's cancel line, under id 7, back
        // into it.
        Connector connector = new Connector(null, (id, type, method) -> answers.append("source " + type + "." + method),
                (id, type, method) -> answers.append(", bytecode " + type + "." + method), component);
        var request = new ProfilingTarget(project, null, "all", 7, null).createRequest();
        // Must precede sending, since the script receives -id= followed by this id.
        request.setId("7");
        connector.setZendenoExecutable(ConfigUtil.getExecutable());
        connector.sendProfilingRequest(request);
        assertTrue(canceled.await(9, TimeUnit.SECONDS));
        // Lines are handled in order on one reader thread and cancel is printed last, so both
        // navigator appends land before the latch opens.
        assertEquals("source a.B.run, bytecode a.C.init", answers.toString());
    }
}
