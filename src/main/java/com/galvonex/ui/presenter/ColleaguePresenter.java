package com.galvonex.ui.presenter;

import com.galvonex.ui.view.ColleagueView;

/** The colleague tab's "my organisations" list: open or close it, load it, open an organisation. */
public interface ColleaguePresenter {
    void setView(ColleagueView view);

    void toggleOrgList();

    void retryLoad(boolean showLoadingIcon);

    void openOrg(String orgId);

    void onNetworkConnected();
}
