// Stand-in for the MoPub banner view: an empty view that serves no ad and calls no listener by
// itself; it counts its loads and keeps the failure listener for whoever plays the SDK's part.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

public class MoPubView extends View {

    public interface OnAdFailedListener {
        void OnAdFailed(MoPubView view);
    }

    public OnAdFailedListener onAdFailedListener;
    public String adUnitId;
    public int loads;
    public boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        onAdFailedListener = listener;
    }

    public void loadAd() {
        loads++;
    }

    public void destroy() {
        destroyed = true;
    }
}
