package ads.mediation.core;

/**
 * Carries a numeric code and message; the constructor takes message first, then code.
 */
public class AdError2 {
    public int code;
    public String message;

    public AdError2(String message, int code) {
        this.code = code;
        this.message = message;
    }
}
