/*
 * Holds one freeze (length in milliseconds, start time, reason) and renders it as the text
 * FreezeCache stores and later parses.
 */
package app.freeze.cache;

import org.json.JSONObject;

public class FreezeInfo {
    public int freezeDuration;// ms
    public long freezeTime;// 创建的时间
    public String freezeReason;

    public FreezeInfo(int freezeDuration, long freezeTime, String freezeReason) {
        this.freezeDuration = freezeDuration;
        this.freezeTime = freezeTime;
        this.freezeReason = freezeReason;
    }

    public String getFreezeReason() {
        return freezeReason;
    }

    @Override
    public String toString() {
        // quote escapes the reason, so quotes or commas in it cannot break the object text.
        return "{" + "freezeDuration=" + freezeDuration + ", freezeTime=" + freezeTime +
                ", freezeReason=" + JSONObject.quote(freezeReason) + '}';
    }
}
