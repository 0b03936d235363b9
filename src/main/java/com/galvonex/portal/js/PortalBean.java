package com.galvonex.portal.js;

import java.util.ArrayList;
import java.util.List;

/** A workbench portal as the portal list gives it: id, title, the user's permission and its child portals. */
public class PortalBean {
    private String id;
    private String showTitle;
    private boolean hasPermission;
    private List<PortalBean> items = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public List<PortalBean> getItems() {
        return items;
    }

    public boolean hasChild() {
        return items != null && !items.isEmpty();
    }
}
