package app.ui.reward.turntable;

/**
 * Told by the wheel when a spin starts. WinListener casts it to TurntableActivityHolder, so
 * implementations must be one.
 */
public interface TurntableStatusListener {
    void notifyDone();
}
