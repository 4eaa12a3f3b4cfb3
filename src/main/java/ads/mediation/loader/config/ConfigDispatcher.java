/*
 * Hands config request tasks to the shared Executors.ioPool instead of running them on the
 * caller's thread.
 */
package ads.mediation.loader.config;

import app.core.task.Executors;

/**
 * Runs config requests off the caller's thread, on the shared pool.
 */
public class ConfigDispatcher {

    public static volatile ConfigDispatcher instance;

    public static ConfigDispatcher getInstance() {
        if (instance == null) {
            synchronized (ConfigDispatcher.class) {
                if (instance == null) {
                    instance = new ConfigDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once, so any result the task produces arrives later on a pool thread.
     */
    public void submit(Runnable task) {
        Executors.ioPool.execute(task);
    }
}
