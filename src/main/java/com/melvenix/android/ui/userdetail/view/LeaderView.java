/*
 * Receives a person's leaders as two lists, default and assigned, in one call.
 */
package com.melvenix.android.ui.userdetail.view;

import com.melvenix.android.domain.LeaderItem;

import java.util.List;

/** Shows a person's leaders. */
public interface LeaderView {
    void onLeadersLoaded(List<LeaderItem> defaultLeaderList, List<LeaderItem> assignLeaderList);
}
