package com.melvenix.android.domain;

/** A phone contact to invite, sorted by the first letter of its name. */
public class SortableContact {
    public String name;
    public String phone;
    /** Already invited: it can no longer be picked. */
    public boolean isInvited;
    private String sortKey;
    private boolean checked;

    public SortableContact(String name, String phone, String sortKey) {
        this.name = name;
        this.phone = phone;
        this.sortKey = sortKey;
    }

    /** "A" to "Z", or "#" for a name that starts otherwise. */
    public String getSort_key() {
        return sortKey;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
