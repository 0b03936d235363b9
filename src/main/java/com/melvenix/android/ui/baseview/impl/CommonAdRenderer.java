/*
 * Binds one ad into a given view. It makes the view visible, puts the ad's title into the
 * common_ad_item text view when the view has one, and sets a tap handler that opens the ad's url
 * with ACTION_VIEW. Instances come only from of().
 */
package com.melvenix.android.ui.baseview.impl;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CommonAd;
import com.melvenix.client.R;

/** Draws an ad into an ad view (its common_ad_item) and opens the ad's link on a tap. */
public class CommonAdRenderer {
    private final View adView;

    private CommonAdRenderer(View adView) {
        this.adView = adView;
    }

    public static CommonAdRenderer of(View adView) {
        return new CommonAdRenderer(adView);
    }

    public void bindAd(int position, final CommonAd ad, String module) {
        adView.setVisibility(View.VISIBLE);
        TextView title = adView.findViewById(R.id.common_ad_item);
        if (title != null) {
            title.setText(ad.title);
        }
        adView.setOnClickListener(v -> {
            // A null or empty url makes the tap do nothing.
            if (ad.url != null && ad.url.length() > 0) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.url)));
            }
        });
    }
}
