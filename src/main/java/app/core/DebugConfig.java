package app.core;

public class DebugConfig extends BaseManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    public static volatile DebugConfig instance;

    /** 单例获取 */
    public static DebugConfig getInstance() {
        if (instance==null) {
            synchronized (DebugConfig.class) {
                if (instance==null) {
                    instance=new DebugConfig();
                }
            }
        }
        return instance;
    }
    
    /**
     * Both flags start false; callers set them directly, with no locking.
     */
    public boolean loaded;
    public boolean ready;
    /** Turns the SDK's log output on; set from AdConfig2's debug flag at init. */
    public boolean debugEnabled;
}
