// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

/** Any ad the listeners report on. */
public interface Ad {
}
