package com.galvonex.utils;

import com.dornemex.eas.eclite.model.CommonAd;

/** Rules of the server's ads. */
public final class AdUtils {
    private AdUtils() {
    }

    /** An ad runs when it has a title or picture and now is within its start and end (0: open). */
    public static boolean isValid(CommonAd ad) {
        if (ad.title == null && ad.pictureUrl == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return (ad.startTime <= 0 || ad.startTime <= now) && (ad.endTime <= 0 || now <= ad.endTime);
    }
}
