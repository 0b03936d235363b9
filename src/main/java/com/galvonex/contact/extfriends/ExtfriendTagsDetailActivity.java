/*
 * Lists the people of one company role, loaded by CompanyRolePersonsRequest, with checkboxes,
 * starting from a selection the caller leaves in DataCache. Taps add or remove people, and in
 * single-choice mode a new pick replaces the old one. Confirm, the title bar's back and the back
 * key all end through finishWithResult, which puts a copy of the selection back in DataCache and
 * returns RESULT_OK. Only intent_is_confirm_to_end tells confirm from going back; this is the same
 * handshake that PersonContactsSelectPresenter.onActivityResult reads.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;
import com.galvonex.contact.request.CompanyRolePersonsRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonListAdapter;
import com.melvenix.android.util.DataCache;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a tag, here a company role (intent_companyRole_tags_id), to pick from. The
 * selection comes in and goes back in DataCache; the result says with intent_is_confirm_to_end
 * whether the user confirmed (true) or went back (false).
 */
public class ExtfriendTagsDetailActivity extends SwipeBackActivity {
    private final List<Contact> persons = new ArrayList<>();
    private final List<Contact> selected = new ArrayList<>();
    private PersonListAdapter adapter;
    private TextView confirmButton;
    private String bottomText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extfriend_tags_detail);
        initActionBar(this);
        // The cache is cleared right after being copied, so the same list is not read a second
        // time.
        if (DataCache.getInstance().getData() instanceof List) {
            selected.addAll((List<Contact>) DataCache.getInstance().getData());
            DataCache.getInstance().clear();
        }
        // Multiple choice is on unless the caller passes false.
        final boolean multi = getIntent().getBooleanExtra("is_multiple_choice", true);
        bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
        // persons and selected are handed to the adapter here and later changed in place, each
        // change followed by notifyDataSetChanged.
        adapter = new PersonListAdapter(this, persons, selected, false, false);
        adapter.setDisplayMode(PersonListAdapter.DisplayMode.WITH_CHECKBOX);
        ListView list = findViewById(R.id.lv_persons);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact person = adapter.getItem(position);
                // remove returns false when the person was not picked, which makes the tap an add.
                // For example, in single choice with A picked, tapping B clears A and picks B, and
                // tapping B again unpicks it.
                if (!selected.remove(person)) {
                    if (!multi) {
                        selected.clear();
                    }
                    selected.add(person);
                }
                adapter.notifyDataSetChanged();
                updateConfirmButton();
            }
        });
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });
        // Called once before any tap so the button starts with the right text and enabled state.
        updateConfirmButton();
        NetManager.getInstance().sendRequest(new CompanyRolePersonsRequest(
                getIntent().getStringExtra("intent_companyRole_tags_id"), new Response.Listener<List<Contact>>() {
            @Override
            public void onSuccess(List<Contact> result) {
                // The list is replaced, not appended to, when the role's people arrive.
                persons.clear();
                persons.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(NetworkException error) {
                ToastUtils.show(ExtfriendTagsDetailActivity.this, error.getMessage());
            }
        }));
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(getIntent().getStringExtra("intent_companyRole_tags_title"));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    private void updateConfirmButton() {
        // With nothing picked, the button is enabled only when is_show_bottom_btn_selected_empty
        // is true.
        confirmButton.setEnabled(!selected.isEmpty()
                || getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false));
        // For example, bottom text Done with 3 picked shows Done(3), and with none it shows just
        // Done.
        confirmButton.setText(selected.isEmpty() ? bottomText : bottomText + "(" + selected.size() + ")");
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    private void finishWithResult(boolean confirm) {
        // A copy is stored, so the caller receives a list separate from this screen's selected.
        DataCache.getInstance().setData(new ArrayList<>(selected));
        // The result is RESULT_OK even on back: the caller takes the selection either way and
        // confirms only when the flag is true.
        setResult(RESULT_OK, new Intent().putExtra("intent_is_confirm_to_end", confirm));
        finish();
    }
}
