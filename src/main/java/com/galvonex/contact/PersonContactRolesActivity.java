/*
 * Lets the user choose people by company role: roles come from a CompanyRolesPresenter that
 * reports back through the ICompanyRolesView methods, and tapping a role opens
 * ExtfriendTagsDetailActivity with the current selection and every display option passed on. When
 * that page returns, onActivityResult either adopts its updated selection or, if the result asks
 * to end, passes the confirmation straight up to this activity's caller. The confirm button and
 * the title bar's left button both leave through finishWithResult and differ only in the confirm
 * flag. selectedPersons and roles are created once in initData and changed in place, because the
 * adapters keep those instances.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.DataCache;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.support.dialog.RoleGuideDialog;
import com.galvonex.contact.extfriends.ExtfriendTagsDetailActivity;
import com.galvonex.domain.CompanyRole;
import com.galvonex.ui.adapter.CompanyRoleAdapter;
import com.galvonex.ui.presenter.ICompanyRolesPresenter;
import com.galvonex.ui.view.ICompanyRolesView;
import com.galvonex.ui.impl.CompanyRolesPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Role picker inside person selection. The selected people travel through the DataCache
 * singleton, not through Intent extras, both to the tags page and back to the caller.
 */
public class PersonContactRolesActivity extends SwipeBackActivity implements ICompanyRolesView {

    private List<Contact> selectedPersons;
    private SelectedPersonAdapter selectedAdapter;
    private String bottomText;
    private HorizontalListView selectedListView;
    private ListView mListView;
    private TextView confirmButton;
    private CompanyRoleAdapter roleAdapter;
    private List<CompanyRole> roles;
    private ICompanyRolesPresenter rolesPresenter;
    /**
     * Request code matched in onActivityResult for the tags page; results with any other code are
     * ignored there.
     */
    public final int REQUEST_CODE_ROLE_TAGS = 1;
    private boolean showMe = false;//是否显示“我”
    private boolean multipleChoice = true;//单多选标识
    private boolean showSelectAll = true;//标识是否显示“全选”
    private boolean showBottomBtnWhenEmpty = false;//是否显示底部按钮

    /**
     * Label shows the count when non-empty, e.g. bottomText "OK" with 3 people gives "OK(3)". The
     * showBottomBtnWhenEmpty check comes after the branch so it overrides both the enabled and
     * the clickable state.
     */
    private void updateConfirmButton(){
        if(selectedPersons!=null&&selectedPersons.size()>0){
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText+"("+selectedPersons.size()+")");
        }else{
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
    }

    /**
     * Returns RESULT_OK in both cases; the caller tells a confirmation (true) from leaving through
     * the title bar (false) only by the intent_is_confirm_to_end extra, and reads the people from
     * DataCache.
     */
    private void finishWithResult(boolean isConfim){
        Intent data = new Intent();
        DataCache.getInstance().setData(selectedPersons);
        data.putExtra("intent_is_confirm_to_end",isConfim);
        setResult(RESULT_OK,data);
        super.finish();
    }

    private void initData() {
        // Each flag falls back to its default when the extra is absent: showMe false, multiple
        // choice true, select-all true, button-when-empty false.
        if(getIntent()!=null){
            showMe = getIntent().getBooleanExtra("intent_is_showme",false);
            multipleChoice = getIntent().getBooleanExtra("is_multiple_choice" ,true);//默认为可多选
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll" ,true);//默认显示全选
            showBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty" ,false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            // A missing or empty label falls back to the default button text resource, which
            // updateConfirmButton then uses as its base string.
            if(TextUtils.isEmpty(bottomText)){
                bottomText = ResourceHelper.getString(R.string.personcontactselect_default_btnText);
            }
        }

        selectedPersons = new ArrayList<>();
        roles = new ArrayList<>();

        selectedAdapter = new SelectedPersonAdapter(this,selectedPersons);
        roleAdapter = new CompanyRoleAdapter(this,roles);

        // initViews must already have run, since these views are looked up there.
        selectedListView.setAdapter(selectedAdapter);
        mListView.setAdapter(roleAdapter);
    }

    private void bindListeners() {
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a person in the horizontal strip removes them; position is used directly
                // as the index into selectedPersons, and the button label is refreshed to the new
                // count.
                if(selectedPersons!=null&&selectedPersons.size()>0){
                    Contact contact = selectedPersons.get(position);
                    if(contact!=null){
                        selectedPersons.remove(position);
                        selectedAdapter.notifyDataSetChanged();
                        updateConfirmButton();
                    }
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(roles.size()>0){
                    // Role rows follow any header views, so the index is shifted: with one header,
                    // tapping position 3 opens roles.get(2). A negative result means a header was
                    // tapped, and nothing happens.
                    int truePosition = position - mListView.getHeaderViewsCount();
                    if(truePosition<0)return;
                    CompanyRole role = roles.get(truePosition);
                        Intent toRoleTagActivity = new Intent();
                        // The selection goes into DataCache rather than the Intent;
                        // onActivityResult reads the returned selection back from the same cache.
                        DataCache.getInstance().setData(selectedPersons);
                        toRoleTagActivity.setClass(PersonContactRolesActivity.this, ExtfriendTagsDetailActivity.class);
                        //透传转发数据
                        toRoleTagActivity.putExtra("forward_intent", (Parcelable) getIntent().getParcelableExtra("forward_intent"));
                        toRoleTagActivity.putExtra("forward_multi_mode", getIntent().getBooleanExtra("forward_multi_mode",false));
                        toRoleTagActivity.putExtra("intent_companyRole_tags_title",role.getRolename());
                        toRoleTagActivity.putExtra("intent_companyRole_tags_id",role.getId());
                        toRoleTagActivity.putExtra("intent_is_from_companyRole_tags",true);
                        // The tags page opens in selection mode for the tapped role's id and name,
                        // with the same display options this page received, so it behaves as a
                        // continuation of this picker.
                        toRoleTagActivity.putExtra("intent_is_select_model",true);
                        toRoleTagActivity.putExtra("intent_is_showme", showMe);
                        toRoleTagActivity.putExtra("is_multiple_choice", multipleChoice);//保持下标签人员页面的多选状态
                        toRoleTagActivity.putExtra("intent_is_show_selectAll", showSelectAll);//保持是否显示全选
                        toRoleTagActivity.putExtra("is_show_bottom_btn_selected_empty", showBottomBtnWhenEmpty);
                        toRoleTagActivity.putExtra("intent_personcontact_bottom_text", bottomText);
                        startActivityForResult(toRoleTagActivity,REQUEST_CODE_ROLE_TAGS);

                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });
    }

    /**
     * The presenter gets this activity as its view, so its calls arrive through showRoles and
     * showSelectedPersons; the eid comes from the current user's open_eid.
     */
    private void initPresenter() {
        rolesPresenter = new CompanyRolesPresenter(this);
        rolesPresenter.setView(this);
        rolesPresenter.setEid(CurrentUserHolder.get().open_eid);
        rolesPresenter.start();
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.lv_roles);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
    }

    /*实现ICompanyRolesView接口*/
    @Override
    public void showRoles(List<CompanyRole> searchRoles) {
        // Null keeps the current roles; otherwise the shared list is refilled in place for
        // roleAdapter.
        if(searchRoles!=null){
            roles.clear();
            roles.addAll(searchRoles);
            roleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSelectedPersons(List<Contact> persons) {
        if (persons != null) {
            selectedPersons.clear();
            selectedPersons.addAll(persons);
            selectedAdapter.notifyDataSetChanged();
        }
        // Runs even for null, so the label and enabled state match whatever selection remains.
        updateConfirmButton();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleBar.setTopTitle(R.string.colleatue_roleinfo_title);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        // The help icon that opens the role guide is shown only to admins.
        if(CurrentUserHolder.get().isAdmin()){
            titleBar.setTitleRightImageViewVisible(true);
        }else{
            titleBar.setTitleRightImageViewVisible(false);
        }
        titleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RoleGuideDialog popWin = RoleGuideDialog.create(PersonContactRolesActivity.this);
                popWin.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ROLE_TAGS:
                if(data!=null&&RESULT_OK==resultCode){
                    // The tags page confirmed, so this page closes too and returns the confirm
                    // flag, adding forward_multi_send in forward multi mode. DataCache is not
                    // touched on this path, so whatever it holds stays in place for the caller.
                    if(data.getBooleanExtra("intent_is_confirm_to_end",false)){
                        Intent retData = new Intent();
                        retData.putExtra("intent_is_confirm_to_end",true);
                        if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                            retData.putExtra("forward_multi_send", true);
                        }
                        setResult(RESULT_OK,retData);
                        finish();
                    }else {
                        // Otherwise the user came back to keep choosing: the cached list is
                        // copied, the cache is cleared so the list is not read again later, and
                        // the local selection is replaced. A null cache empties the selection.
                        List<Contact> retPersons = new ArrayList<>();
                        List<Contact> tmpRetPersons = (List<Contact>) DataCache.getInstance().getData();
                        if(tmpRetPersons!=null){
                            retPersons.addAll(tmpRetPersons);
                        }
                        DataCache.getInstance().setData(null);
                        selectedPersons.clear();
                        selectedPersons.addAll(retPersons);
                        selectedAdapter.notifyDataSetChanged();
                        updateConfirmButton();
                    }
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personcontact_rolse);
        initActionBar(this);
        initViews();
        initData();
        // Sets the label once from the empty selection made in initData, before the presenter
        // reports anything.
        updateConfirmButton();
        // The role guide appears at most once and only for admins, because the preference is
        // cleared as soon as it is shown.
        if(AppPrefs.shouldShowRoleGuide()&& CurrentUserHolder.get().isAdmin()){
            RoleGuideDialog.create(this).show();
            AppPrefs.setShouldShowRoleGuide(false);
        }
        // Listeners are bound and the presenter started last, once the lists and adapters they
        // touch exist.
        bindListeners();
        initPresenter();
    }
}
