// Stand-in for the Mintegral SDK: only the members this project calls; no network.
package com.mintegral.msdk.out;

/** A group of native ads; the native listener's frame callback carries these. */
public class Frame {
}
