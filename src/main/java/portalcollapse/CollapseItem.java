package portalcollapse;

import com.galvonex.portal.js.PortalBean;

/** One row of the portal tree: the portal, its depth (0 at the top) and whether its children are shown. */
public class CollapseItem {
    public final PortalBean portalBean;
    public final int level;
    public boolean expand;

    public CollapseItem(PortalBean portalBean, int level) {
        this.portalBean = portalBean;
        this.level = level;
    }
}
