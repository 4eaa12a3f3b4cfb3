/*
 * Small thread helpers: detects Android when the class loads, attaches a failure-reporting handler
 * to worker threads, and tests strings for null or empty.
 */
package app.core.task;

public final class ThreadUtils {
    public static boolean hasAndroid = false;

    static {
        try {
            // hasAndroid stays false when android.os.Build cannot be loaded, as on a plain JVM.
            Class.forName("android.os.Build");
            hasAndroid = true;
        } catch (Exception e) {
        }
    }

    /**
     * 异步任务线工作线程安装处理程序
     *
     * @param workerThread Thread
     * @param taskName     String
     * @param listener     TaskListener
     */
    public static void installHandler(Thread workerThread, final String taskName, final TaskListener listener) {
        // Replaces any existing handler on the thread and renames the thread to taskName; both
        // stay in place for later tasks on a reused thread.
        workerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (listener != null) {
                    listener.onFailure(taskName, e);
                }
            }
        });
        workerThread.setName(taskName);
    }

    public static boolean isNullOrEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }
}
