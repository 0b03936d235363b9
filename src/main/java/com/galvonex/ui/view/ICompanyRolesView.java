package com.galvonex.ui.view;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.domain.CompanyRole;

import java.util.List;

/** The role picker as its presenter sees it. */
public interface ICompanyRolesView {
    void showRoles(List<CompanyRole> roles);

    void showSelectedPersons(List<Contact> persons);
}
