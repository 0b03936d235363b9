/*
 * Builds a plain vertical layout in code: the colleague's name, one line per department with its
 * job title, and a button. The button opens AddColleaguePartTimeJobActivity for this person. A
 * part-time job returned as select_parttimejob_result is appended as a new line and sets changed.
 * finish always returns RESULT_OK with the changed flag and the person, so the caller learns
 * whether anything was added however the screen closes.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.job.PartTimeJob;
import com.dornemex.eas.eclite.model.org.PersonOrgInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.List;

/**
 * The admin's edit of a colleague (Colleague_Info_PersonDetail, with the departments in
 * Colleague_info_person_orgInfo): lists the departments and adds a part-time job
 * (AddColleaguePartTimeJobActivity); after an addition, back returns intent_persondetail_change.
 */
public class EditColleagueInfoActivity extends SwipeBackActivity {
    /**
     * Request code that lets onActivityResult tell the part-time-job reply apart.
     */
    private static final int PART_TIME_JOB = 1;
    private Contact person;
    /**
     * Becomes true after the first added job and never goes back; read in finish.
     */
    private boolean changed;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = (Contact) getIntent().getSerializableExtra("Colleague_Info_PersonDetail");
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        // A missing person shows an empty name line.
        addText(person == null ? "" : person.name);
        @SuppressWarnings("unchecked")
        List<PersonOrgInfo> orgs = (List<PersonOrgInfo>) getIntent().getSerializableExtra("Colleague_info_person_orgInfo");
        if (orgs != null) {
            for (PersonOrgInfo org : orgs) {
                // A null job title shows only the department name followed by a space.
                addText(org.orgName + " " + (org.jobTitle == null ? "" : org.jobTitle));
            }
        }
        Button add = new Button(this);
        add.setText(R.string.contact_colleague_add_parttime_job_deptment);
        // The person id comes from the person read out of the intent in onCreate.
        add.setOnClickListener(v -> startActivityForResult(new Intent(this, AddColleaguePartTimeJobActivity.class)
                .putExtra("add_parttime_job_personid", person.id), PART_TIME_JOB));
        root.addView(add);
    }

    private void addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        root.addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other replies are ignored and leave changed as it was.
        if (requestCode == PART_TIME_JOB && resultCode == RESULT_OK && data != null) {
            PartTimeJob job = (PartTimeJob) data.getSerializableExtra("select_parttimejob_result");
            // addText appends to root, so the new job appears below the button added in onCreate.
            addText(job.orgName + " " + job.jobTitle);
            changed = true;
        }
    }

    @Override
    public void finish() {
        // Setting the result in finish means every way of closing carries it; setResult has to
        // come before super.finish to reach the caller.
        setResult(RESULT_OK, new Intent().putExtra("intent_persondetail_change", changed)
                .putExtra("intent_persondetail_result", person));
        super.finish();
    }
}
