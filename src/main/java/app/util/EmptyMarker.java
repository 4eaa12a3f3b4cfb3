package app.util;

/**
 * Carries no state or behaviour; only passed to the ServiceWaiter constructor, which ignores it.
 */
public class EmptyMarker {
}
