package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.Backend;

/** The start's walk: the app from its launcher, each screen it opens in turn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Walk {
    @Test
    public void walk() throws Exception {
        Backend.start();
        Activity screen = Host.launch();
        for (int step = 1; screen != null && step <= 20; step++) {
            Host.show(screen, step);
            screen = Host.follow(5000);
        }
    }
}
