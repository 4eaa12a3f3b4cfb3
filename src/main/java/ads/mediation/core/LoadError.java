package ads.mediation.core;

/**
 * Why a network failed to load an ad: its code and message; the constructor takes message first,
 * then code.
 */
public class LoadError {
    /**
     * Network codes pass through unchanged; the Tapjoy adapters use -1 for a request that
     * succeeded without content.
     */
    public int code;
    public String message;

    public LoadError(String message, int code) {
        this.code = code;
        this.message = message;
    }
}
