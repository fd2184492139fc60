/*
 * Static logging that does nothing unless debugEnabled is set. When it is set, error and info
 * prefix the level and print to standard output, or append to messages when buffered is true.
 */
package unnamed;

import java.util.Vector;

public class Logger {

    public static boolean debugEnabled = false;
    public static boolean buffered = false;
    public static boolean active = true;
    public static Vector messages = new Vector();
    private static int count = 0;

    public static void error(String msg) {
        if (debugEnabled) {
            if (buffered) {
                messages.addElement("[ERROR] " + msg);
            } else {
                System.out.println("[ERROR] " + msg);
            }
        }
    }

    public static void info(String msg) {
        if (debugEnabled) {
            if (buffered) {
                messages.addElement("[INFO] " + msg);
            } else {
                System.out.println("[INFO] " + msg);
            }
        }
    }
}
