package com.galvonex.im.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.MarkBlock;
import com.galvonex.permission.PermissionCallback;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.EventBus;
import com.squareup.otto.Subscribe;
import com.wens.galvonex.client.R;

import java.util.ArrayList;
import java.util.List;

import appevent.ChatAppClickEvent;
import chatinput.ChatInputViewModel;

/**
 * The chat screen is not in the first commit: this holds what the reply, forward and pin screens
 * call, and the chat's input bar (ChatInputFuncFragment) with the members it calls. A person's chat
 * opens by name (ActivityNav.openChat). Extras: userId, or groupId and group (GroupModel);
 * groupType (the chat's kind: 2 a group, 3 a public account; the group's own by default),
 * personDetail, publicAccountId.
 */
public class ChatActivity extends KDBaseActivity {
    public EditText editInput;
    public ChatInputViewModel inputViewModel;
    public GroupModel group;
    public PersonDetail personDetail;
    public String groupId;
    public String userId;
    public String publicAccountId;
    public int chatGroupType;
    private final List<MarkBlock> markBlocks = new ArrayList<>();
    private ChatInputFuncFragment inputFuncFragment;

    public static void startPersonChat(Activity activity, String userId, PersonDetail personDetail, int groupType, boolean linkSpace) {
        ActivityNav.openChat(activity, userId);
    }

    /** Opens the chat at the message (location): the chat screen is not in the first commit. */
    public static void startChat(Activity activity, String location, PersonDetail personDetail, int groupType, boolean linkSpace) {
        activity.startActivity(new android.content.Intent(activity, ChatActivity.class).putExtra("locationMsgId", location)
                .putExtra("personDetail", personDetail).putExtra("groupType", groupType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        groupId = intent.getStringExtra("groupId");
        publicAccountId = intent.getStringExtra("publicAccountId");
        group = (GroupModel) intent.getSerializableExtra("group");
        personDetail = (PersonDetail) intent.getSerializableExtra("personDetail");
        chatGroupType = intent.getIntExtra("groupType", group != null ? group.groupType : 1);
        editInput = findViewById(R.id.chat_edit_input);
        inputViewModel = new ViewModelProvider(this).get(ChatInputViewModel.class);
        inputFuncFragment = (ChatInputFuncFragment) getSupportFragmentManager().findFragmentById(R.id.chat_input_func);
        if (inputFuncFragment == null) {
            inputFuncFragment = new ChatInputFuncFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.chat_input_func, inputFuncFragment).commitNow();
        }
        EventBus.register(this);
    }

    /** The input bar's view is made once the activity has started: its buttons and apps are set up then. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        inputFuncFragment.updateFuncButtons();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    /** An app of the input bar's panel was tapped. */
    @Subscribe
    public void onChatAppClick(ChatAppClickEvent event) {
        inputFuncFragment.onAppClick(event);
    }

    @Override
    public void onBackPressed() {
        if (!inputFuncFragment.closeFuncPanelIfOpen()) {
            super.onBackPressed();
        }
    }

    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    /** The input's mode (ChatInputViewModel): 0 text, 1 voice, 2 big input, 3 the keyboard. */
    public void setInputMode(int mode) {
        inputViewModel.setInputMode(mode);
    }

    /** The big input (the tab row hidden), or back to text. */
    public void enterBigInput(boolean enter) {
        setInputMode(enter ? 2 : 0);
    }

    public void setTracelessMode(boolean enable) {
        inputViewModel.setTracelessMode(enable);
    }

    /** Starts the message with the scheduled-send label (a mark block holding the time), replacing an earlier one. */
    public void setAppointTime(String label, long time) {
        String text = editInput.getText().toString();
        int removed = 0;
        for (MarkBlock block : new ArrayList<>(markBlocks)) {
            if (MarkBlock.TYPE_ANDROID_LOCAL_APPOINT_TIME_PREFIX.equals(block.getType())) {
                int cut = Math.min(block.getLength(), text.length());
                text = text.substring(cut);
                removed += cut;
                markBlocks.remove(block);
            }
        }
        int shift = label.length() - removed;
        for (MarkBlock other : markBlocks) {
            other.setStart(other.getStart() + shift);
        }
        MarkBlock block = new MarkBlock();
        block.setStart(0);
        block.setLength(label.length());
        block.setType(MarkBlock.TYPE_ANDROID_LOCAL_APPOINT_TIME_PREFIX);
        block.setData(String.valueOf(time));
        markBlocks.add(0, block);
        editInput.setText(label + text);
        editInput.setSelection(editInput.length());
        inputViewModel.setAppointTime(true);
    }

    /** Whether the soft keyboard covers part of the window. */
    public boolean isSoftKeyboardShowing() {
        View root = getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    /** Picks a group member to mention (the person picker, as for a card). */
    public void openAtSelector(boolean multiple) {
        com.galvonex.utils.PersonalCardHelper.selectCard(this, groupId, multiple, 108);
    }

    public void takePhoto() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 11);
    }

    public void checkVideoPermission(PermissionCallback callback) {
        requestPermission(1005, callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The more panel opened (the chat's list, which would scroll up, is not part of this program). */
    public void onMorePanelShown() {
    }

    /** Sends the panel's content (sending messages is not part of this program). */
    public void sendPanelContent(String event, String imagePath, String audio) {
    }

    /** Sends the user's location (sending messages is not part of this program). */
    public void sendLocation() {
    }

    /** Sends the message as an SMS notice too (sending messages is not part of this program). */
    public void startSmsNotify() {
    }

    /** The user's files (the file screens are not part of this program). */
    public void openMyFiles() {
    }

    /** Leaves multi-select (the chat's list is not part of this program). */
    public void cancelMultiSelect(View view) {
    }

    /** Forwards the chat's selected messages merged (the chat's list is not part of this program). */
    public void mergeMsgs() {
    }
}
