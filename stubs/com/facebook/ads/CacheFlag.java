// Stand-in for the Facebook Audience Network SDK: only the members this project calls; no network.
package com.facebook.ads;

/** What an interstitial caches while loading. */
public enum CacheFlag {
    ALL
}
