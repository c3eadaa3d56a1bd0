// Stand-in for the ad network's SDK (com.facebook.ads), which is an ad service and is not rebuilt:
// only the members that the lottery calls.
package com.facebook.ads;

public interface Ad {
}
