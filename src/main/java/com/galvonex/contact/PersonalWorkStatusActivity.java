/*
 * Lets the current user pick a work status from a list supplied by the server and submit it. The
 * selection starts from the in-memory CurrentUserHolder value and is then refreshed from the local
 * person record on a background task, while the option list loads separately over the network.
 * Tapping a row only changes the pending workStatus; the title bar's right button sends it. On
 * success the new value is written to CurrentUserHolder, saved to the local store in the
 * background, and the activity finishes with RESULT_OK.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ResUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.entity.PersonWorkStatus;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetWorkStatusListRequest;
import com.galvonex.request.SetWorkStatusRequest;
import com.galvonex.ui.adapter.WorkStatusAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonalWorkStatusActivity extends SwipeBackActivity {

    private ListView statusListView;
    private WorkStatusAdapter statusAdapter;
    /**
     * Backing list of the adapter, refilled in place when the options arrive; rows index into it
     * by position.
     */
    List<String> statusList;
    /**
     * Pending choice: seeded from CurrentUserHolder, replaced by the stored value when the
     * background read succeeds, changed by taps, and read on submit.
     */
    private String workStatus;

    /**
     * Reads the stored Person off the main thread. The task's own workStatus field shadows the
     * activity field, so success copies it into the activity's workStatus along with CurrentUser
     * and the adapter's selection.
     */
    private void loadCurrentWorkStatus() {
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            private String workStatus = "";
            @Override
            public void run(Object ctx) throws AbsException {
                Contact person = PersonDao.getInstance().getPersonById(CurrentUserHolder.get().id);
                if(person!=null) {
                    workStatus = person.workStatus;
                }
                // Leaves a non-null string, so a missing person and a null stored status both give
                // an empty status.
                if (workStatus == null) {
                    workStatus = "";
                }
            }

            @Override
            public void success(Object ctx) {
                // Skipped when the activity is no longer active, so a late result touches neither
                // its adapter nor CurrentUserHolder.
                if (ActivityHelper.isActive(PersonalWorkStatusActivity.this)) {
                    CurrentUserHolder.get().setWorkStatus(workStatus);
                    PersonalWorkStatusActivity.this.workStatus = workStatus;
                    statusAdapter.setSelectedStatus(workStatus);
                    statusAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Object ctx, AbsException e) {
            }
        });
    }

    private void loadStatusList() {
        GetWorkStatusListRequest request = new GetWorkStatusListRequest(new Response.Listener<List<String>>() {
            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(PersonalWorkStatusActivity.this,error.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<String> result) {
                // A null result leaves the list as it is.
                if(result!=null){
                    statusList.clear();
                    statusList.addAll(result);
                    statusAdapter.notifyDataSetChanged();
                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    private void initData() {
        statusList = new ArrayList<>();
        statusAdapter = new WorkStatusAdapter(this,statusList);
        // Shows the cached status at once, before the background read of the stored value
        // finishes.
        workStatus = CurrentUserHolder.get().workStatus;
        statusAdapter.setSelectedStatus(workStatus);
        statusListView.setAdapter(statusAdapter);
        loadCurrentWorkStatus();
    }

    private void bindListeners(){
        statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the index into statusList.
                workStatus = statusList.get(position);
                statusAdapter.setSelectedStatus(workStatus);
                statusAdapter.notifyDataSetChanged();
            }
        });
    }

    private void submitWorkStatus(final String status) {
        // Avoids opening a second dialog when one is already showing; each callback dismisses it.
        if (!ProgressDialogHelper.getInstance().isShowing()) {
            ProgressDialogHelper.getInstance().show(this, ResUtils.getString(R.string.contact_please_wait));
        }

        SetWorkStatusRequest request = new SetWorkStatusRequest(new Response.Listener<Void>() {
            @Override
            protected void onFail(NetworkException error) {
                ProgressDialogHelper.getInstance().dismiss();
                ToastUtils.show(PersonalWorkStatusActivity.this,error.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void result) {
                ProgressDialogHelper.getInstance().dismiss();
                // On success the in-memory user is updated first, then the local save is queued,
                // then the activity finishes; the save runs as a background task and does not hold
                // up the result.
                CurrentUserHolder.get().setWorkStatus(status);
                saveWorkStatusLocally(status);
                Intent resultIntent = new Intent();
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        });
        request.setWorkStatus(status);
        NetManager.getInstance().sendRequest(request);
    }

    private void saveWorkStatusLocally(final String status){
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            @Override
            public void run(Object ctx) throws AbsException {
                // This local list shadows the statusList field. saveWorkStatuses takes a list, so
                // the single entry keyed by the current user's eid and id is wrapped in one.
                List<PersonWorkStatus> statusList = new ArrayList<>();
                PersonWorkStatus personStatus = new PersonWorkStatus();
                personStatus.eid = CurrentUserHolder.get().open_eid;
                personStatus.status = status;
                personStatus.personId = CurrentUserHolder.get().id;
                statusList.add(personStatus);
                PersonDao.getInstance().saveWorkStatuses(statusList);
            }

            @Override
            public void success(Object ctx) {

            }

            @Override
            public void fail(Object ctx, AbsException e) {

            }
        });
    }

    private void initViews() {
        statusListView = (ListView) findViewById(R.id.lv_workstatus);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(R.string.contact_workstatus));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        titleBar.setRightBtnText(ResUtils.getString(R.string.contact_workstatus_complete));
        titleBar.setRightBtnStatus(0);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null, empty or whitespace-only choice is sent as an empty string, so "  "
                // submits "".
                if (!StringUtils2.isBlank(workStatus)) {
                    submitWorkStatus(workStatus);
                } else {
                    submitWorkStatus("");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_workstatus);
        initActionBar(this);
        initViews();
        // initViews must come before initData, which attaches the adapter; loadStatusList runs
        // last because its callback fills the list that initData creates.
        initData();
        bindListeners();
        loadStatusList();
    }
}
