package com.zendeno.integrations.idea;

import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.zendeno.integrations.common.ConfigUtil;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;
import com.zendeno.integrations.protocol.CancelHandler;
import com.zendeno.integrations.protocol.Connector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * ZendeNo plugin component main class.
 *
 */
public abstract class ZendeNoComponent implements BaseComponent, ProfilerHandler, CancelHandler {
    protected static final String PRIMARY_TEXT;

    protected static final String SECONDARY_TEXT;

    protected static final Icon PRIMARY_ICON;

    protected static final Icon SECONDARY_ICON;

    private final Connector connector = new Connector(new ConnectorCallback(this), null, null, this);
    private final IdGenerator idSequence = new IdGenerator();
    private final Map sessions = new HashMap();
    private final ArgumentBuilder commandBuilder;

    /**
     * Initializes the plugin component with the given configuration.
     *
     * @param config
     *            the profiler configuration
     */
    protected ZendeNoComponent(ProfilerConfig config) {
        commandBuilder = new ArgumentBuilder(this, connector, config);
    }

    @Override
    public String getComponentName() {
        return decodedStrings[0];
    }

    public void initComponent() {
        // register navigation handlers
        NavigationHandler navigationHandler = new NavigationHandler(this);
        if (navigationHandler.isAvailable()) {
            connector.setNavigationHandler(navigationHandler);
        }
        BytecodeNavigationHandler bytecodeHandler = new BytecodeNavigationHandler(this);
        if (bytecodeHandler.isAvailable()) {
            connector.setBytecodeNavigationHandler(bytecodeHandler);
        }
    }

    public void disposeComponent() {
    }

    /**
     * Checks if the ZendeNo executable path is configured and asks the user
     * for the location if that is not the case.
     *
     * @param project
     *            the current project
     * @return <code>true</code> if a valid configuration exists
     */
    public boolean ensureExecutable(Project project) {
        String executable = ConfigUtil.getExecutable();
        if (executable == null) {
            FileChooserDescriptor fileChooserDescriptor = new ExecutableChooserDescriptor(this, true, false, false, false, false, false);
            fileChooserDescriptor.setTitle(decodedStrings[10]);
            fileChooserDescriptor.setDescription(decodedStrings[9]);
            VirtualFile[] files = FileChooser.chooseFiles(project, fileChooserDescriptor,
                    LocalFileSystem.getInstance().findFileByIoFile(ConfigUtil.findExecutableCandidate()));
            if (files != null && files.length > 0) {
                executable = files[0].getPresentableUrl();
                ConfigUtil.setExecutable(executable);
            }
        }
        return executable != null;
    }

    /**
     * The unique sequence generator for command id's
     * @return the next request id
     */
    public int nextRequestId() {
        return idSequence.next();
    }

    /**
     * Builds the command line argument vector from the given
     * profiling target.
     *
     * @param target
     *            the profiling target
     * @param useAgentNow
     *            passed on to the argument builder
     * @param replaceArguments
     *            passed on to the argument builder
     *
     * @return  the argument vector
     */
    public String[] buildCommandLine(ProfilingTarget target, boolean useAgentNow, boolean replaceArguments) {
        List argsList = new ArrayList();
        String[] cmdLineTokens = commandBuilder.build(target.getArguments(), useAgentNow,
                replaceArguments, target.getOptions());
        if (cmdLineTokens != null) {
            String propArg = decodedStrings[3] + target.getRequestId();
            for (int i = 0; i < cmdLineTokens.length; i++) {
                argsList.add(cmdLineTokens[i].replaceFirst(decodedStrings[2], propArg));
            }
        }
        argsList.add(decodedStrings[1] + buildAgentPath(target.getAgentDirectory()));
        return (String[]) argsList.toArray(new String[argsList.size()]);
    }

    /**
     * Checks whether the passed argument may be kept, that is whether it is
     * none of the excluded arguments and does not start with the excluded prefix.
     *
     * @param arg
     *            the argument to check.
     *
     * @return true if suitable
     */
    public boolean isUsableArgument(String arg) {
        return !decodedStrings[8].equals(arg)
                && !decodedStrings[7].equals(arg)
                && !arg.startsWith(decodedStrings[6]);
    }

    /**
     * Prepends the library path to the native library path variable of the environment.
     *
     * @param env
     *            the current environment
     * @param use64
     *            passed on to {@link ConfigUtil#getLibraryPath}
     *
     * @return a new map with appropriate environment values
     */
    public Map withLibraryPath(Map env, boolean use64) {
        Map newEnv = new HashMap(env);
        String pathName = findKeyIgnoreCase(newEnv, ConfigUtil.getNativePathVariableName());
        Object value = newEnv.get(pathName);
        if (value != null) {
            newEnv.put(pathName, ConfigUtil.getLibraryPath(use64)
                    + File.pathSeparatorChar + value);
        } else {
            newEnv.put(pathName, ConfigUtil.getLibraryPath(use64));
        }
        return newEnv;
    }

    /**
     * Starts a local profiling session.
     *
     * @param target
     *            the profiling target
     * @param listener
     *            the registered listener
     */
    public void startProfiling(ProfilingTarget target, ProfilingListener listener) {
        idSequence.register(target.getRequestId());
        // drop sessions that are already finished
        for (Iterator iter = sessions.values().iterator(); iter.hasNext(); ) {
            ProfilingSession session = (ProfilingSession) iter.next();
            if (session.isFinished()) {
                iter.remove();
            }
        }
        ProfilingSession newSession = target.createSession(listener);
        AbstractProfilingRequest profilingRequest = target.createRequest();
        profilingRequest.setId(newSession.getId());
        connector.setZendenoExecutable(ConfigUtil.getExecutable());
        connector.sendProfilingRequest(profilingRequest);
        sessions.put(newSession.getId(), newSession);
    }

    /**
     * Retrieves the project associated with a session id.
     *
     * @param sessionId
     *            the session id
     * @return the associated project or <code>null</code> if not associated
     */
    public Project getSessionProject(String sessionId) {
        ProfilingSession session = (ProfilingSession) sessions.get(sessionId);
        return session != null ? session.getProject() : null;
    }

    /**
     * Callback from plugin protocol handler if the user
     * canceled a start command.
     *
     * @param id
     *            the session-id
     */
    public void canceled(String id) {
        ProfilingSession session = (ProfilingSession) sessions.get(id);
        if (session != null) {
            session.cancel();
        }
    }

    private String buildAgentPath(String agentPath) {
        if (agentPath == null) {
            return ConfigUtil.getAgentJar();
        } else {
            char separator = (agentPath.indexOf('/') >= 0) ? '/' : '\\';
            if (agentPath.length() == 0
                    || agentPath.charAt(agentPath.length() - 1) != separator) {
                agentPath += separator;
            }
            return agentPath + decodedStrings[4] + separator + decodedStrings[5];
        }
    }

    private String findKeyIgnoreCase(Map map, String varName) {
        for (Iterator keys = map.keySet().iterator(); keys.hasNext(); ) {
            String curName = (String) keys.next();
            if (curName.equalsIgnoreCase(varName)) {
                return curName;
            }
        }
        return varName;
    }

    /**
     * Converts the text to characters; for a text of one character
     * that character is XORed with 0x13.
     *
     * @param text
     *            the encoded text
     * @return the characters of the text
     */
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0x13;
        return chars;
    }

    /**
     * XORs every character with the key for its position and returns the interned result.
     */
    private static String decodeString(char[] chars) {
        int offset = 0;
        while (offset < chars.length) {
            chars[offset] ^= getXorMask(offset);
            offset++;
        }
        return new String(chars).intern();
    }

    private static int getXorMask(int offset) {
        int rc;
        switch (offset % 5) {
        case 0:
            rc = 0x7c;
            break;
        case 1:
            rc = 0x75;
            break;
        case 2:
            rc = 0x49;
            break;
        case 3:
            rc = 0x24;
            break;
        default:
            rc = 0x13;
            break;
        }
        return rc;
    }

    private static String[] decodedStrings;

    static {
        String[] strings = new String[11];
        PRIMARY_TEXT = decodeString(xorChars(""));
        SECONDARY_TEXT = decodeString(xorChars(""));
        strings[0] = decodeString(xorChars(""));
        strings[1] = decodeString(xorChars(""));
        strings[2] = decodeString(xorChars(""));
        strings[3] = decodeString(xorChars(""));
        strings[4] = decodeString(xorChars(""));
        strings[5] = decodeString(xorChars(""));
        strings[6] = decodeString(xorChars(""));
        strings[7] = decodeString(xorChars(""));
        strings[8] = decodeString(xorChars(""));
        strings[9] = decodeString(xorChars(""));
        strings[10] = decodeString(xorChars(""));
        decodedStrings = strings;
        PRIMARY_ICON = IconLoader.getIcon(decodeString(xorChars("")));
        SECONDARY_ICON = IconLoader.getIcon(decodeString(xorChars("")));
    }
}
