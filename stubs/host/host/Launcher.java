/*
 * The start command's entry (mvn -B -Pstart test-compile exec:exec): runs the walk under
 * Robolectric and prints each screen the app shows.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Launcher {
    public static void main(String[] args) {
        Host.device();
        Result result = JUnitCore.runClasses(Walk.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
