/*
 * Shows the remarks passed in the launching intent's "oldRemarks" extra as three lines (name,
 * company name, job title) in a plain text view that fills the whole screen.
 */
package com.melvenix.android.ui.userdetail;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RemarkBean;
import com.melvenix.android.ui.SwipeBackActivity;

/** An external friend's remarks (oldRemarks): name, company and job title noted about them. */
public class ExtraFriendRemarksActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        setContentView(view);
        RemarkBean remark = (RemarkBean) getIntent().getSerializableExtra("oldRemarks");
        // A missing extra leaves the screen blank, with no error.
        if (remark != null) {
            view.setText(remark.name + "\n" + remark.companyName + "\n" + remark.jobTitle);
        }
    }
}
