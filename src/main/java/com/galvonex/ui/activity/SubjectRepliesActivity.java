/*
 * Shows one reply thread of a group chat as a slide-up screen. A RecyclerView puts the root
 * message at position 0, a reply-count row at position 1 and the replies, sorted by send time,
 * from position 2 on. On each resume, loadLocalData reads the group, members, nicknames, root and
 * cached reply ids on a background executor and assigns them on the UI thread. When the root is
 * not cached it requests the first network page; otherwise it shows the cached replies, then
 * requests pages starting from the id the reply store supplies. EventBus handlers merge new, sent,
 * withdrawn and edited messages into rootMsg and replyMsgs. A multi-select mode, driven by
 * selectedMsgIds, forwards, merges or collects the picked messages.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MsgLongClickMenu;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.wens.galvonex.client.R;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.AtHelper;
import com.galvonex.im.ChatHost;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MsgMenuHost;
import com.galvonex.im.MultiForwardModeDialog;
import com.galvonex.im.QuickExprHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.SolitaireMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.MsgReplyListRequest;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.utils.EmojiUtils;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.WatermarkUtils;
import com.dornemex.eas.eclite.support.dialog.DialogHelper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.LightAppUIHelper;

import cardbind.CardHost;
import cardbind.CardInfo;
import cardbind.CardState;
import cardbind.CardStateStore;
import cardbind.PersonStateCardChangeEvent;

import common.CollectionUtils2;
import com.melvenix.android.util.DisplayUtils;
import com.galvonex.im.forward.ForwardHelper;
import common.LinkTextBinder;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import common.UrlResolver;
import com.melvenix.android.util.UrlUtils;

import event.CompensateWholeMsgChgEvent;
import event.MessageChangeDirectPushEvent;
import event.MsgWithdrawnEvent;
import event.NewMsgEvent;

import executor.AppExecutors;

import gesture.DoubleTapTouchListener;

import imageload.AvatarLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import logging.Logger;

import msghandler.AppShareMsgHandler;
import msghandler.FileMsgHandler;
import msghandler.MergeMsgHandler;
import msghandler.TextMsgHandler;
import msghandler.VoicePlayController;

import msglist.MsgListUtils;

import msgops.CollectHelper;
import msgops.MsgSender;

import msgparse.MsgParser;

import msgselect.MsgSelectRules;

import msgtype.MsgTypes;

import msgutil.MsgUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import replylist.ReplyListResult;

import ru.truba.touchgallery.bean.ImageInfo;

import sendevent.SendMsgEvent;

import timeformat.MsgTimeFormat;

/**
 * Extends the slide-up chat base screen and implements the host and store interfaces, so that
 * @-mention, message-menu, voice-playback and card-binding helpers can call back into this screen
 * for group data, mention state and per-card state.
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity
        implements ChatHost, VoicePlayController.Listener, AtHelper.Host, MsgMenuHost, CardHost, CardStateStore {

    /**
     * Set to this in onCreate and passed to helpers, dialogs and toasts that need an Activity.
     */
    private Activity hostActivity;
    /**
     * While true, rows show checkboxes, clicks toggle selection, long-press menus are off and the
     * bottom bar is visible. Every change is followed by updateTopBar so the rows and title follow
     * the mode.
     */
    private boolean multiSelMode;
    /**
     * Written and read by AtHelper through setAtPersons and getAtPersons.
     */
    private List<PersonDetail> personDetails;
    /**
     * Mention spans of the text currently typed, set through setMarkBlocks and copied onto the
     * outgoing item in onClickSend.
     */
    private List<MarkBlock> markBlocks;
    /**
     * Null until loaded from the cache or the network. It stays null when the server reports the
     * root as deleted, in which case rootDeleted is set. Bound at adapter position 0.
     */
    private RecMessageItem rootMsg;
    /**
     * Kept sorted by sendTime after every merge; the reply at index i is shown at adapter position
     * i + 2.
     */
    private final List<RecMessageItem> replyMsgs = new ArrayList<>();
    /**
     * Keyed by sender user id. Filled with putAll on each load, so a later resume adds or
     * overwrites entries but never drops any.
     */
    private final Map<String, PersonDetail> personDetailMap = new HashMap<>();
    /**
     * Backing map for CardStateStore, keyed by entry code.
     */
    private Map<String, CardState> cardStateMap = new HashMap<>();
    /**
     * Group nicknames used by BaseViewHolder to build a fallback PersonDetail for senders missing
     * from personDetailMap.
     */
    private HashMap<String, String> nicknameMap;
    private RecyclerView recyclerView;
    private GroupModel group;
    private Map<String, String> userNameMap;
    private View inputBoxContainer;
    private View watermarkView;
    private TextView titleView;
    private View multiSelBottomBar;
    /**
     * Ids picked in multi-select mode. getSelectedMsgs walks the root first and then the replies,
     * so its results follow list order and not selection order.
     */
    private final Set<String> selectedMsgIds = new HashSet<>();
    /**
     * Set only when a network response carries a rootMsg key whose value is JSON null. The root
     * row then shows the deleted notice, and the count row counts the loaded replies.
     */
    private boolean rootDeleted;
    /**
     * Proximity helper wrapped around audioController; started when voice playback starts and
     * stopped in onPause.
     */
    private VoicePlayController.ProximityHelper mediaPlayer;
    private VoicePlayController audioController;
    private String groupId;
    private String replyRootMsgId;
    /**
     * Top system-window inset from the last inset dispatch, reported by getStatusBarHeight; 0
     * until the first dispatch.
     */
    private int systemInsetTop;
    /**
     * 8 dp in pixels, added below the top inset when placing the slide layout.
     */
    private int toolbarOffset;
    /**
     * Registered through setPopupWindow; onBackPressed dismisses it before doing anything else.
     */
    private PopupWindow popupWindow;

    /**
     * Rebinds every row first, so the checkboxes appear or vanish with the mode, then shows or
     * hides the bottom bar and swaps the title text.
     */
    private void updateTopBar() {
        refreshList();
        multiSelBottomBar.setVisibility(multiSelMode ? View.VISIBLE : View.GONE);
        titleView.setText(multiSelMode ? R.string.chat_subject_multi_sel_mode : R.string.chat_subject);
    }

    /**
     * Hands the messages to the collect helper. One message goes through collect; several go
     * through collectAll with the group id, header and name, which fall back to empty strings
     * while group is still unloaded.
     */
    private void forwardMsgs(List<RecMessageItem> msgs) {
        if (msgs.size() == 1) {
            CollectHelper.collect(this, msgs.get(0));
        } else {
            CollectHelper.collectAll(this, msgs, groupId, group != null ? group.headerUrl : "", group != null ? group.groupName : "");
        }
    }

    /**
     * Maps a message id to its adapter position. The root is 0 and the reply at index i is i + 2,
     * because position 1 is the count row; for example the third reply (i = 2) is at 4. An unknown
     * id writes -1 and returns null, and a root match wins over any reply match. msgId must not be
     * null; both event callers reject empty ids first.
     */
    private RecMessageItem findMsgPosition(String msgId, int[] posOut) {
        int pos = -1;
        RecMessageItem msg = null;
        if (rootMsg != null && msgId.equals(rootMsg.msgId)) {
            msg = rootMsg;
            pos = 0;
        } else if (replyMsgs != null) {
            for (int i = 0; i < replyMsgs.size(); i++) {
                RecMessageItem item = replyMsgs.get(i);
                if (item != null && msgId.equals(item.msgId)) {
                    pos = i + 2;
                    msg = item;
                    break;
                }
            }
        }

        if (posOut != null && posOut.length > 0) {
            posOut[0] = pos;
        }
        return msg;
    }

    /**
     * Pinning is offered only once the group is loaded and is not an external group. Multi-select
     * mode is left afterwards.
     */
    private void forwardSingleMsg(RecMessageItem msg) {
        boolean supportPin = group != null && !group.isExtGroup();
        ForwardHelper.forwardMsg(this, msg, 0, group, supportPin);

        multiSelMode = false;
        updateTopBar();
    }

    /**
     * Filters the selected messages by tag: 0 keeps all of them, 1 keeps those that
     * MsgUtils.isSupported accepts with false (the merge set), and 2 keeps those that are both
     * collectible and accepted with true. Any other tag yields an empty list.
     */
    private List<RecMessageItem> getSelectedMsgs(int tag) {
        List<RecMessageItem> msgs = new ArrayList<>();
        List<RecMessageItem> allMsgs = new ArrayList<>();
        if (rootMsg != null) {
            allMsgs.add(rootMsg);
        }
        if (replyMsgs != null) {
            allMsgs.addAll(replyMsgs);
        }
        for (int i = 0; i < allMsgs.size(); i++) {
            RecMessageItem item = allMsgs.get(i);
            if (item == null) {
                continue;
            }
            if (!selectedMsgIds.contains(item.msgId)) {
                continue;
            }
            if (tag == 0) {
                msgs.add(item);
                continue;
            }
            if (tag == 1) {
                if (MsgUtils.isSupported(item, false)) {
                    msgs.add(item);
                }
                continue;
            }
            if (tag == 2) {
                boolean isSelected = true;
                //消息是否可以被收藏
                if (!MsgSelectRules.isCanCollection(item)) {
                    isSelected = false;
                }
                if (isSelected && !MsgUtils.isSupported(item, true)) {
                    isSelected = false;
                }

                if (isSelected) {
                    msgs.add(item);
                }
            }
        }
        return msgs;
    }

    /**
     * The extras are read back in onCreate under the same two keys.
     */
    public static Intent newIntent(Context context, String groupId, String replyRootMsgId) {
        Intent intent = new Intent(context, SubjectRepliesActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("replyRootMsgId", replyRootMsgId);
        return intent;
    }

    /**
     * Runs on the UI thread. Cached replies are shown first if there are any; the network is then
     * always asked for replies, starting from replyMsgIds[0], or from the first page when the
     * store gave no id.
     */
    private void onReplyListLoaded(List<RecMessageItem> localList, String[] replyMsgIds) {
        if (localList != null && localList.size() > 0) {
            addReplyMsgs(localList);
            refreshList();
        }

        requestReplies(!TextUtils.isEmpty(replyMsgIds[0]) ? replyMsgIds[0] : "");
    }

    /**
     * Runs on the background executor. All reads happen here, and the results are assigned to
     * fields inside a single UI-thread Runnable. runOnUiThread called from a worker thread posts
     * in order, so the fields are set before the later refreshList or onReplyListLoaded posts run.
     */
    private void loadLocalData() {
        GroupModel loadedGroup = XTMessageDataHelper.queryGroup(groupId, null, false);
        HashMap<String, String> loadedNicknames = GroupNicknameStore.getNicknamesByGroupId(groupId);

        List<PersonDetail> personList = XTMessageDataHelper.queryGroupPersons(groupId);
        Map<String, PersonDetail> loadedPersons = new HashMap<>();
        Map<String, String> loadedUserNames = AtHelper.buildUserNameMap(groupId, personList, loadedPersons);

        RecMessageItem loadedRoot = MsgCacheItem.loadMsg(groupId, replyRootMsgId, true);
        runOnUiThread(() -> {
            group = loadedGroup;
            nicknameMap = loadedNicknames;
            personDetailMap.putAll(loadedPersons);
            userNameMap = loadedUserNames;
            rootMsg = loadedRoot;
            refreshRootVisibility();
        });
        Logger.debug("ivor", "get rootReplyMsg from db done, isNull ? " + (loadedRoot == null));
        // An uncached root means a full network load from the first page, whose response also
        // carries the root; otherwise the cached root is shown at once and the cached replies are
        // loaded next.
        if (loadedRoot == null) {
            runOnUiThread(this::requestFirstPage);
        } else {
            runOnUiThread(this::refreshList);

            // One-element out parameter that ReplyMsgStore fills alongside the id list it returns;
            // it is consumed by onReplyListLoaded as the network starting point.
            String[] replyMsgIds = new String[1];
            List<String> replyMsgIdsList = ReplyMsgStore.getMsgIdsByReplyRootMsgId(groupId, replyRootMsgId, replyMsgIds);
            List<RecMessageItem> localList = MsgCacheItem.loadMsg(groupId, replyMsgIdsList, true);
            Logger.debug("ivor", "get replyMsgs from db done, count = " + (localList != null ? localList.size() : 0));

            runOnUiThread(() -> onReplyListLoaded(localList, replyMsgIds));
        }
    }

    /**
     * Runs after the user confirms a partial merge. With no mergeable message it shows a toast,
     * with exactly one it forwards that message alone, and otherwise it opens the merged forward
     * under request code 101.
     */
    private void mergeSelectedMsgs(List<RecMessageItem> msgs, View inputView) {
        if (msgs.size() == 0) {
            ToastUtils.show(this, getString(R.string.all_msg_cannot_merge));
        } else if (msgs.size() == 1) {
            forwardSingleMsg(msgs.get(0));
        } else {
            ForwardHelper.forwardMerged(hostActivity, msgs, group, 101);
        }
    }

    /**
     * Comparator for addReplyMsgs. A null item or a null sendTime counts as the empty string and
     * so sorts first. The comparison is plain String.compareTo, so the order is lexical on the
     * sendTime strings.
     */
    private static int compareSendTime(RecMessageItem item1, RecMessageItem item2) {
        String sendTime1 = (item1 != null && item1.sendTime != null) ? item1.sendTime : "";
        String sendTime2 = (item2 != null && item2.sendTime != null) ? item2.sendTime : "";
        return sendTime1.compareTo(sendTime2);
    }

    /**
     * Confirm action of the partial-collect dialog: collects only the collectible subset, then
     * leaves multi-select mode.
     */
    private void collectAndExit(List<RecMessageItem> msgs, View inputView) {
        forwardMsgs(msgs);

        multiSelMode = false;
        updateTopBar();
    }

    /**
     * Called back by parseNotifyParamsByMarkBlocks, possibly later than the click. It hands the
     * final item to MsgSender, clears the input and shows a loading dialog, which onSendMsgEvent
     * dismisses when a response for this group arrives.
     */
    private void sendReply(SendMessageItem sendItem) {
        SendMessageItem sendMessageItem = SendMessageItem.buildSendMessageItemParam(sendItem, false, true);
        MsgSender.getInstance().send(sendMessageItem);

        inputEditText.setText("");
        LoadingDialog.getInstance().show(hostActivity, null, true, true);
    }

    /**
     * Places the slide layout below the status bar plus toolbarOffset. For example, a 72 px inset
     * at density 3 gives 72 + 24 = 96 px. The insets are returned unconsumed.
     */
    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        systemInsetTop = insets.getSystemWindowInsetTop();

        int offset = insets.getSystemWindowInsetTop() + toolbarOffset;
        slideLayout.setTopMargin(offset);
        return insets;
    }

    /**
     * Double-tap action of the title bar; it also closes any open input panel.
     */
    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
        hideInputPanel();
    }

    /**
     * Dialog cancel handler that adds nothing to the dialog's own handling of the press.
     */
    private static void noopCancel(View v) {
    }

    /**
     * Dialog cancel handler that adds nothing to the dialog's own handling of the press.
     */
    private static void noopDismiss(View v) {
    }

    /**
     * Empty input does nothing, and content longer than 2000 chars is refused with a toast. A
     * reply is possible only once the root is known, because the reply item is built from it.
     */
    private void onClickSend(View v) {
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        CharSequence content = inputEditText.getText();
        if (content.length() > 2000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }
        // A local copy, so the null check and createReplyItem see the same root.
        RecMessageItem rootMsg = this.rootMsg;
        if (rootMsg == null) {
            return;
        }
        SendMessageItem sendItem = MsgUtils.createReplyItem(rootMsg);
        sendItem.groupId = groupId;
        sendItem.content = content.toString();
        // Sent as msgType 2, the same type value for which RootViewHolder installs its ellipsis
        // check.
        sendItem.msgType = 2;
        sendItem.markBlocks = markBlocks;
        // Resolves notify parameters from the mention blocks, then calls sendReply with the
        // prepared item.
        SendMessageItem.parseNotifyParamsByMarkBlocks(sendItem, groupId, false, this::sendReply);
    }

    /**
     * The last position is the reply count + 2 - 1; for example, 3 replies gives position 4.
     */
    private void scrollToBottom() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Builds a minimal PersonDetail holding only the name and wbUserId, and inserts it as an
     * @-mention at the cursor; used by the avatar long press.
     */
    private void mentionUser(String name, String wbUserId) {
        PersonDetail personDetail = new PersonDetail();
        personDetail.wbUserId = wbUserId;
        personDetail.name = name;
        List<PersonDetail> list = new ArrayList<>(1);
        list.add(personDetail);
        AtHelper.insertMentions(inputEditText, this, list);
    }

    private void addReplyMsg(RecMessageItem newMsg) {
        List<RecMessageItem> newMsgs = new ArrayList<>(1);
        newMsgs.add(newMsg);
        addReplyMsgs(newMsgs);
    }

    /**
     * The merge is delegated to MsgListUtils.mergeMsgs, and the full sort afterwards restores
     * send-time order whatever order the merge leaves. Callers must refresh the adapter
     * themselves.
     */
    private void addReplyMsgs(List<RecMessageItem> newMsgs) {
        MsgListUtils.mergeMsgs(replyMsgs, newMsgs, 0);

        Collections.sort(replyMsgs, SubjectRepliesActivity::compareSendTime);
    }

    /**
     * Does nothing when no adapter is set; positions come from findMsgPosition or
     * getLayoutPosition.
     */
    private void notifyItemChanged2(int pos) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    /**
     * Three cases. If nothing selected can be collected, a toast is shown. If every selected id is
     * collectible, they are collected and multi-select ends. Otherwise a confirm dialog appears,
     * and confirming collects only the collectible part; for example, 3 selected with 2
     * collectible opens the dialog.
     */
    private void onClickCollect(View v) {
        List<RecMessageItem> canCollectMsgs = getSelectedMsgs(2);
        if (canCollectMsgs.size() == 0) {
            Toast.makeText(hostActivity, R.string.all_msg_cannot_collection, Toast.LENGTH_SHORT).show();
        } else if (canCollectMsgs.size() == selectedMsgIds.size()) {
            forwardMsgs(canCollectMsgs);
            multiSelMode = false;
            updateTopBar();
        } else {
            DialogHelper.show(
                    hostActivity, "",
                    getString(R.string.part_of_merge_msg_cannot_collection),
                    CollectionUtils2.getString(R.string.cancel),
                    SubjectRepliesActivity::noopDismiss,
                    getString(R.string.ext_577),
                    v2 -> collectAndExit(canCollectMsgs, v2));
        }
    }

    /**
     * Entered from a message menu. The pressed message starts out selected only if it may show a
     * checkbox, and an open keyboard is closed so the bottom bar is visible.
     */
    public void enterMultiSelect(RecMessageItem item) {
        multiSelMode = true;
        selectedMsgIds.clear();
        if (MsgSelectRules.showCheckboxInMultiSelMode(item)) {
            selectedMsgIds.add(item.msgId);
        }

        updateTopBar();
        if (keyboardShown) {
            hideInputPanel();
        }
    }

    /**
     * Does nothing until group is loaded, because the chat start needs the group type and
     * link-space flag.
     */
    public void openUserChat(String userId, PersonDetail personDetail) {
        if (group != null) {
            ChatActivity.startPersonChat(this, userId, personDetail, group.groupType, group.isLinkSpaceGroup());
        }
    }

    /**
     * Nothing selected does nothing, and one message is forwarded directly. Several open
     * MultiForwardModeDialog with the list and group as serializable arguments; the cast holds
     * because getSelectedMsgs returns an ArrayList.
     */
    private void onClickForward(View v) {
        List<RecMessageItem> forwardMsgs = getSelectedMsgs(0);
        if (forwardMsgs.size() == 0) {
            return;
        }
        if (forwardMsgs.size() == 1) {
            forwardSingleMsg(forwardMsgs.get(0));
        } else {
            MultiForwardModeDialog dialog = new MultiForwardModeDialog();
            Bundle args = new Bundle();
            args.putSerializable("msgs", (Serializable) forwardMsgs);
            args.putSerializable("group", group);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "multi_forward_mode_df");
        }
    }

    /**
     * While the input has focus, jumps to the last row so the newest reply stays visible above the
     * keyboard.
     */
    @Override
    protected void onKeyboardShown() {
        super.onKeyboardShown();
        if (inputEditText != null && inputEditText.hasFocus() && recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * The input box is hidden while the root is unknown or withdrawn, since onClickSend builds
     * each reply from a live root.
     */
    private void refreshRootVisibility() {
        if (rootMsg == null) {
            inputBoxContainer.setVisibility(View.GONE);
        } else if (rootMsg instanceof SystemMsgEntity && "withdrawMsg".equals(((SystemMsgEntity) rootMsg).sysType)) {
            inputBoxContainer.setVisibility(View.GONE);
        } else {
            inputBoxContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the base class on resume. It reapplies the watermark and reloads; the reload adds
     * persons and merges replies instead of clearing them.
     */
    @Override
    protected void onResumeLoad() {
        WatermarkUtils.apply(this, watermarkView);
        loadDataAsync();
    }

    /**
     * Rebinds every row, including the root and count rows.
     */
    @Override
    public void refreshList() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Only the root row tracks send status here; status changes of replies are not applied.
     */
    @Override
    public void onMsgStatusChanged(int status, String msgId) {
        if (rootMsg != null && TextUtils.equals(rootMsg.msgId, msgId)) {
            rootMsg.status = status;
            notifyItemChanged2(0);
        }
    }

    /**
     * Only update type 0 is handled. It casts rootMsg to the interactive card entity, since the
     * card holder is bound with this host only in RootViewHolder. The card JSON and its time are
     * replaced only when the new JSON is non-empty, while needUpdate is always copied; row 0 is
     * rebound even when data is null.
     */
    @Override
    public void onCardUpdate(String cardId, int cardUpdateState, int type, Object data, String bindTag) {
        Locale locale = Locale.US;
        Logger.info("yzj-im-cardbindlogic", String.format(locale, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s",
                cardId, cardUpdateState, type, bindTag));
        switch (type) {
            case 0: {
                if (data != null) {
                    CardInfo cardInfo = (CardInfo) data;
                    Logger.info("yzj-im-cardbindlogic", String.format(locale, "updateByMsgIdAndPosHint, newCardInfo=%s", cardInfo));
                    InteractiveCardMsgEntity msgEntity = (InteractiveCardMsgEntity) rootMsg;
                    if (!TextUtils.isEmpty(cardInfo.cardJson)) {
                        msgEntity.setCardJson(cardInfo.cardJson);
                        msgEntity.setCardJsonUpdateTime(cardInfo.updateTime);
                    }
                    msgEntity.setNeedUpdate(cardInfo.needUpdate);
                }
                notifyItemChanged2(0);
            }
            break;
        }
    }

    /**
     * The base onCreate inflates getLayoutId, so every findViewById below depends on it running
     * first. The voice controller is created before the adapter, because the root's voice holder
     * takes audioController.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        hostActivity = this;

        toolbarOffset = DisplayUtils.dip2px(this, 8);

        VoicePlayController controller = new VoicePlayController();
        controller.setListener(this);
        audioController = controller;
        mediaPlayer = new VoicePlayController.ProximityHelper(hostActivity, controller);
        mediaPlayer.init();

        ViewCompat.setOnApplyWindowInsetsListener(slideLayout, this::onApplyInsets);

        // The chat tab strip and the delete action of the multi-select bar are hidden on this
        // screen.
        findViewById(R.id.chat_bottom_ll_tab).setVisibility(View.GONE);
        findViewById(R.id.delete_msg).setVisibility(View.GONE);

        inputEditText = findViewById(R.id.chat_bottom_edit_input);
        exprButton = findViewById(R.id.chat_bottom_btn_face_2);
        recyclerView = findViewById(R.id.recycler_view);
        multiSelBottomBar = findViewById(R.id.msg_more_bottom);

        View collectView = findViewById(R.id.collection_msg);
        View forwardView = findViewById(R.id.merge_msg);
        View sendView = findViewById(R.id.chat_bottom_btn_send);
        // The send button is forced visible, 48 dp wide, with a 16 dp left margin.
        sendView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams sendLayoutParams = (ViewGroup.MarginLayoutParams) sendView.getLayoutParams();
        sendLayoutParams.leftMargin = DisplayUtils.dp2px(16f);
        sendLayoutParams.width = DisplayUtils.dip2px(this, 48);
        sendView.setLayoutParams(sendLayoutParams);
        inputBoxContainer = findViewById(R.id.input_box_container);

        watermarkView = findViewById(R.id.ll_watermark);

        View titleBar = findViewById(R.id.fl_title_bar);
        titleView = findViewById(R.id.tv_title);

        exprButton.setOnClickListener(this::onClickExpr);
        collectView.setOnClickListener(this::onClickCollect);
        forwardView.setOnClickListener(this::onClickForward);
        sendView.setOnClickListener(this::onClickSend);

        // A double tap on the title bar scrolls back to the root.
        DoubleTapTouchListener toTopTouchListener = new DoubleTapTouchListener();
        toTopTouchListener.setOnDoubleTap(this::scrollToTop);
        titleBar.setOnTouchListener(toTopTouchListener);

        exprButton.setVisibility(View.VISIBLE);
        findViewById(R.id.chat_bottom_btn_face_2_divider).setVisibility(View.VISIBLE);

        View bigInputView = findViewById(R.id.fl_enter_big_input);
        RelativeLayout.LayoutParams bigInputLayoutParams = (RelativeLayout.LayoutParams) bigInputView.getLayoutParams();
        bigInputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bigInputView.setLayoutParams(bigInputLayoutParams);

        // Touches on the input and the send button are kept from starting a slide of the panel.
        slideLayout.addIgnoreView(inputEditText);
        slideLayout.addIgnoreView(sendView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, notifyItemChanged rebinds rows in place without change
        // animations.
        recyclerView.setItemAnimator(null);

        recyclerView.setAdapter(new ReplyAdapter());
        recyclerView.setOnTouchListener(this::onListTouch);

        inputEditText.setHint(R.string.enter_reply_content);
        AtHelper.attach(inputEditText, this);
        // Send starts disabled for empty input and follows the text length from then on.
        sendView.setEnabled(inputEditText.getText().length() > 0);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendView.setEnabled(s.length() > 0);
                // count == 1 means one character was typed at start; when it is "@" in a group of
                // type 2, the member picker opens under request code 1, handled in
                // onActivityResult.
                if (count == 1) {
                    boolean startWithAt = s.toString().substring(start).startsWith("@");
                    if (startWithAt && group != null && group.groupType == 2) {
                        Intent i = AtMemberActivity.newIntent(hostActivity, groupId);
                        i.putExtra("isEnterAtByHand", true);
                        SubjectRepliesActivity.this.startActivityForResult(i, 1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Converts emoji codes inside the editable as the user types.
                EmojiUtils.convertEmoji(hostActivity, editable, null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // Registered here and unregistered in onDestroy; the handlers run on the main thread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Read after the views are wired; nothing loads until onResumeLoad, which runs after
        // onCreate.
        groupId = getIntent().getStringExtra("groupId");
        replyRootMsgId = getIntent().getStringExtra("replyRootMsgId");
    }

    /**
     * Compares the merge-supported selection with the whole selection. If some messages cannot be
     * merged, the user confirms first and mergeSelectedMsgs handles the zero and single cases;
     * otherwise the merged forward opens directly with request code 101.
     */
    public void mergeMsgs() {
        List<RecMessageItem> hasCheckBoxMsgs = getSelectedMsgs(0);
        List<RecMessageItem> mergeMsgs = getSelectedMsgs(1);
        if (mergeMsgs.size() < hasCheckBoxMsgs.size()) {
            DialogHelper.show(
                    hostActivity, "",
                    getString(R.string.part_of_merge_msg_cannot_merge),
                    CollectionUtils2.getString(R.string.cancel),
                    SubjectRepliesActivity::noopCancel,
                    getString(R.string.ext_498),
                    v -> SubjectRepliesActivity.this.mergeSelectedMsgs(mergeMsgs, v));
        } else {
            ForwardHelper.forwardMerged(hostActivity, mergeMsgs, group, 101);
        }
    }

    /**
     * Undoes the EventBus registration from onCreate and releases the voice controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        audioController.release();
    }

    /**
     * Replaces one message's quick expressions, reply count and ext fields with those from the
     * event. For a text message with new content, it also marks the message edited and, when the
     * "msgEdit" ext field holds msgParamDesc, rebuilds the mark blocks. Events for other groups or
     * unknown ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(CompensateWholeMsgChgEvent evt) {
        Logger.warn("yzj-im", "SubjectRepliesActivity onCompensateWholeMsgChgEvent, event = " + evt);

        if (TextUtils.isEmpty(evt.msgId)) {
            return;
        }

        boolean desiredGroup = evt.groupId != null && evt.groupId.equals(groupId);
        if (!desiredGroup) {
            return;
        }

        int[] posRef = new int[1];
        RecMessageItem msg = findMsgPosition(evt.msgId, posRef);
        if (msg == null) {
            return;
        }

        if (msg.quickExprs == null) {
            msg.quickExprs = new ArrayList<>();
        }
        msg.quickExprs.clear();
        // The old expressions are replaced, not merged, because the event carries the full set.
        msg.quickExprs.addAll(evt.quickExprs);

        msg.replyCount = evt.replyCount;

        msg.extFieldsMap = evt.extFieldsMap;
        if (!TextUtils.isEmpty(evt.content) && msg instanceof TextMsgEntity) {
            TextMsgEntity textMsg = (TextMsgEntity) msg;
            textMsg.msgIsEdited = true;
            msg.content = evt.content;

            if (evt.extFieldsMap != null) {
                // The edit details live as a JSON string under "msgEdit" in the event's ext
                // fields.
                JSONObject extJson = JsonUtils.parse(evt.extFieldsMap.get("msgEdit"));
                if (extJson != null && extJson.has("msgParamDesc")) {
                    List<MarkBlock> markBlocks = AtHelper.parseMarkBlocks(extJson.optString("msgParamDesc"));
                    if (markBlocks == null) {
                        markBlocks = new ArrayList<>(0);
                    }
                    textMsg.markBlocks = markBlocks;

                    // Other keys of paramJson are kept; a missing or unparsable paramJson starts a
                    // fresh object holding only "desc".
                    JSONObject j = JsonUtils.parse(msg.paramJson);
                    if (j == null) {
                        j = new JSONObject();
                    }
                    JsonUtils.put(j, "desc", AtHelper.toParamDesc(markBlocks));
                    msg.paramJson = j.toString();
                }
            }
        }

        // posRef holds the position found by findMsgPosition, so only that row is rebound.
        notifyItemChanged2(posRef[0]);
    }

    /**
     * Applies one incremental change to a shown message. A quickExpr "add" skips an expression the
     * list already contains, and "del" removes a matching one. replyCount is copied, and a
     * solitaire change alters nothing but still rebinds the row. A msgEdit change takes the new
     * content from values[0] and the edit JSON from values[1], stores that JSON under the
     * "msgEdit" key and rebuilds the mark blocks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeDirectPushEvent evt) {
        Logger.warn("yzj-im", "SubjectRepliesActivity onMessageChangeDirectPushEvent, event = " + evt);

        if (evt.change == null) {
            return;
        }

        if (TextUtils.isEmpty(evt.change.msgId)) {
            return;
        }

        boolean desiredGroup = evt.change.groupId != null && evt.change.groupId.equals(groupId);
        if (!desiredGroup) {
            return;
        }

        int[] posRef = new int[1];
        RecMessageItem msg = findMsgPosition(evt.change.msgId, posRef);
        if (msg == null) {
            return;
        }

        if ("quickExpr".equals(evt.change.type) && evt.change.quickExpr != null) {
            if (msg.quickExprs == null) {
                msg.quickExprs = new ArrayList<>();
            }

            MsgQuickExpr expr = new MsgQuickExpr(evt.change.quickExpr.expr, evt.change.quickExpr.personId);
            if ("add".equals(evt.change.quickExpr.action)) {
                if (!msg.quickExprs.contains(expr)) {
                    msg.quickExprs.add(expr);
                }
            } else if ("del".equals(evt.change.quickExpr.action)) {
                msg.quickExprs.remove(expr);
            }
        } else if ("replyCount".equals(evt.change.type)) {
            msg.replyCount = evt.change.replyCount;
        } else if ("solitaire".equals(evt.change.type)) {
            // solitaire changes need no update here
        } else if ("msgEdit".equals(evt.change.type) && msg instanceof TextMsgEntity) {
            TextMsgEntity textMsg = (TextMsgEntity) msg;
            textMsg.msgIsEdited = true;
            msg.content = (String) evt.change.values[0];
            if (msg.extFieldsMap == null) {
                msg.extFieldsMap = new HashMap<>();
            }
            // The key written is evt.change.type, which is "msgEdit" on this branch, matching the
            // key the compensate handler reads.
            msg.extFieldsMap.put(evt.change.type, (String) evt.change.values[1]);

            JSONObject extJson = JsonUtils.parse((String) evt.change.values[1]);
            if (extJson != null && extJson.has("msgParamDesc")) {
                List<MarkBlock> markBlocks = AtHelper.parseMarkBlocks(extJson.optString("msgParamDesc"));
                if (markBlocks == null) {
                    markBlocks = new ArrayList<>(0);
                }
                textMsg.markBlocks = markBlocks;

                JSONObject j = JsonUtils.parse(msg.paramJson);
                if (j == null) {
                    j = new JSONObject();
                }
                JsonUtils.put(j, "desc", AtHelper.toParamDesc(markBlocks));
                msg.paramJson = j.toString();
            }
        }

        notifyItemChanged2(posRef[0]);
    }

    /**
     * A withdrawn root is replaced with the event's message, which RootViewHolder renders as a
     * withdrawal notice, and the input box is hidden. A withdrawn reply is removed from the list
     * instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgWithdrawnEvent(MsgWithdrawnEvent event) {
        if (event.msg != null && event.msg.msgId != null) {
            if (rootMsg != null && event.msg.msgId.equals(rootMsg.msgId)) {
                rootMsg = event.msg;
                notifyItemChanged2(0);
                refreshRootVisibility();
            } else if (replyMsgs.removeIf(m -> event.msg.msgId.equals(m.msgId))) {
                refreshList();
            }
        }
    }

    /**
     * Keeps only messages whose replyRootMsgId matches this thread. atBottom is read before the
     * refresh adds rows, and the scroll is posted so it runs after the new layout; for example,
     * two new replies while at the bottom end with the newest one visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsgEvent(NewMsgEvent evt) {
        Logger.info("yzj-im", "SubjectRepliesActivity onNewMsgEvent");
        if (replyRootMsgId == null || evt.msgs == null) {
            Logger.info("yzj-im", "SubjectRepliesActivity onNewMsgEvent, return 1");
            return;
        }

        List<RecMessageItem> hits = new ArrayList<>();
        for (RecMessageItem item : evt.msgs) {
            if (item == null) {
                continue;
            }

            if (replyRootMsgId.equals(item.replyRootMsgId)) {
                hits.add(item);
            }
        }

        Logger.info("yzj-im", "SubjectRepliesActivity onNewMsgEvent, hits.size = " + hits.size());
        if (hits.size() > 0) {
            addReplyMsgs(hits);

            boolean atBottom = !recyclerView.canScrollVertically(1);

            refreshList();

            if (atBottom) {
                recyclerView.post(this::scrollToBottom);
            }
        }
    }

    /**
     * Only matters when the root is an interactive card. It builds an id-to-time map, skipping
     * pairs with an empty id or a null time; a later pair with the same id overwrites an earlier
     * one. If the card's time is newer than the stored one (say 1500 against 1000), the card is
     * flagged needUpdate 1 and row 0 is rebound; 900 would be ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(PersonStateCardChangeEvent evt) {
        if (!(rootMsg instanceof InteractiveCardMsgEntity)) {
            return;
        }

        if (evt.getUpdateTimes() != null && evt.getUpdateTimes().size() > 0) {
            List<Pair<String, Long>> pairs = evt.getUpdateTimes();
            Map<String, Long> map = new HashMap<>();
            for (Pair<String, Long> pair : pairs) {
                if (pair == null || TextUtils.isEmpty(pair.first) || pair.second == null) {
                    continue;
                }
                map.put(pair.first, pair.second);
            }

            Set<String> keys = map.keySet();
            InteractiveCardMsgEntity entity = (InteractiveCardMsgEntity) rootMsg;
            if (keys.contains(entity.getCardId())) {
                Long timestamp = map.get(entity.getCardId());
                if (timestamp != null && timestamp > entity.getCardJsonUpdateTime()) {
                    entity.setNeedUpdate(1);

                    notifyItemChanged2(0);
                }
            }
        }
    }

    /**
     * Playback is stopped when the screen leaves the foreground, and the proximity helper is
     * stopped as well.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (audioController.isPlaying()) {
            audioController.stop();
        }

        stopAudio();
    }

    private void stopAudio() {
        mediaPlayer.stop();
    }

    /**
     * Request code 1 is the member picker opened by the TextWatcher. A chosen member is inserted
     * only on RESULT_OK, but the keyboard is reopened after 50 ms in either case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AtHelper.onAtResult(inputEditText, this, data);
            }

            inputEditText.postDelayed(this::showSoftInput, 50);
        }
    }

    /**
     * Responses for other groups are ignored and leave the loading dialog open. Any same-group
     * response dismisses it. A successful send is shown only if the converted item belongs to this
     * thread, after which the list jumps to the end; a failure shows the error text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMsgEvent(SendMsgEvent event) {
        Logger.info("yzj-im", "SubjectRepliesActivity onSendMsgEvent");

        if (event.getResponse() == null) {
            return;
        }

        SendMsgResponse msgResult = event.getResponse();
        SendMessageItem sendMsg = msgResult.getSendItem();
        boolean sameGroup = TextUtils.equals(sendMsg.groupId, groupId);
        if (!sameGroup) {
            return;
        }

        LoadingDialog.getInstance().dismiss();

        if (msgResult.isOk()) {
            RecMessageItem recItem = sendMsg.changeToRec(msgResult);
            if (recItem != null && replyRootMsgId.equals(recItem.replyRootMsgId)) {
                addReplyMsg(recItem);

                refreshList();

                if (recyclerView.getAdapter() != null) {
                    recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }
            }
        } else {
            Toast.makeText(hostActivity, msgResult.getError(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back closes the popup first, then leaves multi-select mode, and only then falls through to
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (multiSelMode) {
            multiSelMode = false;
            updateTopBar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Touching the list closes the input panel; returning false lets the list still scroll and
     * handle clicks.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        hideInputPanel();
        return false;
    }

    /**
     * Leaves multi-select mode if it is on; otherwise finishes. With the keyboard showing, the
     * panel is hidden first and finishing waits 100 ms.
     */
    public void onClickCancel(View view) {
        if (multiSelMode) {
            multiSelMode = false;
            updateTopBar();
        } else {
            if (keyboardShown) {
                hideInputPanel();
                new Handler().postDelayed(this::finishWithAnimation, 100);
            } else {
                finishWithAnimation();
            }
        }
    }

    @Override
    public List<PersonDetail> getAtPersons() {
        return this.personDetails;
    }

    @Override
    public Map<String, PersonDetail> getPersonDetailMap() {
        return personDetailMap;
    }

    @Override
    public boolean canAtAll() {
        return group != null && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }

    @Override
    public void onMsgListChanged() {
    }

    @Override
    public int getChatType() {
        return 0;
    }

    @Override
    public Map<String, String> getUserNameMap() {
        return userNameMap;
    }

    @Override
    public List<RecMessageItem> getExtraMsgs() {
        return new ArrayList<>(0);
    }

    /**
     * Pairs with the stop in onPause.
     */
    @Override
    public void onVoicePlayStart() {
        mediaPlayer.start();
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> chooseMemberList) {
        this.markBlocks = chooseMemberList;
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void setAtPersons(List<PersonDetail> personDetailList) {
        this.personDetails = personDetailList;
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Stores the message id as the result under "go_back_to_msg_id" and leaves through
     * onClickCancel; in multi-select mode that call only ends the mode and the screen stays open.
     */
    public void returnToMsg(RecMessageItem item) {
        Intent intent = new Intent();
        intent.putExtra("go_back_to_msg_id", item.msgId);
        setResult(Activity.RESULT_OK, intent);

        onClickCancel(null);
    }

    /**
     * Only the root's voice progress is tracked; status, position and duration are copied and row
     * 0 is rebound.
     */
    @Override
    public void onVoiceProgress(int status, long positionTime, long durationTime, String msgId) {
        if (rootMsg != null && TextUtils.equals(rootMsg.msgId, msgId)) {
            rootMsg.status = status;
            rootMsg.curPositionTime = positionTime;
            rootMsg.durationTime = durationTime;
            notifyItemChanged2(0);
        }
    }

    private void loadDataAsync() {
        AppExecutors.background().execute(this::loadLocalData);
    }

    /**
     * Fetches one page of replies starting at firstMsgId, where "" means the first page. On
     * success, the replies are cached on the background executor and merged into the list. The raw
     * JSON is parsed again to read rootMsg, groupId and more. When more is true and the page is
     * non-empty, the next page is requested from the last reply's id, so paging continues until
     * the server reports no more or returns an empty page.
     */
    private void requestReplies(String firstMsgId) {
        MsgReplyListRequest request = new MsgReplyListRequest(groupId, replyRootMsgId, firstMsgId, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String resp) {
                ReplyListResult replyList = (ReplyListResult) MsgParser.parseReplyList(resp, false).getResult();
                List<RecMessageItem> messageList = replyList.messageList;
                Logger.debug("ivor", "get reply msgs from network done, count = " + (messageList == null ? 0 : messageList.size()));
                if (messageList != null && messageList.size() > 0) {
                    AppExecutors.background().execute(() -> cacheList(messageList));
                }

                // On a parse error json stays null, so the root, groupId and more are not read and
                // paging stops after this page.
                JSONObject json = null;
                try {
                    json = resp != null ? new JSONObject(resp) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                boolean more = false;
                // This local groupId stamps the parsed root. cacheList below is a method of the
                // listener and cannot see this local, so it uses the activity's groupId field.
                String groupId = "";
                if (json != null) {
                    JSONObject rootMsgJson = json.optJSONObject("rootMsg");
                    groupId = json.optString("groupId");
                    more = json.optBoolean("more");
                    if (rootMsgJson != null) {
                        RecMessageItem item = MsgParser.parseMsg(rootMsgJson);
                        if (item != null) {
                            item.groupId = groupId;
                            Logger.debug("ivor", "retrieve root msg from network done ");
                            // The network root replaces whatever root was loaded from the cache.
                            rootMsg = item;

                            AppExecutors.background().execute(() -> cacheItem(item));
                        }
                    } else {
                        // Only an explicit JSON null marks the root deleted; a missing key leaves
                        // rootDeleted unchanged.
                        if (json.has("rootMsg") && json.isNull("rootMsg")) {
                            rootDeleted = true;
                        }
                    }
                }

                if (messageList != null && messageList.size() > 0) {
                    addReplyMsgs(messageList);
                }

                refreshRootVisibility();
                refreshList();

                if (more && messageList != null && messageList.size() > 0) {
                    RecMessageItem lastItem = messageList.get(messageList.size() - 1);
                    if (lastItem != null && !TextUtils.isEmpty(lastItem.msgId)) {
                        requestReplies(lastItem.msgId);
                    }
                }
            }

            private void cacheItem(RecMessageItem item) {
                List<RecMessageItem> list = new ArrayList<>(1);
                list.add(item);
                cacheList(list);
            }

            private void cacheList(List<RecMessageItem> list) {
                Cache.saveMsgs(groupId, "", "", list, "reply_msg_list");
            }

            // A failed page shows the error as a toast, and paging stops.
            @Override
            protected void onFail(NetworkException e) {
                Toast.makeText(hostActivity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * A group id plus a loaded group of type 2, the same type value that enables the typed-@
     * member picker; it gates the avatar long-press mention.
     */
    private boolean isNormalGroup() {
        return !TextUtils.isEmpty(groupId) && group != null && group.groupType == 2;
    }

    private void requestFirstPage() {
        requestReplies("");
    }

    /**
     * Layout inflated by the base onCreate.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_replies;
    }

    /**
     * The scrolling view the base slide layout watches.
     */
    @Override
    protected int getScrollViewId() {
        return R.id.recycler_view;
    }

    /**
     * Any slide of the panel closes the keyboard or expression panel.
     */
    @Override
    protected void onSlideStart() {
        hideInputPanel();
    }

    @Override
    public void onPanelCollapsed() {
        super.onPanelCollapsed();
    }

    @Override
    public Resources getHostResources() {
        return getResources();
    }

    /**
     * Per-card state kept for the card binding helpers, keyed by entry code; it lives only as long
     * as this screen.
     */
    @Override
    public CardState getCardState(String entryCode) {
        return cardStateMap.get(entryCode);
    }

    @Override
    public void putCardState(String entryCode, CardState state) {
        cardStateMap.put(entryCode, state);
    }

    @Override
    public String getSourceTag() {
        return null;
    }

    @Override
    public void onPanelExpanded() {
        super.onPanelExpanded();
    }

    public void showMsgMenu(final RecMessageItem msg, String from) {
        MsgUtils.showMsgMenu(this, msg, from, groupId, group);
    }

    /**
     * Taken from the last inset dispatch in onApplyInsets.
     */
    @Override
    public int getStatusBarHeight() {
        return systemInsetTop;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * Always has two fixed rows before the replies, even when the root is null: the root row then
     * binds null, and the count row shows a blank or the deleted count.
     */
    class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Position 0 is the root (type 0), position 1 the count row (type 2) and every later
         * position a reply (type 1).
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return replyMsgs.size() + 2;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_reply_item_root, parent, false);
                return new RootViewHolder(v);
            } else if (viewType == 1) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_reply_item_reply, parent, false);
                return new ReplyViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_reply_item_count, parent, false);
                return new ReplyCountViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Replies are read at position - 2, mirroring findMsgPosition.
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                ((RootViewHolder) holder).bindData(rootMsg, position);
            } else if (viewType == 1) {
                ((ReplyViewHolder) holder).bindData(replyMsgs.get(position - 2), position);
            } else {
                ((ReplyCountViewHolder) holder).bindCount();
            }
        }

        /**
         * Row between the root and the replies showing the reply count.
         */
        class ReplyCountViewHolder extends RecyclerView.ViewHolder {

            TextView countView;

            public ReplyCountViewHolder(@NonNull View itemView) {
                super(itemView);
                countView = itemView.findViewById(R.id.tv_reply_count);
            }

            /**
             * A known root shows its server replyCount. A deleted root shows the number of loaded
             * replies; for example, 5 loaded replies formats 5. While the root is still loading,
             * the text is blank.
             */
            public void bindCount() {
                if (rootMsg == null) {
                    if (rootDeleted) {
                        int count = replyMsgs == null ? 0 : replyMsgs.size();
                        countView.setText(getString(R.string.msg_reply_count_2, count));
                    } else {
                        countView.setText(null);
                    }
                } else {
                    countView.setText(getString(R.string.msg_reply_count_2, rootMsg.replyCount));
                }
            }
        }

        /**
         * Reply row that hides its divider on the last row.
         */
        class ReplyViewHolder extends BaseViewHolder {
            View divider;

            public ReplyViewHolder(@NonNull View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.divider);
            }

            @Override
            public void bindData(RecMessageItem item, int pos) {
                super.bindData(item, pos);
                // With 3 replies the item count is 5, so only position 4 loses its divider.
                if (pos == getItemCount() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Root row. It caps long content at maxContentHeight or a line limit and offers an expand
         * button, and it inflates one rich-content layout for non-text roots.
         */
        class RootViewHolder extends BaseViewHolder {

            /**
             * Set only by an expand click on msgType 23; it keeps later rebinds from collapsing
             * that content again.
             */
            boolean expanded;
            ConstraintLayout contentTvContainer;
            View expandButton;
            View bottomGlow;
            FrameLayout contentTypeContainer;
            ContentHolder contentHolder;
            ViewTreeObserver.OnPreDrawListener onPreDrawListener;

            /**
             * 150 dp in pixels; the height cap of the content container and the threshold for
             * showing the expand button on msgType 23.
             */
            final int maxContentHeight;

            RootViewHolder(@NonNull View itemView) {
                super(itemView);

                maxContentHeight = DisplayUtils.dip2px(itemView.getContext(), 150f);

                contentTypeContainer = itemView.findViewById(R.id.fl_rich_type_container);
                expandButton = itemView.findViewById(R.id.tv_expand);
                contentTvContainer = itemView.findViewById(R.id.content_tv_container);
                contentTvContainer.setMaxHeight(maxContentHeight);
                bottomGlow = itemView.findViewById(R.id.content_tv_bottom_glow);

                expandButton.setOnClickListener(this::onExpandClick);

                // shows the expand button once the text turns out to be ellipsized
                onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Layout layout = contentView.getLayout();
                        boolean expandShown = false;
                        if (layout != null) {
                            int n0;
                            try {
                                // Only lines the layout has are asked for; a missing line counts 0.
                                n0 = layout.getLineCount() > 0 ? layout.getEllipsisCount(0) : 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                n0 = 0;
                            }
                            int n1;
                            try {
                                n1 = layout.getLineCount() > 1 ? layout.getEllipsisCount(1) : 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                n1 = 0;
                            }
                            int n3;
                            try {
                                n3 = layout.getLineCount() > 3 ? layout.getEllipsisCount(3) : 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                n3 = 0;
                            }
                            Logger.debug("ivor", "SubjectRepliesActivity RootVH, onPreDrawListener.onPreDraw, n0=" + n0
                                    + ", n1=" + n1 + ", n3=" + n3);
                            if (n3 > 0) {
                                expandButton.setVisibility(View.VISIBLE);
                                expandShown = true;
                            }
                            contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Returning false cancels the current frame when the button was just
                        // shown, so the next frame draws it visible.
                        return !expandShown;
                    }
                };
            }

            /**
             * Lifts the line and height limits and hides the button and the glow; only msgType 23
             * records the expanded state for later binds.
             */
            private void onExpandClick(View v) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentTvContainer.setMaxHeight(Integer.MAX_VALUE);
                expandButton.setVisibility(View.GONE);
                bottomGlow.setVisibility(View.GONE);

                if (rootMsg != null && rootMsg.msgType == 23) {
                    expanded = true;
                }
            }

            @Override
            public void bindData(RecMessageItem item, int pos) {
                // A null root with rootDeleted shows the deleted notice and hides the content,
                // sender, reactions and bottom margin. A null root otherwise leaves the row as it
                // is while loading continues.
                if (item == null) {
                    if (rootDeleted) {
                        itemView.findViewById(R.id.tv_msg_deleted).setVisibility(View.VISIBLE);
                        quickExprFlow.setVisibility(View.GONE);
                        itemView.findViewById(R.id.content_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.person_info_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.bottom_margin).setVisibility(View.GONE);
                    }

                    return;
                }

                if (item.msgType == 2) {
                    contentView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                }

                // msgType 23 gets unlimited lines before the base bind, so its text measures at
                // full length.
                if (item.msgType == 23) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                }

                super.bindData(item, pos);

                // The container is uncapped first, so the measured height is the real content
                // height. For example, at density 3 the cap is 450 px: content of 600 px is capped
                // with the expand button and glow shown, while 300 px is left open.
                if (item.msgType == 23 && !expanded) {
                    contentTvContainer.setMaxHeight(Integer.MAX_VALUE);
                    int[] widthHeightPairSpec = MsgUtils.getMeasureSpecs(hostActivity, View.MeasureSpec.EXACTLY);
                    itemView.measure(widthHeightPairSpec[0], widthHeightPairSpec[1]);
                    int contentTvMH = contentTvContainer.getMeasuredHeight();
                    Logger.debug("ivor", "SubjectRepliesActivity RootVH onBind, contentTvMH = " + contentTvMH);
                    if (contentTvMH > maxContentHeight) {
                        contentTvContainer.setMaxHeight(maxContentHeight);
                        expandButton.setVisibility(View.VISIBLE);
                        bottomGlow.setVisibility(View.VISIBLE);
                        bottomGlow.setTranslationY(3f);
                    }
                }

                // Hidden by default; each rich branch shows it again through ensureContentHolder.
                contentTypeContainer.setVisibility(View.GONE);
                if (item instanceof ImageMsgEntity) {
                    ensureContentHolder();
                    // Null when inflateContent had no layout for the root's type, in which case
                    // the rich content is skipped.
                    if (contentHolder == null) {
                        return;
                    }

                    ImageMsgEntity imageMsg = (ImageMsgEntity) item;
                    ImageView img = contentTypeContainer.findViewById(R.id.iv_image);
                    String fileId = imageMsg.fileId;
                    // Builds a W280 download URL from the file id, and Glide loads it into the
                    // thumbnail.
                    String url = YzjRemoteUrlAssembler.assemble(fileId, YzjRemoteUrlAssembler.DownloadType.W280, "xuntong");
                    Glide.with(itemView.getContext())
                            .load(url)
                            .into(img);
                    img.setOnClickListener(v -> onImageClick(fileId, v));
                    // A long press on the image opens the same message menu as the bubble.
                    img.setOnLongClickListener(this);

                } else if (item instanceof FileMsgEntity) {
                    ensureContentHolder();
                    if (contentHolder == null) {
                        return;
                    }

                    FileMsgEntity fileMsg = (FileMsgEntity) item;
                    ((FileMsgHolder) contentHolder).bind(fileMsg);

                } else if (item instanceof AppShareMsgEntity) {
                    ensureContentHolder();
                    if (contentHolder == null) {
                        return;
                    }

                    AppShareMsgEntity appShareMsg = (AppShareMsgEntity) item;
                    ((AppShareMsgHolder) contentHolder).bind(appShareMsg);

                } else if (item instanceof VoiceMsgEntity) {
                    ensureContentHolder();
                    if (contentHolder == null) {
                        return;
                    }

                    VoiceMsgEntity voiceMsg = (VoiceMsgEntity) item;
                    ((NewVoiceMsgHolder) contentHolder)
                            .bind(voiceMsg, null);
                    View v = contentTypeContainer.findViewById(R.id.chatting_msg_item_voice);
                    v.setBackgroundResource(R.drawable.roundrect_corner12_fc22);
                    v.setOnLongClickListener(this);
                    v.findViewById(R.id.transfer_content).setOnLongClickListener(this);
                } else if (item instanceof SystemMsgEntity) {
                    // A withdrawn root replaces its text with the withdrawal notice, in a
                    // secondary color and size, and hides the reactions.
                    if ("withdrawMsg".equals(((SystemMsgEntity) item).sysType)) {
                        contentView.setText(R.string.message_has_been_withdrawn);
                        contentView.setTextColor(hostActivity.getResources().getColor(R.color.fc3));
                        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                hostActivity.getResources().getDimension(R.dimen.common_font_fs5));
                        quickExprFlow.setVisibility(View.GONE);
                    }
                } else if (item instanceof MergeMsgEntitiy) {
                    ensureContentHolder();
                    if (contentHolder == null) {
                        return;
                    }

                    MergeMsgEntitiy mergeMsg = (MergeMsgEntitiy) item;
                    ((MergeMsgHolder) contentHolder).bind(mergeMsg);

                } else if (item instanceof SolitaireMsgEntity) {
                    // Solitaire content shows as colored text; a click opens the solitaire viewer
                    // in "view" mode.
                    contentView.setText(item.content);
                    contentView.setTextColor(getResources().getColor(R.color.theme_fc18));
                    contentView.setOnClickListener(v -> onSolitaireClick(item, v));

                } else if (item instanceof InteractiveCardMsgEntity) {
                    ensureContentHolder();
                    if (contentHolder == null) {
                        return;
                    }

                    // The card is bound with this holder as the listener.
                    InteractiveCardMsgEntity ie = (InteractiveCardMsgEntity) item;
                    ((InteractiveCardMsgHolder) contentHolder).bind(ie, 0, this);

                } else if (!MsgTypes.isSpecialType(item.msgType)) {
                    contentView.setText(item.content);
                }
            }

            private void onSolitaireClick(RecMessageItem item, View v) {
                SolitaireMsgHolder.open(hostActivity, ((SolitaireMsgEntity) item).appId, item.groupId, item.msgId, "view");
            }

            /**
             * Inflates rich content at most once per holder, so the holder type matches the root's
             * class at the first inflate. Once a holder exists, the plain text is cleared and the
             * rich container shown.
             */
            private void ensureContentHolder() {
                if (contentHolder == null) {
                    inflateContent();
                }

                if (contentHolder != null) {
                    contentView.setText(null);
                    contentTypeContainer.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Picks the layout and the holder class from rootMsg's class and inflates into
             * contentTypeContainer; a root of any other class leaves contentHolder null. File,
             * share, merge and card layouts get a bordered bubble background, and long presses on
             * them open the message menu.
             */
            private void inflateContent() {
                if (rootMsg instanceof ImageMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.msg_reply_item_root_image, contentTypeContainer, true);
                    contentHolder = new ContentHolder(contentTypeContainer);
                } else if (rootMsg instanceof FileMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_left_file_item, contentTypeContainer, true);
                    View msgFileView = contentTypeContainer.getChildAt(0);
                    msgFileView.setBackgroundResource(R.drawable.message_bubble_with_border);
                    msgFileView.setOnLongClickListener(this);
                    FileMsgHandler.Callback callback = new FileMsgHandler(hostActivity, groupId).callback;
                    contentHolder = new FileMsgHolder(contentTypeContainer, callback);
                } else if (rootMsg instanceof AppShareMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_share_msg_item, contentTypeContainer, true);
                    contentTypeContainer.findViewById(R.id.chatcontent_share_app).setBackgroundResource(R.drawable.message_bubble_with_border);
                    contentTypeContainer.findViewById(R.id.share_msg_layout).setOnLongClickListener(this);
                    AppShareMsgHandler.Callback callback = new AppShareMsgHandler(hostActivity, group).callback;
                    contentHolder = new AppShareMsgHolder(hostActivity, contentTypeContainer, callback);
                } else if (rootMsg instanceof VoiceMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_left_voice_with_progress, contentTypeContainer, true);
                    contentHolder = new NewVoiceMsgHolder(hostActivity, contentTypeContainer,
                            audioController);
                } else if (rootMsg instanceof MergeMsgEntitiy) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_left_merge_item, contentTypeContainer, true);
                    View msgMergeView = contentTypeContainer.findViewById(R.id.fag_chatting_msg_item_mergemsg);
                    msgMergeView.setOnLongClickListener(this);
                    msgMergeView.setBackgroundResource(R.drawable.message_bubble_with_border);
                    MergeMsgHandler.Callback callback = new MergeMsgHandler(hostActivity).callback;
                    contentHolder = new MergeMsgHolder(hostActivity, contentTypeContainer, callback);
                } else if (rootMsg instanceof InteractiveCardMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.interactive_card_msg_left_item, contentTypeContainer, true);
                    View cardView = contentTypeContainer.getChildAt(0);
                    cardView.setBackgroundResource(R.drawable.message_bubble_with_border);
                    cardView.setOnLongClickListener(this);
                    contentHolder = new InteractiveCardMsgHolder(contentTypeContainer);
                }
            }

            /**
             * Opens a one-image preview of the server file; an empty file id does nothing.
             */
            private void onImageClick(String fileId, View view) {
                if (!TextUtils.isEmpty(fileId)) {
                    ArrayList<ImageInfo> list = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.fromServer = 1;
                    imageInfo.idOnServer = fileId;
                    list.add(imageInfo);
                    MultiImagesFrameActivity.startPreview(hostActivity, null, list, 0, false, null, false);
                }
            }

        }

        /**
         * Shared by the root and reply rows. Bubble and row clicks toggle selection in
         * multi-select mode, long presses open the message menu, an avatar click opens a private
         * chat and an avatar long press inserts a mention.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

            ImageView avatarView;
            ChatMsgBubbleView bubbleView;
            TextView nameView;
            TextView deptView;
            TextView timeView;
            TextView contentView;
            FlowLayout1 quickExprFlow;
            ImageView checkBox;

            public BaseViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_head);
                nameView = itemView.findViewById(R.id.tv_name);
                timeView = itemView.findViewById(R.id.tv_time);
                deptView = itemView.findViewById(R.id.tv_dept);
                contentView = itemView.findViewById(R.id.tv_content);
                quickExprFlow = itemView.findViewById(R.id.flow_quick_expr);
                checkBox = itemView.findViewById(R.id.iv_checkbox);
                bubbleView = itemView.findViewById(R.id.message_content);
                bubbleView.setOnLongClickListener(this);
                bubbleView.setOnClickListener(this);
                itemView.setOnClickListener(this);
                contentView.setOnLongClickListener(this);
                avatarView.setOnClickListener(this::onAvatarClick);
                avatarView.setOnLongClickListener(this::onAvatarLongClick);
            }

            /**
             * Works only in normal groups. Returns false for the user's own messages and for
             * senders not in personDetailMap; otherwise it inserts a mention of the sender and
             * consumes the press.
             */
            private boolean onAvatarLongClick(View v) {
                if (!isNormalGroup()) {
                    return false;
                }

                int pos = getLayoutPosition();
                RecMessageItem item;
                if (pos == 0) {
                    item = rootMsg;
                } else {
                    // Any position other than 0 is treated as a reply at pos - 2.
                    item = replyMsgs.get(pos - 2);
                }

                if (item != null) {
                    if (CurrentUserHolder.get().isCurrentMe(item.fromUserId)) {
                        return false;
                    }

                    PersonDetail pd = personDetailMap.get(item.fromUserId);
                    if (pd == null) {
                        return false;
                    }

                    String name = pd.name;
                    mentionUser(name, pd.wbUserId);
                }
                return true;
            }

            /**
             * Rebinds every shared part of a row. In multi-select mode, an unselectable row's
             * checkbox is INVISIBLE, which keeps its space so the content stays aligned; outside
             * the mode it is GONE.
             */
            public void bindData(RecMessageItem item, int position) {
                if (item == null) {
                    return;
                }

                boolean canSelect = MsgSelectRules.showCheckboxInMultiSelMode(item);
                if (multiSelMode) {
                    checkBox.setVisibility(canSelect ? View.VISIBLE : View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                checkBox.setImageResource(
                        selectedMsgIds.contains(item.msgId) ?
                                R.drawable.common_select_check : R.drawable.common_select_uncheck);

                bubbleView.setIsMergeMode(multiSelMode);
                MsgTimeFormat.setSendTime(timeView, item.sendTime);

                bindText(item);

                // A sender missing from personDetailMap gets a detail built from the nickname map.
                PersonDetail pd = personDetailMap.get(item.fromUserId);
                if (pd == null) {
                    pd = MsgUtils.buildPersonDetail(item.fromUserId, null, nicknameMap, null);
                }
                bindUser(pd);

                // The flow is cleared on each bind because holders are reused. When grouped
                // reactions exist, the whole row is measured to get the flow's width, and the flow
                // is limited to that width. An "_add_" pair is then appended so the add button
                // comes last, and the flow is measured again with its new children.
                quickExprFlow.removeAllViews();
                quickExprFlow.setVisibility(View.GONE);
                List allExprUsers;
                List<MsgQuickExpr> itemQuickExprs = item.quickExprs;
                if (itemQuickExprs != null && itemQuickExprs.size() > 0
                        && (allExprUsers = QuickExprHelper.groupByExpr(item.quickExprs, personDetailMap)) != null && allExprUsers.size() > 0) {
                    int[] widthHeightPairSpec = MsgUtils.getMeasureSpecs(hostActivity, View.MeasureSpec.EXACTLY);
                    quickExprFlow.setVisibility(View.VISIBLE);
                    itemView.measure(widthHeightPairSpec[0], widthHeightPairSpec[1]);
                    quickExprFlow.setLimitMeasureMaxWidth(quickExprFlow.getMeasuredWidth());
                    allExprUsers.add(new Pair<>("_add_", null));
                    for (int i = 0; i < allExprUsers.size(); i++) {
                        Pair tuple = (Pair) allExprUsers.get(i);
                        View exprView = QuickExprHelper.createExprView(hostActivity, quickExprFlow, 3, i, tuple, item, allExprUsers, null);
                        quickExprFlow.addView(exprView);
                    }
                    quickExprFlow.measure(widthHeightPairSpec[0], widthHeightPairSpec[1]);
                }
            }

            /**
             * A null detail clears the name and department and shows the default avatar. The
             * literal string "null" in a name or department is shown as empty, and the avatar
             * loads a 180 thumbnail.
             */
            private void bindUser(PersonDetail pd) {
                if (pd == null) {
                    nameView.setText(null);
                    deptView.setText(null);
                    Glide.clear(avatarView);
                    avatarView.setImageResource(R.drawable.common_img_people);
                } else {
                    if (!"null".equals(pd.name)) {
                        nameView.setText(pd.name);
                    } else {
                        nameView.setText(null);
                    }
                    if (!"null".equals(pd.department)) {
                        deptView.setText(pd.department);
                    } else {
                        deptView.setText(null);
                    }

                    AvatarLoader.load(avatarView.getContext(), AvatarLoader.getThumbnailUrl(pd.photoUrl, 180), avatarView);
                }
            }

            /**
             * Opens a private chat with the sender of the tapped row; nothing happens before group
             * loads.
             */
            private void onAvatarClick(View v) {
                int pos = getLayoutPosition();
                RecMessageItem item;
                if (pos == 0) {
                    item = rootMsg;
                } else {
                    item = replyMsgs.get(pos - 2);
                }
                if (item != null) {
                    openUserChat(item.fromUserId, null);
                }
            }

            /**
             * Text messages only. The row counts as a direct reply to the root when replyMsgId
             * equals replyRootMsgId, and the negation of that is passed to buildContentSpan. For
             * msgType 23 the row is measured first, and the content view's measured width is
             * passed as partHeight. The press effect is on only when there are no mark blocks.
             */
            private void bindText(RecMessageItem item) {
                if (!(item instanceof TextMsgEntity)) {
                    return;
                }

                TextMsgEntity textMsg = (TextMsgEntity) item;
                contentView.setTag(textMsg);
                TextMsgHandler.Callback callback = new TextMsgHandler(hostActivity, groupId, group).callback;

                SpannableString span = EmojiUtils.toSpannable(MelvenixApplication.getContext(), textMsg.content);
                boolean isRootReply = TextUtils.equals(item.replyMsgId, item.replyRootMsgId);

                int partHeight = 0;
                if (item.msgType == 23) {
                    int[] widthHeightPairSpec = MsgUtils.getMeasureSpecs(hostActivity, View.MeasureSpec.EXACTLY);
                    itemView.measure(widthHeightPairSpec[0], widthHeightPairSpec[1]);
                    Logger.debug("ivor", "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth=" + itemView.getMeasuredWidth()
                            + ", tvContent measuredWidth=" + contentView.getMeasuredWidth());
                    partHeight = contentView.getMeasuredWidth();
                }

                SpannableString spannableString = TextMsgHolder.buildContentSpan(textMsg, span, R.color.fc32, contentView, partHeight, callback, !isRootReply);
                boolean desiredPressEffectEnabled = textMsg.markBlocks == null;
                LinkTextBinder.bind(
                        hostActivity, contentView, spannableString, r -> onTextCopy(callback, r),
                        "", r -> onTextLink(callback, textMsg, r), R.color.fc32, desiredPressEffectEnabled,
                        r -> onTextMention(callback, r), r -> onTextRetry(callback, r), this::onPressUrl);

                TextMsgHolder.bindEditedTag(textMsg, hostActivity, contentView);
            }

            /**
             * Each text callback is null-guarded; onTextLink ignores its string and passes the
             * message and content view instead.
             */
            private static void onTextCopy(TextMsgHandler.Callback callback, String extra) {
                if (callback != null) {
                    callback.onCopy(extra);
                }
            }

            private void onTextLink(TextMsgHandler.Callback callback, TextMsgEntity textMsg, String extra) {
                if (callback != null) {
                    callback.onLinkClick(textMsg, contentView);
                }
            }

            private static void onTextMention(TextMsgHandler.Callback callback, String extra) {
                if (callback != null) {
                    callback.onMention(extra, null);
                }
            }

            private static void onTextRetry(TextMsgHandler.Callback callback, String extra) {
                if (callback != null) {
                    callback.onRetry(extra);
                }
            }

            /**
             * Resolves the URL first, then handles both the original and the resolved form in
             * onUrlClick.
             */
            private void onPressUrl(String url) {
                UrlResolver.resolve(hostActivity, url, (url1, title, desc) -> BaseViewHolder.this.onUrlClick(url, url1, title, desc));
            }

            /**
             * Internal URLs open directly. Others ask for confirmation with the resolved URL as
             * the dialog title, and confirming opens the original URL.
             */
            private void onUrlClick(String oldUrl, String apiUrl, String title, String desc) {
                if (UrlUtils.isInternalUrl(apiUrl)) {
                    LightAppUIHelper.goToUrl(hostActivity, apiUrl);
                } else {
                    DialogHelper.show(
                            hostActivity, apiUrl, hostActivity.getString(R.string.open_outter_url_tips),
                            hostActivity.getString(R.string.cancel),
                            null,
                            hostActivity.getString(R.string.sure),
                            v -> openUrl(oldUrl, v));
                }
            }

            private void openUrl(String url, View v) {
                LightAppUIHelper.goToUrl(hostActivity, url);
            }

            /**
             * Works only in multi-select mode and only on selectable rows. It toggles the row's id
             * in selectedMsgIds and rebinds just that row.
             */
            @Override
            public void onClick(View v) {
                if (!multiSelMode) {
                    return;
                }

                int pos = getLayoutPosition();
                RecMessageItem item = pos == 0 ? rootMsg : replyMsgs.get(pos - 2);
                boolean canSelect = MsgSelectRules.showCheckboxInMultiSelMode(item);
                if (!canSelect) {
                    return;
                }

                if (selectedMsgIds.contains(item.msgId)) {
                    selectedMsgIds.remove(item.msgId);
                } else {
                    selectedMsgIds.add(item.msgId);
                }

                notifyItemChanged2(pos);
            }

            /**
             * No menu in multi-select mode, on a deleted root or on system messages such as
             * withdrawal notices. Otherwise the menu opens anchored to the pressed view, and the
             * press is consumed.
             */
            @Override
            public boolean onLongClick(View v) {
                if (multiSelMode) {
                    return false;
                }

                if (this instanceof RootViewHolder) {
                    if (rootDeleted) {
                        return false;
                    }
                }

                int pos = getLayoutPosition();
                RecMessageItem item = pos == 0 ? rootMsg : replyMsgs.get(pos - 2);
                if (item instanceof SystemMsgEntity) {
                    return false;
                }

                MsgLongClickMenu menu = new MsgLongClickMenu(hostActivity);
                menu.setGroup(group);
                menu.setMsg(item);
                menu.show(v);
                return true;
            }
        }
    }
}
