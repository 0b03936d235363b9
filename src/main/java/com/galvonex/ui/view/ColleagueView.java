package com.galvonex.ui.view;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/** The colleague tab as its presenter drives it: the "my organisations" list and its arrow. */
public interface ColleagueView {
    void rotateArrow(boolean isDefaultStatus, float rotateValue);

    void showLoading(boolean isOrgstructure, boolean hasShowLoadingIcon, String message);

    void showOrgList(java.util.List<OrgInfo> orglist, boolean retry);
}
