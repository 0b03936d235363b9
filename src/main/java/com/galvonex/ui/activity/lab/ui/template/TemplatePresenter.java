/*
 * Shows one lab setting: the title bar and the switch text come from the param, and the switch
 * starts from the boolean stored under the param's key in its preferences file, false when nothing
 * is stored. Each toggle writes the new value back under the same key.
 */
package com.galvonex.ui.activity.lab.ui.template;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.galvonex.ui.activity.lab.ui.model.TemplateParam;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

/** A lab setting's screen: its title and a switch that turns the setting on or off. */
public class TemplatePresenter {
    private final MelveNixFragmentActivity activity;
    private final TemplateParam param;

    public TemplatePresenter(MelveNixFragmentActivity activity, TemplateParam param) {
        this.activity = activity;
        this.param = param;
    }

    public void open() {
        activity.initActionBar(activity);
        activity.getTitleBar().setTopTitle(param.title);
        // Mode 0 is the private mode, so only this app reads the file.
        final SharedPreferences prefs = activity.getSharedPreferences(param.prefsName, 0);
        CompoundButton setting = activity.findViewById(R.id.sw_lab_setting);
        setting.setText(param.title);
        // The starting state is set before the listener is attached, so showing it writes nothing
        // back.
        setting.setChecked(prefs.getBoolean(param.key, false));
        // apply updates the in-memory preferences at once and writes the file in the background.
        setting.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean(param.key, checked).apply());
    }
}
