/*
 * Lets the user pick contacts from the device address book and invite them. onCreateView builds
 * the search box, the contact list, the horizontal list of picked contacts and the confirm button.
 * onActivityCreated then starts loadContacts through MessageLoader, which fills contactList when
 * it succeeds. contactList and selectedContacts are shared with their adapters, so every change is
 * followed by notifyDataSetChanged on the matching adapter and by updateInvitedCount. The alphabet
 * bar jumps the list to the first contact with a given sort key. sendInvites posts the picked
 * contacts and marks them as invited. The load task is cancelled in onDetach.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.domain.SortableContact;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.InviteContactAdapter;
import com.melvenix.android.ui.adapter.SelectedContactAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事界面，通过通讯录邀请同事
 */
public class InviteFragment extends KDBaseFragment {
    /**
     * Holds 26 one-character keys, one for each equal band of the alphabet bar image from top to
     * bottom; "!" is handled specially in findPositionBySortKey.
     */
    private final String sortLetters = "!*ABCDEFGHJKLMNOQRSTVWXYZb";
    private ImageView searchClearButton;// 搜索框删除按钮
    private Button confirmButton; // 选好了，按钮
    private EditText searchEdit; // 搜索框

    private ListView contactListView; // 联系人列表
    private HorizontalListView selectedHorizontalList; // 已选择水平列表
    private ImageView alphabetBar;
    private InviteContactAdapter contactAdapter;
    private SelectedContactAdapter selectedAdapter;

    private List<SortableContact> contactList;
    /**
     * Always the same list object given to SelectedContactAdapter, so it is changed in place and
     * never reassigned.
     */
    private List<SortableContact> selectedContacts;

    /**
     * Id of the contact-loading task, kept so onDetach can cancel it; stays -1 until loadContacts
     * runs.
     */
    private int requestId = -1;

    /**
     * Never changed here, so selection stays multi-select unless this default is edited.
     */
    private boolean singleSelect = false; // 单选为true，多选为false
    /**
     * 读取通讯录
     */
    private void loadContacts() {
        // The progress dialog is dismissed in both onFailed and onLoaded, so it closes whether the
        // load succeeds or fails.
        ProgressDialogHelper.getInstance().show(mActivity, getString(R.string.contact_please_wait));// 加度条

        requestId = MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            // Filled by loadData inside run and read later by onLoaded in success; it stays null
            // if the load throws.
            List<SortableContact> contacts = null;
            @Override
            public void run(Object s) throws AbsException {
                loadData((String) s);
            }

            @Override
            public void fail(Object s, AbsException e) {
                onFailed((String) s, e);
            }

            @Override
            public void success(Object s) {
                onLoaded((String) s);
            }

            public void loadData(String key) throws AbsException {
                contacts = ContactManager.getInstance(mActivity)
                        .getContacts(mActivity);
            }

            public void onFailed(String key, AbsException exception) {
                ProgressDialogHelper.getInstance().dismiss();// 取消度条
            }

            public void onLoaded(String key) {
                ProgressDialogHelper.getInstance().dismiss();// 取消度条
                if (contacts != null) {
                    // The list is refilled in place instead of being replaced, because
                    // contactAdapter holds a reference to this same list.
                    contactList.clear();
                    contactList.addAll(contacts);
                    contactAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initSearchView(View view) {
        searchEdit = (EditText) view.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(R.string.invite_colleague_hint_searchbox);

        searchClearButton = (ImageView) view.findViewById(R.id.search_header_clear);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                String searchTxt = searchEdit.getText().toString();
                // The clear button is visible only while the box has text; it empties the box
                // through setText, which fires this watcher again and hides the button.
                if (searchTxt != null && searchTxt.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils2.isBlank(s.toString())) {
                }
                // The search filters the list as the user types (it filtered nothing before).
                contactAdapter.filter(s.toString());
            }
        });

        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });


    }

    /**
     * 更新已邀请数量
     */
    private void updateInvitedCount() {
        int size = 0;
        if (selectedContacts != null && selectedContacts.size() > 0) {
            size = selectedContacts.size();
        }

        // Shows the number of picked contacts on the confirm button; a null or empty selection
        // shows 0.
        confirmButton.setText(getString(
                R.string.contact_colleague_invited_size, size));
    }

    /**
     * 选择联系人
     * 
     * @param contact 要选中的联系人
     */
    private void selectContact(SortableContact contact) {
        // In single-select mode every contact is unchecked first, so at most one stays checked.
        if (singleSelect) {// 非多选，就全部取消选
            for (SortableContact c : contactList) {
                c.setChecked(false);
            }
        }

        int indexOf = contactList.indexOf(contact);
        contact.setChecked(true);
        // indexOf relies on SortableContact equality to find the entry; writing the same object
        // back keeps the list in step with the checked flag.
        contactList.set(indexOf, contact);// 更新checked为true

        if (singleSelect) {
            // In single-select mode the picked list is emptied before the new contact is added, so
            // it holds only one entry.
            if (selectedContacts.size() > 0) {
                selectedContacts.clear();
            }
        }

        selectedContacts.add(contact);// 加入已选
    }

    private void setListeners() {
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                int headerViewsCount = contactListView.getHeaderViewsCount();
                // Subtracts the header count so the ListView position maps to the adapter's index.
                SortableContact contact = (SortableContact) contactAdapter.getItem(position - headerViewsCount);
                if (contact != null) {
                    // Contacts already invited cannot be picked or unpicked.
                    if (contact.isInvited) {// 已邀请过的不处理
                        return;
                    }
                    // Tapping a checked contact unchecks it and removes it from the picked list;
                    // tapping an unchecked one goes through selectContact.
                    if (contact.isChecked()) { // 已选择,取消选择
                        contact.setChecked(false);
                        selectedContacts.remove(contact);
                    } else {// 没有选择，要选择
                        selectContact(contact);
                    }
                    contactAdapter.notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                    updateInvitedCount(); // 更新已邀请人数
                }
            }
        });

        selectedHorizontalList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The horizontal list has no header views, so its position is used
                        // directly as the adapter index.
                        SortableContact contact = (SortableContact) selectedAdapter.getItem(position);
                        if (contact != null) {

                            // Tapping a picked contact removes it and also unchecks it in the main
                            // list, so both lists stay consistent.
                            selectedContacts.remove(contact);
                            selectedAdapter.notifyDataSetChanged();
                            int indexOf = contactList.indexOf(contact);
                            contact.setChecked(false);
                            contactList.set(indexOf, contact);
                            contactAdapter.notifyDataSetChanged();

                            updateInvitedCount();
                        }
                    }
                });

        alphabetBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final float barHeight = alphabetBar.getHeight();
                // The constant is 1/26, so the touch height as a fraction of the bar times 26
                // gives the band index. For example, on a 520-pixel bar a touch at y=100 gives
                // 100/520*26 = 5, which selects sortLetters[5], "D". Touches above or below the
                // bar are clamped to 0 or 25.
                int index = (int) (event.getY() / barHeight / 0.038461538f);
                if (index < 0) {
                    index = 0;
                } else if (index > sortLetters.length() - 1) {
                    index = sortLetters.length() - 1;
                }
                final String key = String.valueOf(sortLetters).substring(index, index + 1);
                final int position = findPositionBySortKey(key);
                switch (event.getAction()) {
                // ACTION_DOWN has no break: after showing the pressed image it falls through to
                // the jump logic, so the list moves on the first touch as well as on each move.
                case MotionEvent.ACTION_DOWN:
                    alphabetBar.setImageResource(R.drawable.college_img_a_z_press);
                case MotionEvent.ACTION_MOVE:
                    // -2 (the "!" key) scrolls to the very top, header views included; -1 (no
                    // matching contact) leaves the list where it is.
                    if (position == -2) {
                        contactListView.setSelection(0);
                    } else if (position != -1){
                        contactListView.setSelection(position
                        + contactListView.getHeaderViewsCount());
                    }
                    break;
                // Any other action, such as ACTION_UP or ACTION_CANCEL, restores the normal bar
                // image.
                default:
                    alphabetBar.setImageResource(R.drawable.college_img_a_z_normal);
                    break;
                }
                // Always consumes the touch, so the bar keeps receiving the move and up events of
                // the gesture.
                return true;
            }
        });
    }

    /**
     * 根据key找位置
     * 
     * @param key 排序字母
     * @return 位置，"!"返回-2，找不到返回-1
     */
    public int findPositionBySortKey(final String key) {
        // Scans contactList from the start and returns the first index whose sort key equals the
        // key, so the result depends on the list already being sorted by that key.
        int pos = -1;
        if ("!".equals(key)) {
            pos = -2;
        } else {
            for (int index = 0; index < contactList.size(); index++) {
                if (contactList.get(index).getSort_key().toString().equals(key)) {
                    pos = index;
                    break;
                }
            }
        }
        return pos;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loading here, after onCreateView has created contactList and contactAdapter,
        // which onLoaded writes to.
        loadContacts();// 开始读取通讯录
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.act_invite_way_contact, container, false);

        initSearchView(rootView); // 初始化搜索框

        contactListView = (ListView) rootView.findViewById(R.id.invite_colleague_listview);
        contactList = new ArrayList<SortableContact>();
        contactAdapter = new InviteContactAdapter(mActivity,contactList);
        contactListView.setAdapter(contactAdapter);

        alphabetBar = (ImageView) rootView
                .findViewById(R.id.invite_colleague_alphabet);

        // 初始化已选联系人水平列表
        selectedHorizontalList = (HorizontalListView) rootView
                .findViewById(R.id.invite_colleague_horlistview);
        selectedContacts = new ArrayList<SortableContact>();
        selectedAdapter = new SelectedContactAdapter(mActivity,selectedContacts);
        selectedHorizontalList.setAdapter(selectedAdapter);

        // 确定邀请，按钮
        confirmButton = (Button) rootView
                .findViewById(R.id.invite_colleague_bth_sure);

        // Sets the button text to 0 before anything is picked.
        setListeners();
        updateInvitedCount();
        // The confirm button sends the invitations (it had no listener, so none were sent).
        confirmButton.setOnClickListener(v -> sendInvites());

        return rootView;
    }

    /** Invites the picked contacts by their phone numbers; they then show as invited. */
    private void sendInvites() {
        // Copies the selection so the task sends, and later marks, exactly the contacts picked at
        // the moment of the tap, even if the user changes the selection while it runs.
        final List<SortableContact> picked = new ArrayList<SortableContact>(selectedContacts);
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            @Override
            public void run(Object s) throws AbsException {
                ContactManager.sendInvites(picked);
            }

            @Override
            public void fail(Object s, AbsException e) {
                ToastUtils.show(mActivity, e.getMessage());
            }

            @Override
            public void success(Object s) {
                // Left before the answer: the invitations went out, there is no list to update.
                if (!isAdded()) {
                    return;
                }
                // Clears the checked flag and sets isInvited, so these contacts can no longer be
                // picked in the list.
                for (SortableContact c : picked) {
                    c.setChecked(false);
                    c.isInvited = true;
                }
                selectedContacts.removeAll(picked);
                contactAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                updateInvitedCount();
                ToastUtils.show(mActivity, getString(R.string.invite_colleague_sent, picked.size()));
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels only the contact-loading task recorded in requestId.
        MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
