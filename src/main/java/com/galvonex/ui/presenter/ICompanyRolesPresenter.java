package com.galvonex.ui.presenter;

import com.galvonex.ui.view.ICompanyRolesView;

/** Loads the company's roles for the role picker. */
public interface ICompanyRolesPresenter {
    void setView(ICompanyRolesView view);

    void setEid(String eid);

    void start();
}
