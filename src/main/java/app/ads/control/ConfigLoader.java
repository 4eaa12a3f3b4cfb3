package app.ads.control;

/**
 * Marker type. ControlConfig casts it to RemoteConfigLoader before use.
 */
public interface ConfigLoader {
}
