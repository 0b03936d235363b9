/*
 * Turns the person info's default and assigned leader lists into LeaderItem rows and gives both
 * lists to the view in one call. Default leaders keep their own type and get fromType 1. Assigned
 * leaders get type 3 and fromType 2. onCreate loads the short form, and the view must be attached
 * before it runs.
 */
package com.melvenix.android.ui.userdetail.presenter;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.domain.DefaultLeader;
import com.melvenix.android.domain.LeaderItem;
import com.melvenix.android.ui.userdetail.view.LeaderView;

import java.util.ArrayList;
import java.util.List;

/** The leaders of the person the server answered with: all of them ("ALL") or the first 3 ("LIMIT"). */
public class LeaderPresenter {
    private final PersonInfo info;
    private LeaderView view;

    public LeaderPresenter(PersonInfo info) {
        this.info = info;
    }

    public void attachView(LeaderView view) {
        this.view = view;
    }

    public void onCreate() {
        loadLeaders("LIMIT");
    }

    public void loadLeaders(String range) {
        List<LeaderItem> defaults = new ArrayList<>();
        if (info.defaultLeaderList != null) {
            for (DefaultLeader d : info.defaultLeaderList) {
                // Any range other than "ALL" keeps only the first 3 default leaders; for example,
                // 5 leaders give 3. Assigned leaders are never capped.
                if ("ALL".equals(range) || defaults.size() < 3) {
                    defaults.add(item(d.personId, d.personName, d.photoUrl, d.type, 1));
                }
            }
        }
        List<LeaderItem> assigned = new ArrayList<>();
        if (info.assignLeaderList != null) {
            for (AssignLeader a : info.assignLeaderList) {
                assigned.add(item(a.personId, a.personName, a.photoUrl, 3, 2));
            }
        }
        // A null source list reaches the view as an empty list, never as null.
        view.onLeadersLoaded(defaults, assigned);
    }

    private static LeaderItem item(String id, String name, String photoUrl, int type, int fromType) {
        LeaderItem item = new LeaderItem();
        item.personId = id;
        item.personName = name;
        item.photoUrl = photoUrl;
        item.type = type;
        item.fromType = fromType;
        return item;
    }
}
