/*
 * Empty abstract layer between ActivityAdapter and concrete adapters such as
 * IronSourceInterstitialInstance.
 */
package ads.mediation.core;

public abstract class BaseActivityAdapter extends ActivityAdapter {

}
