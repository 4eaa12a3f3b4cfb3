/*
 * Runs submitted tasks on a named pool of daemon threads, wrapping each one in a TaskRunnable
 * built from the pool's single TaskConfig, which holds the builder's name and listener. Delayed
 * work goes through one scheduler thread shared by all pools, which hands each task back to its
 * pool's execute when due, so delayed tasks are wrapped the same way.
 */
package app.core.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool whose tasks run as TaskRunnables built from its options, so that the options'
 * listener hears each task's start, success and failure.
 */
public final class ThreadPool implements Executor {
    /**
     * Static, so every pool shares this one scheduler thread; it only waits out delays and never
     * runs the tasks themselves.
     */
    private static final ScheduledExecutorService timer =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(new Factory("timer", Thread.NORM_PRIORITY));

    private final TaskConfig options;
    private final ThreadPoolExecutor executor;

    private ThreadPool(Builder builder) {
        options = new TaskConfig();
        options.tag = builder.name;
        options.listener = builder.listener;
        // The options built here are shared by every task, and getOptions exposes them.
        options.executor = DirectExecutor.INSTANCE;
        Factory factory = new Factory(builder.name, builder.priority);
        // A maxSize of zero or less gives a pool with no core threads and no size cap: each task
        // is handed straight to a thread, and threads idle for 60 seconds end.
        if (builder.maxSize <= 0) {
            // No size: threads are made as tasks come and dropped when idle.
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), factory);
        } else {
            // With the default unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past
            // coreSize. For example, Builder.ofSize(4).name("io") runs at most io-1 to io-4, and a
            // fifth concurrent task waits in the queue.
            BlockingQueue<Runnable> queue = builder.queue != null ? builder.queue : new LinkedBlockingQueue<Runnable>();
            executor = new ThreadPoolExecutor(builder.coreSize, builder.maxSize, 60L, TimeUnit.SECONDS, queue, factory);
        }
    }

    public TaskConfig getOptions() {
        return options;
    }

    @Override
    public void execute(Runnable runnable) {
        TaskRunnable task = new TaskRunnable(options);
        task.runnable = runnable;
        executor.execute(task);
    }

    /**
     * An executor that runs each runnable on this pool once the delay has passed.
     */
    public Executor schedule(final long delay, final TimeUnit unit) {
        return new Executor() {
            @Override
            public void execute(final Runnable runnable) {
                timer.schedule(new Runnable() {
                    @Override
                    public void run() {
                        ThreadPool.this.execute(runnable);
                    }
                }, delay, unit);
            }
        };
    }

    public static final class Builder {
        public final int coreSize;
        public final int maxSize;
        public final BlockingQueue<Runnable> queue;
        public String name = "pool";
        public int priority = Thread.NORM_PRIORITY;
        public TaskListener listener;

        public Builder(int coreSize, int maxSize, BlockingQueue<Runnable> queue) {
            this.coreSize = coreSize;
            this.maxSize = maxSize;
            this.queue = queue;
        }

        public static Builder ofSize(int size) {
            return new Builder(size, size, null);
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public ThreadPool build() {
            return new ThreadPool(this);
        }
    }

    private static final class Factory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();
        private final String name;
        private final int priority;

        Factory(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Thread numbers start at 1 and are counted per factory, so each pool numbers its
            // threads separately.
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        }
    }
}
