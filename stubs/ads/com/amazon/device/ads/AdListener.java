// Stand-in for the Amazon ad SDK's listener interface.
package com.amazon.device.ads;

public interface AdListener {
    void onAdCollapsed(AdLayout view);

    void onAdExpanded(AdLayout view);

    void onAdFailedToLoad(AdLayout view, AdError error);

    void onAdLoaded(AdLayout view, AdProperties properties);
}
