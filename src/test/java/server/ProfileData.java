/*
 * Data of the profile and settings areas for tests: a profile field as the user filled it when
 * registering, and what the server keeps for a user (to check what the app sent).
 */
package server;

import static server.PhpModule.*;

public final class ProfileData {
    private ProfileData() {
    }

    /** Sets a profile field, as the user filled it when registering (a birthday ...). */
    public static void set(int uid, String key, Object value) {
        synchronized (PhpModule.class) {
            users.get(uid).info.put(key, value);
        }
    }

    /** A profile field as the server keeps it (nickname, college, address, image ...), or null. */
    public static String field(int uid, String key) {
        synchronized (PhpModule.class) {
            Object v = users.get(uid).info.get(key);
            return v == null ? null : String.valueOf(v);
        }
    }

    public static boolean praised(int uid, int other) {
        synchronized (PhpModule.class) {
            return users.get(other).praisedBy.containsKey(uid);
        }
    }

    public static boolean follows(int uid, int other) {
        synchronized (PhpModule.class) {
            return users.get(uid).cares.contains(other);
        }
    }

    public static boolean blacks(int uid, int other) {
        synchronized (PhpModule.class) {
            return users.get(uid).blacks.containsKey(other);
        }
    }

    public static int diamond(int uid) {
        synchronized (PhpModule.class) {
            return users.get(uid).diamond;
        }
    }

    /** Whether others may pull the user into groups (1) or not (0). */
    public static int groupBlock(int uid) {
        synchronized (PhpModule.class) {
            return users.get(uid).groupBlock;
        }
    }
}
