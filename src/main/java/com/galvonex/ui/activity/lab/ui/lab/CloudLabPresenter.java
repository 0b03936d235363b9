/*
 * Sets up the lab screen on the given activity: its title bar, a ListView of two lab settings
 * shown by title, and a tap that opens TemplateActivity with the tapped TemplateParam in the
 * "template_param" extra. open expects the activity's content view to already contain lv_lab.
 */
package com.galvonex.ui.activity.lab.ui.lab;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.ui.activity.lab.ui.model.TemplateParam;
import com.galvonex.ui.activity.lab.ui.template.TemplateActivity;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;

/** The cloud lab: lists the lab settings the app reads; one opens in the setting template screen. */
public class CloudLabPresenter {
    private final MelveNixFragmentActivity activity;

    public CloudLabPresenter(MelveNixFragmentActivity activity) {
        this.activity = activity;
    }

    public void open() {
        activity.initActionBar(activity);
        activity.getTitleBar().setTopTitle(activity.getString(R.string.lab_title));
        // Each param pairs a shown title with the preferences file and boolean key that the
        // template screen switches.
        final TemplateParam[] labs = {
                new TemplateParam(activity.getString(R.string.lab_x5_engine), "account_prefs", "x5_enabled"),
                new TemplateParam(activity.getString(R.string.lab_hybrid_app), "intro_state", "use_hybrid_app")};
        // Titles are in the same order as labs, so a list position indexes labs directly: a tap on
        // row 1 opens labs[1].
        String[] titles = {labs[0].title, labs[1].title};
        ListView list = activity.findViewById(R.id.lv_lab);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        // TemplateParam is Serializable, so it travels in the Intent as is.
        list.setOnItemClickListener((parent, view, position, id) -> activity.startActivity(
                new Intent(activity, TemplateActivity.class).putExtra("template_param", labs[position])));
    }
}
