/*
 * Shows each reported failure as an error dialog titled ZendeNo over that session's project.
 * invokeLater moves the dialog onto the IDE's event thread, since Connector calls
 * ErrorHandler.error from its background thread.
 */
package com.zendeno.integrations.idea;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;
import com.zendeno.integrations.protocol.ErrorHandler;

public class ConnectorCallback implements ErrorHandler {
    private final ProfilerHandler handler;

    public ConnectorCallback(ProfilerHandler handler) {
        this.handler = handler;
    }

    public void error(String id, String message) {
        ApplicationManager.getApplication().invokeLater(
                () -> Messages.showErrorDialog(handler.getSessionProject(id), message, "ZendeNo"));
    }
}
