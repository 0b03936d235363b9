package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.List;

/** The ads of one module (a screen, such as "contact"), as the server lists them. */
public class CommonAdList implements Serializable {
    public String module;
    public List<CommonAd> ads;

    /** The ads of the module; null when the list has none for it. */
    public static List<CommonAd> getCommonAdsByModule(List<CommonAdList> lists, String module) {
        if (lists == null) {
            return null;
        }
        for (CommonAdList list : lists) {
            if (list != null && module.equals(list.module)) {
                return list.ads;
            }
        }
        return null;
    }
}
