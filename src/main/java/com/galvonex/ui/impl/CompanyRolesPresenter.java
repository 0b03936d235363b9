/*
 * Shows the people cached by the picker's caller once, then requests the company's roles for the
 * eid set beforehand and hands them to the view, or toasts the failure message. setView and setEid
 * must both come before start, which uses them without checks.
 */
package com.galvonex.ui.impl;

import android.content.Context;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.contact.request.CompanyRolesRequest;
import com.galvonex.domain.CompanyRole;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.presenter.ICompanyRolesPresenter;
import com.galvonex.ui.view.ICompanyRolesView;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.ToastUtils;

import java.util.List;

/**
 * The role picker's work: the people already picked (the list its caller left in DataCache) and
 * the company's roles, from the server.
 */
public class CompanyRolesPresenter implements ICompanyRolesPresenter {
    private final Context context;
    private ICompanyRolesView view;
    private String eid;

    public CompanyRolesPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(ICompanyRolesView view) {
        this.view = view;
    }

    @Override
    public void setEid(String eid) {
        this.eid = eid;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void start() {
        // The cached value is used only when it is a List, and its elements are cast to Contact
        // unchecked. Clearing the cache right away means a later start call finds nothing and
        // leaves the shown selection alone.
        if (DataCache.getInstance().getData() instanceof List) {
            view.showSelectedPersons((List<Contact>) DataCache.getInstance().getData());
            DataCache.getInstance().clear();
        }
        // The roles request goes out on every start, whether or not a list was cached, with eid
        // passed as it stands.
        NetManager.getInstance().sendRequest(new CompanyRolesRequest(eid, new Response.Listener<List<CompanyRole>>() {
            @Override
            public void onSuccess(List<CompanyRole> roles) {
                view.showRoles(roles);
            }

            @Override
            public void onFail(NetworkException exception) {
                ToastUtils.show(context, exception.getMessage());
            }
        }));
    }
}
