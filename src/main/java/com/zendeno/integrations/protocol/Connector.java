/*
 * Launches the ZendeNo executable once per request on its own thread and turns each output line
 * into a callback. Lines are split on whitespace: a lone cancel goes to the CancelHandler, a
 * source or bytecode word followed by exactly a class and a method goes to the matching Navigator,
 * and any other line is dropped. setZendenoExecutable must run before sending, since the stored
 * path becomes the first command word.
 */
package com.zendeno.integrations.protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts ZendeNo for each request; its answers, one a line: cancel, source|bytecode CLASS METHOD. */
public class Connector {
    private final ErrorHandler errorHandler;
    private final CancelHandler cancelHandler;
    private Navigator navigationHandler;
    private Navigator bytecodeNavigationHandler;
    private String zendenoExecutable;

    public Connector(ErrorHandler errorHandler, Navigator navigationHandler,
            Navigator bytecodeNavigationHandler, CancelHandler cancelHandler) {
        this.errorHandler = errorHandler;
        this.navigationHandler = navigationHandler;
        this.bytecodeNavigationHandler = bytecodeNavigationHandler;
        this.cancelHandler = cancelHandler;
    }

    public void setNavigationHandler(Navigator navigationHandler) {
        this.navigationHandler = navigationHandler;
    }

    public void setBytecodeNavigationHandler(Navigator bytecodeNavigationHandler) {
        this.bytecodeNavigationHandler = bytecodeNavigationHandler;
    }

    public void setZendenoExecutable(String zendenoExecutable) {
        this.zendenoExecutable = zendenoExecutable;
    }

    public void sendProfilingRequest(AbstractProfilingRequest request) {
        // Copied into an ArrayList because Arrays.asList is fixed-size; e.g. {-id=7, all} becomes
        // [EXE, -id=7, all].
        List command = new ArrayList(Arrays.asList(request.getArguments()));
        command.add(0, zendenoExecutable);
        // The method returns at once; every handler runs on this thread and must hand UI work off
        // itself.
        new Thread(() -> {
            try {
                // stderr goes straight to this JVM's stderr, so only stdout is parsed and no
                // unread pipe can fill.
                Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    // Trimming first keeps leading spaces from producing an empty first word.
                    reader.lines().forEach(line -> answer(request.getId(), line.trim().split("\\s+")));
                }
                // Reached only after the child closes stdout.
                process.waitFor();
            } catch (IOException | InterruptedException e) {
                // A failure to start, a read error or an interrupt is reported once under the
                // request id.
                errorHandler.error(request.getId(), e.getMessage());
            }
        }).start();
    }

    private void answer(String id, String[] words) {
        // split always yields at least one word, so words[0] exists even before the length checks.
        Navigator navigator = words[0].equals("source") ? navigationHandler
                : words[0].equals("bytecode") ? bytecodeNavigationHandler : null;
        if (words.length == 1 && words[0].equals("cancel")) {
            cancelHandler.canceled(id);
        } else if (words.length == 3 && navigator != null) {
            navigator.navigate(id, words[1], words[2]);
        }
    }
}
