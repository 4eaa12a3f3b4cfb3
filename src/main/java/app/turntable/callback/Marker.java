package app.turntable.callback;

/**
 * Marker interface with no members; it declares nothing to implement.
 */
public interface Marker {
}
