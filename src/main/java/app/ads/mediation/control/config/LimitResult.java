/*
 * Holds whether a show-limit check passed and, when it did not, the name of the rule that blocked
 * it; the reason is "" on success.
 */
package app.ads.mediation.control.config;

public class LimitResult {
    public boolean allowed;
    public String reason;

    public LimitResult(boolean allowed, String reason) {
        this.allowed = allowed;
        this.reason = reason;
    }
}
