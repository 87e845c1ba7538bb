/*
 * An Executor that can also report whether it is idle.
 */
package app.scheduler;

import java.util.concurrent.Executor;

public interface IdleExecutor extends Executor {
    boolean isIdle();
}
