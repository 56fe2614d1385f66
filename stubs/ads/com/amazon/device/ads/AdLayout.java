// Stand-in for the Amazon banner view: an empty view that serves no ad and calls no listener by
// itself; it counts its loads and keeps the listener for whoever plays the SDK's part.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

public class AdLayout extends View {

    public AdListener listener;
    public int loads;
    public boolean destroyed;

    public AdLayout(Context context) {
        super(context);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        loads++;
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
