/*
 * Shows the messages of one group that match the given message types, read from the cache, in a
 * list that opens on a requested message or else on its last item. onCreate reads the extras, sets
 * up the list, footer and adapter, and builds the header from chatter and msgMode. Only when
 * message types were given does it start a MessageLoader task. That task's run step fills the
 * shared list field and finds the index of scrolledMsgId, and its success or fail callback then
 * updates the footer and adapter. onDestroy cancels the task by the id kept in taskId.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.MessageItem;
import com.dornemex.eas.eclite.support.GroupSession;
import com.dornemex.eas.eclite.ui.ChatMessageAdapter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SearchConversationActivity extends SwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {


    private String groupId;
    private String publicId;
    private String userId;
    private String chatter;
    private ListView mListView;
    private LoadMoreFooter loadingFooter;
    private ChatMessageAdapter adapter;
    TextView searchContentView;

    private int msgMode;
    private String scrolledMsgId;

    private Map<String, SoftReference<ChatMessageAdapter.ViewHolder>> holderCache = new HashMap<String, SoftReference<ChatMessageAdapter.ViewHolder>>();


    String[] msgTypes;
    /**
     * Shared between the loader's run step, which assigns it, and updateFooterState and success,
     * which read it; it stays null until a load assigns it.
     */
    List<MessageItem> list = null;
    /**
     * -1 means no load was started (no msgType extra), and onDestroy then has nothing to cancel.
     */
    private int taskId = -1;

    /**
     * A load that gave nothing (null or empty list) puts the footer in its end state; any result
     * puts it back to idle, so the footer never stays on loading after a callback.
     */
    private void updateFooterState() {
        if (null == list || list.isEmpty()) {
            showFooterEnd();
        } else {
            showFooterIdle();
        }
    }

    private void showFooterEnd() {
        loadingFooter.setState(LoadState.TheEnd);
    }

    private void showFooterIdle() {
        loadingFooter.setState(LoadState.Idle);
    }


    /**
     * With no extras every field keeps its default (null strings, msgMode 0), so msgTypes stays
     * null and onCreate starts no load. Besides filling fields, this also records the group as
     * current in GroupSession.
     */
    private void readIntentExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            GroupSession.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");

            msgTypes = bundle.getStringArray("msgType");
            chatter = bundle.getString("chatter");

            // This is 0 when absent. 1 uses the picture strings and icon, 2 the file ones, and any
            // other value leaves footString empty.
            msgMode = bundle.getInt("msgMode");
            // When this extra is absent the value is null, no message id equals it, and the list
            // opens on its last item.
            scrolledMsgId = bundle.getString("scrolledMsgid");
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_layout);
        initActionBar(this);

        readIntentExtras(getIntent());

        titleBar.setRightBtnStatus(View.INVISIBLE);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);
        loadingFooter = new LoadMoreFooter(this);
        // The footer is added as a non-selectable footer view, so it is not counted in the
        // ChatMessageAdapter's own count used for the final selection.
        mListView.addFooterView(loadingFooter.getView(), null, false);

        adapter =
                new ChatMessageAdapter(this, publicId, groupId, userId,
                        new ChatMessageAdapter.Callback() {

                        });

        mListView.setAdapter(adapter);
        searchContentView = (TextView) findViewById(R.id.search_content);
        // footString starts empty, so with msgMode 0 the header is the chatter name alone; with
        // msgMode 1 it is the chatter name followed by the picture string.
        String footString = "";
        if (msgMode == 1) {
            footString = getString(R.string.group_pic_im);
            titleBar.setTopTitleIcon(R.drawable.dm_btn_head_pic);
        } else if (msgMode == 2) {
            footString = getString(R.string.group_file_im);
            titleBar.setTopTitleIcon(R.drawable.message_btn_file_normal);
        }
        // With no chatter extra the header text is left as the layout sets it, even in picture or
        // file mode.
        if (chatter != null) {
            searchContentView.setText(chatter + footString);
        }
        // Without message types nothing is loaded, the footer keeps its initial state and taskId
        // stays -1.
        if (msgTypes != null) {
            loadingFooter.setState(LoadState.Loading);

            taskId = MessageLoader.execute(null,
                    new MessageLoader.TaskCallback<Object>() {
                        // Lives in the callback object so the index found in run reaches success;
                        // it stays -1 when no id matched or the list was empty.
                        int scrollPosition = -1;

                        @Override
                        public void run(Object arg) throws AbsException {
                            // This assigns the activity field, not a local, so success, fail and
                            // updateFooterState all see the same result.
                            list =
                                    Cache.loadMsgFromCacheByMsgType(msgTypes,
                                            groupId);
                            // An empty result returns early with scrollPosition still -1, and
                            // success then takes its no-result branch.
                            if (null == list || list.isEmpty()) {
                                return;
                            }
                            // 若有定位消息，找出相对应的位置
                            for (int i = 0; i < list.size(); i++) {
                                MessageItem msg = list.get(i);
                                // The first matching id wins; for ids a, b, c and scrolledMsgId b,
                                // scrollPosition becomes 1.
                                if (msg.msgId.equals(scrolledMsgId)) {
                                    scrollPosition = i;
                                    break;
                                }
                            }
                        }

                        @Override
                        public void success(Object arg) {
                            // The footer is updated first, so it leaves the loading state
                            // whichever adapter branch runs below.
                            updateFooterState();
                            if (adapter != null) {
                                if (null != list && !list.isEmpty()) {
                                    adapter.setMessages(list);
                                    // A match at index 0 is a match too; with none the list opens
                                    // on its last item.
                                    if (scrollPosition >= 0) {
                                        mListView.setSelection(scrollPosition);
                                    } else {
                                        // The index counts only the adapter's messages; with three
                                        // messages this selects index 2.
                                        mListView.setSelection(adapter.getCount() - 1);
                                    }
                                    mListView.clearFocus();
                                } else {
                                    // An empty result swaps the header for a no-pictures or
                                    // no-files message; other modes keep the chatter header.
                                    if (msgMode == 1) {
                                        searchContentView.setText(R.string.group_no_pic_im);
                                    } else if (msgMode == 2) {
                                        searchContentView.setText(R.string.group_no_file_im);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void fail(Object arg, AbsException exception) {
                            // If run failed before assigning list, the list is still null and the
                            // footer shows the end state.
                            updateFooterState();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Only a started task is cancelled, and this happens before the superclass teardown.
        if (taskId != -1) {
            MessageLoader.getInstance().getTaskManager().cancelTask(taskId, true);
        }
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
