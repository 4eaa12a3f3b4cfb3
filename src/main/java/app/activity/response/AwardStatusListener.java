/*
 * Receives the status strings and award amount parsed by AwardStatusHandler.
 */
package app.activity.response;

public interface AwardStatusListener {
    void onStatus(String curJson, String uaJson, int curAwardAmount);
}
