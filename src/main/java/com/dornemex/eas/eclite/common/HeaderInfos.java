package com.dornemex.eas.eclite.common;

import java.io.Serializable;

/** The header a screen is opened with: who or what it shows, with its photo. */
public class HeaderInfos {
    /** A header's photo: its URL and the id made from it. */
    public static class InterfaceHeaderInfo implements Serializable {
        public String photoUrl;
        public String photoId;
    }
}
