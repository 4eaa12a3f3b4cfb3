package app.util;

/**
 * Carries no state or behaviour; only passed to constructors (ServiceWaiter, AppConfig) that ignore it.
 */
public class EmptyMarker {
}
