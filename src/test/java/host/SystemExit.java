package host;

import java.security.Permission;

/** Catches System.exit, which would end the JVM under Maven, for the example and the tests. */
public final class SystemExit {

    /** Runs the action and returns "exit <status>" if it exits, else null. */
    public static String during(Runnable action) {
        // Every permission except exit is allowed, so the action runs as it would without a
        // manager; an exit becomes an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) { }

            @Override
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            action.run();
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
    }
}
