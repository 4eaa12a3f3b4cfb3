package app.promo;

/**
 * Holds the switch that turns the account features off. While enabled, LoginManager completes
 * callers without logging in and AccountApi.postBalance reports code 0 without sending anything.
 */
public class ConfigHolder {
    /**
     * Volatile so that getInstance's double-checked lazy init never hands out a partly built
     * instance.
     */
    public static volatile ConfigHolder instance;

    /**
     * Starts false, so the account features stay on until it is set.
     */
    public boolean enabled;

    //region Access BEGIN

    public static ConfigHolder getInstance() {
        // Checked again under the lock, so two first callers still create only one instance.
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }

    //endregion Access END
}
