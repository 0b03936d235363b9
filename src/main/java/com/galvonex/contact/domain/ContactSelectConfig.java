package com.galvonex.contact.domain;

import java.io.Serializable;

/** What the person picker hands back to its caller. */
public class ContactSelectConfig implements Serializable {
    private boolean needPersonListBack;

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }
}
