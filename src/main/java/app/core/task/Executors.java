/*
 * Builds the shared pools once, when the class is first loaded, giving each a name, a priority
 * value and its own LoggingListener. For example, ioPool comes from ofSize(6) with priority 7, and
 * calculatorPool from ofSize(4) with priority 10.
 */
package app.core.task;

import app.util.Logger;

/**
 * 共享线程池
 */
public final class Executors {
    public static final ThreadPool ioPool;
    public static final ThreadPool calculatorPool;

    static {
        ThreadPool.Builder ioBuilder = ThreadPool.Builder.ofSize(6).name("IO");
        ioBuilder.priority = 7;
        ioBuilder.listener = new LoggingListener();
        ioPool = ioBuilder.build();

        ThreadPool.Builder cacheBuilder = new ThreadPool.Builder(0, 0, null).name("cache");
        cacheBuilder.listener = new LoggingListener();
        cacheBuilder.build();

        ThreadPool.Builder calculatorBuilder = ThreadPool.Builder.ofSize(4).name("calculator");
        calculatorBuilder.priority = 10;
        calculatorBuilder.listener = new LoggingListener();
        calculatorPool = calculatorBuilder.build();

        ThreadPool.Builder fileBuilder = ThreadPool.Builder.ofSize(4).name("file");
        fileBuilder.priority = 3;
        fileBuilder.listener = new LoggingListener();
        fileBuilder.build();
    }

    /**
     * Task listener that ignores start and success events and only logs the throwable of a
     * failure.
     */
    public static class LoggingListener implements TaskListener {
        public LoggingListener() {
        }

        public void onSuccess(String message) {
        }

        public void onFailure(String message, Throwable e) {
        	Logger.logError(e);
        }

        public void onStart(String message) {
        }
    }
}
