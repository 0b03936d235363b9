package com.galvonex.ui.search;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Contact;

import java.util.List;

/**
 * The contacts picked on the search page (the list the page came in with, preselected). In
 * multi-select a pick toggles the person; a single pick ends the page with it.
 */
public class ContactSelector {
    private final Activity activity;
    private final SearchParam param;
    private final List<Contact> selected;

    public ContactSelector(Activity activity, SearchParam param, List<Contact> selected) {
        this.activity = activity;
        this.param = param;
        this.selected = selected;
    }

    /** stay: the page stays open for more picks (otherwise a single pick confirms). */
    public void selectContact(Contact contact, boolean stay) {
        if (param.isMultiSelect() || stay) {
            if (!selected.remove(contact)) {
                selected.add(contact);
            }
            ((SearchContract.SearchView) activity).notifyDataSetChanged();
        } else {
            selected.clear();
            selected.add(contact);
            ((SearchCommonActivity) activity).finishWithResult(true);
        }
    }

    public List<Contact> getSelectedContacts() {
        return selected;
    }
}
