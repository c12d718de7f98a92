package testsupport;

import java.security.Permission;

/**
 * Installed for every test JVM (surefire's argLine): the app's own calls that end the process
 * (System.exit, exitProcess) throw instead, so they cannot end a test run; the test runner's own
 * exit goes through.
 */
public class ExitGuard extends SecurityManager {
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String name = frame.getClassName();
            if (name.startsWith("com.didi.") || name.startsWith("kotlin.system.")) {
                throw new SecurityException("the app tried to end the process with status " + status);
            }
        }
    }
}
