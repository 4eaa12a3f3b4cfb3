/*
 * Empty abstract type passed to BaseNativeAdapter.createView as its layout argument.
 */
package ads.mediation.core;

public abstract class AdLayout {
}
