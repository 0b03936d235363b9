package com.dornemex.eas.eclite.ui.contract;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/** What the org presenter tells its screen. */
public interface OrgContract {
    interface Listener {
        /** The rows were reordered. */
        void onChangedList(List<OrgInfo> list);

        /** The department changed on the server; reload it when asked. */
        void onChanged(boolean needsReload);

        /** A person that was not cached has been loaded. */
        void onContactSelected(Contact person);
    }
}
