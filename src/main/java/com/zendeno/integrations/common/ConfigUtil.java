/*
 * Resolves the ZendeNo executable and the files beside it: the executable path persists in the
 * user preferences node of this package, and every helper that derives the agent jar or native
 * library folder resolves against that stored path, so setExecutable must run first. The OS is
 * read once at class load, with Windows checked before Mac and anything else treated as Linux.
 */
package com.zendeno.integrations.common;

import java.io.File;
import java.util.prefs.Preferences;

/** A ZendeNo installation: HOME/bin/zendeno beside HOME/bin/agent.jar and the native agent's folders. */
public final class ConfigUtil {
    private static final boolean WINDOWS = System.getProperty("os.name").startsWith("Windows");
    private static final boolean MAC = System.getProperty("os.name").startsWith("Mac");
    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(ConfigUtil.class);

    public static String getExecutable() {
        return PREFERENCES.get("executable", null);
    }

    public static void setExecutable(String executable) {
        PREFERENCES.put("executable", executable);
    }

    public static File findExecutableCandidate() {
        return new File(WINDOWS ? "C:\\Program Files\\ZendeNo\\bin\\zendeno.exe" : "/opt/zendeno/bin/zendeno");
    }

    public static String getAgentJar() {
        return besideExecutable("agent.jar");
    }

    /**
     * On Linux with use64 and executable /opt/zendeno/bin/zendeno this gives
     * /opt/zendeno/bin/linux-x64.
     */
    public static String getLibraryPath(boolean use64) {
        return besideExecutable((WINDOWS ? "windows-" : MAC ? "macos-" : "linux-") + (use64 ? "x64" : "x86"));
    }

    public static String getNativePathVariableName() {
        return WINDOWS ? "PATH" : MAC ? "DYLD_LIBRARY_PATH" : "LD_LIBRARY_PATH";
    }

    private static String besideExecutable(String name) {
        // getAbsoluteFile comes first so a bare name such as zendeno still has a parent, the
        // working directory.
        return new File(new File(getExecutable()).getAbsoluteFile().getParentFile(), name).getPath();
    }
}
