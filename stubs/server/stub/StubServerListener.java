// Part of the server stand-in: starts it before the first test, so that the app's URLs point at
// it from the start.
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
