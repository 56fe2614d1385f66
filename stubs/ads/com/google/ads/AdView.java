// Stand-in for the Google AdMob banner view: an empty view that serves no ad.
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
