package app.ui.reward.turntable;

/**
 * Has no methods; WinListener casts it to TurntableActivityHolder, so implementations must be one.
 */
public interface TurntableStatusListener {
}
