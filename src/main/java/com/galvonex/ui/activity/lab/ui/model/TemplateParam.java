package com.galvonex.ui.activity.lab.ui.model;

import java.io.Serializable;

/** A lab setting the template screen shows: its title and the on/off setting (preferences file and key) it switches. */
public class TemplateParam implements Serializable {
    public final String title;
    public final String prefsName;
    public final String key;

    public TemplateParam(String title, String prefsName, String key) {
        this.title = title;
        this.prefsName = prefsName;
        this.key = key;
    }
}
