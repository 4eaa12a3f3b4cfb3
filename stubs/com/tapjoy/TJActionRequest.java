// Stand-in for the Tapjoy SDK: only the members this project calls; no network.
package com.tapjoy;

/** A purchase or reward request raised by placement content. */
public interface TJActionRequest {
}
