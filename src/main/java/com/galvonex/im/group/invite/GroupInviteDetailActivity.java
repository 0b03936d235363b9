/*
 * Shows one group-join request, fetched by its request id, and lets the user agree to it or refuse
 * it. onCreate reads the id and init requests the details; on success the invitee, inviter and
 * (for a handled request) operator ids go to loadInviteeDetails. That method runs the person and
 * group lookups on io threads and zips them into one InviteDetailBundle. Back on the main thread
 * the bundle is stored and showInviteDetail builds the list, so detailData must be set before
 * loading and bundle before display. Agree and refuse both pass through confirmResponse to
 * determineInvite, which sends the decision and closes the screen once it succeeds.
 */
package com.galvonex.im.group.invite;

import common.CollectionUtils2;
import common.CommonUtil;
import com.melvenix.android.util.ToastUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.cache.Cache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.wens.galvonex.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddUserDetailRequest;
import com.galvonex.request.DetermineGroupInviteRequest;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.utils.dialog.MyDialogBase;

import extperson.ExtPersonInfo;
import extquery.ExtPersonInfoLoader;
import group.XTGroupInfo;
import person.PersonRemoteSync;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class GroupInviteDetailActivity extends SwipeBackActivity {
    /**
     * Read from the "request_id" extra and used both to fetch the details and to send the
     * decision.
     */
    private String requestId;

    /**
     * The extra key must match the one onCreate reads, or requestId ends up null.
     */
    public static Intent createIntent(Context context, String requestId) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra("request_id", requestId);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.title_group_invite_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_invite_detail);
        initActionBar(this);
        // Must be set before init(), because the detail request is built from it.
        requestId = getIntent().getStringExtra("request_id");
        init();
    }

    /**
     * Null until the detail request succeeds, so confirmResponse returns early if agree or refuse
     * is pressed before then; queryGroup also reads it on an io thread.
     */
    private AddUserDetailRequest.ResultData detailData;

    private void init() {
        NetManager.getInstance().sendRequest(new AddUserDetailRequest(requestId, new Response.Listener<AddUserDetailRequest.ResultData>() {
            @Override
            protected void onFail(NetworkException networkException) {
                // Only this error code shows the permission panel, whose acknowledge button closes
                // the screen; any other failure just toasts the server message and leaves the list
                // empty.
                if (networkException.getErrorCode() == 1001007) {
                    findViewById(R.id.im_act_group_invite_detail_group_permission).setVisibility(View.VISIBLE);
                    findViewById(R.id.im_act_group_invite_detail_tv_known).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    ToastUtils.show(GroupInviteDetailActivity.this, networkException.getErrorMessage());
                }
            }

            @Override
            protected void onSuccess(AddUserDetailRequest.ResultData resultData) {
                detailData = resultData;
                // Copied so that adding the inviter and operator leaves detailData.inviteeList
                // unchanged, because showInviteDetail later lists and counts only the invitees.
                // For example, invitees [a, b] with inviter c give [a, b, c].
                List<String> ids = new ArrayList<>(detailData.inviteeList);
                if (!ids.contains(detailData.inviterId)) {
                    ids.add(detailData.inviterId);
                }
                // A non-zero status means the request was handled, and the operator is then needed
                // for the result text; with operator d the example becomes [a, b, c, d], but an
                // operator already in the list is not added twice.
                if (detailData.status != 0) {
                    if (!TextUtils.isEmpty(detailData.operatorId) && !ids.contains(detailData.operatorId)) {
                        ids.add(detailData.operatorId);
                    }
                }
                loadInviteeDetails(ids
                        , detailData.getInviteeParams());
            }
        }));
    }

    private InviteDetailBundle bundle;

    /**
     * The first parameter holds every id to resolve, not just inviters. Empty ids are dropped, and
     * the rest are split by the "_ext" suffix, e.g. "u1_ext" goes to the external query and "u2"
     * to the normal one.
     */
    @SuppressLint("CheckResult")
    private void loadInviteeDetails(List<String> inviters, Map<String, AddUserDetailRequest.ResultData.InviterParams> inviterParams) {
        //筛选出外域人和普通员工id
        List<String> extIds = new ArrayList<>();
        List<String> normalIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(inviters)) {
            for (int i = 0; i < inviters.size(); i++) {
                String id = inviters.get(i);
                if (!TextUtils.isEmpty(id)) {
                    if (id.endsWith("_ext")) {
                        extIds.add(id);
                    } else {
                        normalIds.add(id);
                    }
                }
            }
        }
        //查询外域人
        Observable<MemberQueryResult> extObservable = Observable.create(new ObservableOnSubscribe<MemberQueryResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<MemberQueryResult> emitter) throws Exception {
                // Each source emits exactly one result and then completes, which zip needs in
                // order to pair one value from each source.
                emitter.onNext(queryMembers(true, extIds, inviterParams));
                emitter.onComplete();
            }
        });
        //查询普通员工
        Observable<MemberQueryResult> normalObservable = Observable.create(new ObservableOnSubscribe<MemberQueryResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<MemberQueryResult> emitter) throws Exception {
                emitter.onNext(queryMembers(false, normalIds, inviterParams));
                emitter.onComplete();
            }
        });
        //查询群组信息
        Observable<GroupQueryResult> groupObservable = Observable.create(new ObservableOnSubscribe<GroupQueryResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<GroupQueryResult> emitter) throws Exception {
                // Reads detailData.groupId, which onSuccess assigned before starting this load.
                emitter.onNext(queryGroup(detailData.groupId));
                emitter.onComplete();
            }
        });
        // subscribeOn(io) on each source lets the three lookups run at the same time; the combiner
        // runs once, after all three have emitted.
        Observable.zip(
                extObservable.subscribeOn(Schedulers.io()),
                normalObservable.subscribeOn(Schedulers.io()),
                groupObservable.subscribeOn(Schedulers.io()),
                new Function3<MemberQueryResult, MemberQueryResult, GroupQueryResult, InviteDetailBundle>() {
                    @NonNull
                    @Override
                    public InviteDetailBundle apply(@NonNull MemberQueryResult extResult, @NonNull MemberQueryResult normalResult, @NonNull GroupQueryResult groupResult) throws Exception {
                        // A failed person lookup on either side yields an unloaded bundle, and the
                        // screen then shows a load-failed toast. A missing group does not count as
                        // a failure, so the group may be null.
                        if (!extResult.success || !normalResult.success) {
                            return new InviteDetailBundle();
                        }
                        final List<PersonDetail> extPersons = extResult.members;
                        final List<PersonDetail> normalPersons = normalResult.members;
                        // External and normal people are merged into one map keyed by id, so
                        // showInviteDetail and the adapters can look anyone up; null entries are
                        // skipped.
                        Map<String, PersonDetail> personsMap = new HashMap<>();
                        if (CollectionUtils.isNotEmpty(extPersons)) {
                            for (PersonDetail person : extPersons) {
                                if (person != null) {
                                    personsMap.put(person.id, person);
                                }
                            }
                        }
                        if (CollectionUtils.isNotEmpty(normalPersons)) {
                            for (PersonDetail person : normalPersons) {
                                if (person != null) {
                                    personsMap.put(person.id, person);
                                }
                            }
                        }
                        // The invite parameters pass through unchanged so that people with no
                        // local record can still be shown by name, and extras come only from the
                        // external lookup.
                        return new InviteDetailBundle(personsMap, inviterParams, groupResult.group, extResult.extras);
                    }
                }
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InviteDetailBundle>() {
                    @Override
                    public void accept(InviteDetailBundle result) throws Exception {
                        if (result.loaded) {
                            GroupInviteDetailActivity.this.bundle = result;//加载完成，赋值showInviteDetail才能显示内容
                            showInviteDetail();
                        } else {
                            ToastUtils.show(GroupInviteDetailActivity.this, "加载失败");
                        }
                    }
                });
    }

    /**
     * Checks the local database first, syncs only the ids it lacks, then queries the whole id list
     * again. For example, with ids [a, b, c] and only a stored locally, [b, c] are synced.
     */
    private MemberQueryResult queryMembers(boolean isExtId, List<String> memberIds, Map<String, AddUserDetailRequest.ResultData.InviterParams> inviterParams) {
        List<PersonDetail> members = PersonDao.getInstance().queryPersonsByIds(memberIds, isExtId, false);
        List<String> existMemberIds = new ArrayList<>();
        if (members != null) {
            for (PersonDetail member : members) {
                existMemberIds.add(member.id);
            }
        }
        // Works on a copy, so memberIds stays whole for the second query and for
        // ExtPersonInfoLoader.
        List<String> loadIds = new ArrayList<>(memberIds);
        loadIds.removeAll(existMemberIds);
        boolean success = true;
        // When every id is already local, or the list is empty, nothing is synced and success
        // stays true.
        if (CollectionUtils.isNotEmpty(loadIds)) {
            //同步本地缺失的人员数据
            boolean sync;
            if (isExtId) {
                sync = CommonUtil.syncExtPersons(loadIds);
            } else {
                sync = PersonRemoteSync.syncByIds(loadIds, 0);
            }
            if (sync) {
                // The query is repeated over all ids, so the result again includes the people who
                // were already local.
                members = PersonDao.getInstance().queryPersonsByIds(memberIds, isExtId, false);
            } else {
                //同步失败时，有邀请参数的人员仍算加载成功
                loadIds.removeAll(inviterParams.keySet());
                // When the sync fails, success holds only if every missing id has an
                // invite-parameter entry, because those rows can be drawn from the parameters. In
                // the example, parameters for b alone leave [c], giving false; parameters for b
                // and c give true while members still holds only a.
                success = loadIds.isEmpty();
            }
        }
        MemberQueryResult result = new MemberQueryResult(success, members);
        // Extras are loaded for every external id, whether or not the sync succeeded.
        if (isExtId && !memberIds.isEmpty()) {
            result.extras = ExtPersonInfoLoader.load(memberIds);
        }
        return result;
    }

    /**
     * Requires detailData and bundle to be set. It lists only inviteeList (external ids first,
     * then normal ones); the inviter goes into the header, and the operator appears only in the
     * handled text.
     */
    private void showInviteDetail() {
        List<String> extIds = new ArrayList<>();
        List<String> normalIds = new ArrayList<>();
        for (String inviter : detailData.inviteeList) {
            if (TextUtils.isEmpty(inviter)) {
                continue;
            }
            if (inviter.endsWith("_ext")) {
                extIds.add(inviter);
            } else {
                normalIds.add(inviter);
            }
        }
        // Status 1 shows as agreed and any other non-zero status as refused, the same codes
        // determineInvite sends.
        boolean handled = detailData.status != 0;
        TextView tvHandle = findViewById(R.id.im_act_group_invite_detail_handled);
        tvHandle.setVisibility(handled ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the action area's space in the layout, while the handled text is hidden
        // with GONE.
        findViewById(R.id.im_act_group_invite_detail_group_action).setVisibility(handled ? View.INVISIBLE : View.VISIBLE);
        if (handled) {
            // If the operator is the current user, or unknown, the plain agreed or refused text is
            // shown; otherwise the operator's name is formatted into the message.
            if (CurrentUserHolder.get().isCurrentMe(detailData.operatorId) || TextUtils.isEmpty(detailData.operatorId)) {
                tvHandle.setText(
                        detailData.status == 1 ?
                                getString(R.string.agreed)
                                : getString(R.string.refused)
                );
            } else {
                String operatorName = null;
                // The name comes from the person record first, then from the invite parameters; if
                // neither has one, the plain text is used.
                PersonDetail person = bundle.persons.get(detailData.operatorId);
                if (person != null) {
                    operatorName = person.name;
                } else {
                    AddUserDetailRequest.ResultData.InviterParams inviterParams = bundle.inviterParams.get(detailData.operatorId);
                    if (inviterParams != null) {
                        operatorName = inviterParams.name;
                    }
                }
                if (!TextUtils.isEmpty(operatorName)) {
                    tvHandle.setText(
                            CollectionUtils2.formatString(
                                    detailData.status == 1 ?
                                            R.string.im_group_invite_format_agree
                                            : R.string.im_group_invite_format_reject
                                    , operatorName
                            )
                    );
                } else {
                    tvHandle.setText(
                            detailData.status == 1 ?
                                    getString(R.string.agreed)
                                    : getString(R.string.refused)
                    );
                }
            }
        }
        // External invitees come first; the list size goes into the title, e.g. two external and
        // three normal invitees give "(5)".
        List<String> inviteeIds = new ArrayList<>();
        inviteeIds.addAll(extIds);
        inviteeIds.addAll(normalIds);

        // The header row for the inviter, whose person record and parameters may each be null if
        // the lookups missed them.
        GroupInviteHeaderAdapter inviterAdapter = new GroupInviteHeaderAdapter(
                this
                , detailData.inviterId
                , bundle.persons.get(detailData.inviterId)
                , bundle.inviterParams.get(detailData.inviterId)
                , bundle.group
        );
        // The group counts as public when its id ends with XTGroupInfo.PUBLIC_GROUP_SUFFIX; an
        // empty id does not.
        GroupInviteMemberAdapter inviteeAdapter = new GroupInviteMemberAdapter(
                this
                , inviteeIds
                , bundle.persons
                , bundle.inviterParams
                , !TextUtils.isEmpty(detailData.groupId) && detailData.groupId.endsWith(XTGroupInfo.PUBLIC_GROUP_SUFFIX)
                , bundle.extras
        );
        // ConcatAdapter shows the header adapter's rows above the invitee rows in the same
        // RecyclerView.
        ConcatAdapter concatAdapter = new ConcatAdapter(inviterAdapter, inviteeAdapter);
        RecyclerView rv = findViewById(R.id.im_act_group_invite_detail_rv);
        rv.setAdapter(concatAdapter);
        titleBar.setTopTitle(
                CollectionUtils2.getString(R.string.title_group_invite_detail)
                        + "(" + inviteeIds.size() + ")");
    }

    /**
     * Uses the cached group if there is one; otherwise it builds a bare model from the request's
     * group name, and returns a result holding null when neither exists.
     */
    private GroupQueryResult queryGroup(String groupId) {
        GroupModel group = Cache.loadGroup(groupId);
        if (group == null && !TextUtils.isEmpty(detailData.groupName)) {
            group = new GroupModel();
            group.groupId = groupId;
            group.groupName = detailData.groupName;
        }
        return new GroupQueryResult(group);
    }

    /**
     * Does nothing before the details load or when there are no invitees. A single invitee is
     * decided at once, while several need a confirmation dialog, because the decision applies to
     * all of them.
     */
    private void confirmResponse(boolean agree) {
        if (detailData == null || detailData.inviteeList == null || detailData.inviteeList.isEmpty()) {
            return;
        }
        if (detailData.inviteeList.size() == 1) {
            determineInvite(agree);
        } else {
            new CommonDialog.Builder(this)
                    .setMessage(agree ? R.string.im_group_invite_agree_all : R.string.im_group_invite_reject_all)
                    .showNegativeButton()
                    .setPositiveListener(new MyDialogBase.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(View v) {
                            determineInvite(agree);
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends 1 for agree and 2 for refuse. On success it toasts and closes the screen; on failure
     * it stays open so the user can try again.
     */
    private void determineInvite(final boolean agree) {
        NetManager.getInstance().sendRequest(new DetermineGroupInviteRequest(requestId, agree ? 1 : 2, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String s) {
                ToastUtils.show(GroupInviteDetailActivity.this, agree ? R.string.agreed : R.string.refused);
                finish();
            }

            @Override
            protected void onFail(NetworkException networkException) {
                ToastUtils.show(GroupInviteDetailActivity.this, networkException.getErrorMessage());
            }
        }));
    }

    /**
     * Public click handlers taking a View; agree and refuse differ only in the flag passed to
     * confirmResponse.
     */
    public void onClickAgree(View view) {
        confirmResponse(true);
    }

    public void onClickRefuse(View view) {
        confirmResponse(false);
    }

    /**
     * Outcome of queryMembers: success can be true even when members lacks some ids, and extras
     * stays null for normal ids.
     */
    private static class MemberQueryResult {
        private boolean success;
        private List<PersonDetail> members;
        private Map<String, ExtPersonInfo> extras;

        private MemberQueryResult(boolean success, List<PersonDetail> members) {
            this.success = success;
            this.members = members;
        }
    }

    /**
     * Wraps the possibly-null group so that it can pass through zip.
     */
    private static class GroupQueryResult {
        private GroupModel group;

        private GroupQueryResult(GroupModel group) {
            this.group = group;
        }
    }

    /**
     * loaded records which constructor was used. The no-argument form marks a failed load and
     * leaves every field null, so showInviteDetail is only called with a loaded bundle.
     */
    private static class InviteDetailBundle {
        private boolean loaded;
        private Map<String, PersonDetail> persons;
        private Map<String, AddUserDetailRequest.ResultData.InviterParams> inviterParams;
        private GroupModel group;
        private Map<String, ExtPersonInfo> extras;

        public InviteDetailBundle() {
            loaded = false;
        }

        public InviteDetailBundle(Map<String, PersonDetail> persons, Map<String, AddUserDetailRequest.ResultData.InviterParams> inviterParams, GroupModel group, Map<String, ExtPersonInfo> extras) {
            loaded = true;
            this.persons = persons;
            this.inviterParams = inviterParams;
            this.group = group;
            this.extras = extras;
        }
    }
}
