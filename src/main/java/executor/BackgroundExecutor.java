package executor;

import java.util.concurrent.Executor;

/**
 * Runs each task on a new background thread (used for biometric prompt callbacks, which only set
 * a result and finish the screen).
 */
public class BackgroundExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        new Thread(command, "background-executor").start();
    }
}
