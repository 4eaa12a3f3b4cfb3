/*
 * Status object given to the SyncFetcher listener. The three constructors mark a success, a
 * failure with a message, or a started fetch with cached set and success false. code, ids and
 * enabled are stored unchanged.
 */
package app.sync;

import java.util.List;

public class SyncResult {

    public boolean cached;
    public boolean success;
    public boolean enabled;
    public String msg;
    public int code;
    public List<String> ids;

    public SyncResult(int code, List<String> ids, boolean enabled) {
        this.success = true;
        this.code = code;
        this.ids = ids;
        this.enabled = enabled;
    }

    public SyncResult(String msg, int code, List<String> ids, boolean enabled) {
        this.success = false;
        this.msg = msg;
        this.code = code;
        this.ids = ids;
        this.enabled = enabled;
    }

    public SyncResult(List<String> ids, boolean enabled) {
        this.cached = true;
        this.ids = ids;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
