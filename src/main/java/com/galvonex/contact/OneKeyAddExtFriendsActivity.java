/*
 * Shows a list of external contacts fetched from the server, lets the user toggle any of them into
 * a selection, and sends the selected ids to the server when the add button is tapped. friends and
 * selectedFriends are created once and shared with the adapter, so every update changes those
 * lists in place and then notifies it. onCreate fixes the order: views first, then the adapter
 * bound to the RecyclerView, then the load whose callback writes into the adapter's list.
 */
package com.galvonex.contact;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ExtFriend;
import com.galvonex.contact.adapter.OneKeyAddExtFriendsAdapter;
import com.galvonex.contact.request.AddExtFriendsRequest;
import com.galvonex.contact.request.GetOneKeyExtFriendsRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*一键添加 我的外部联系人*/
public class OneKeyAddExtFriendsActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private TextView addButton;
    /**
     * Backing list of the adapter; it is cleared and refilled rather than reassigned, because the
     * adapter holds this same instance.
     */
    private List<ExtFriend> friends;
    private List<ExtFriend> selectedFriends;
    private OneKeyAddExtFriendsAdapter friendAdapter;

    private void loadExtFriends() {
        GetOneKeyExtFriendsRequest extFriends = new GetOneKeyExtFriendsRequest(
                new Response.Listener<List<ExtFriend>>() {
                    @Override
                    protected void onFail(NetworkException error) {
                        ToastUtils.show(OneKeyAddExtFriendsActivity.this,error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<ExtFriend> result) {
                        // A null result leaves the rows already shown, while a non-null empty list
                        // clears them.
                        if(result!=null){
                            friends.clear();
                            friends.addAll(result);
                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                });
        NetManager.getInstance().sendRequest(extFriends);
    }

    private void addExtFriends(List<ExtFriend> result){
        // A null or empty selection sends nothing. For two selected friends with ids a and b, the
        // request carries the array [a, b] in selection order.
        if(result!=null&&result.size()>0){
            JSONArray jarr = new JSONArray();
            for(int i=0;i<result.size();i++){
                jarr.put(result.get(i).id);
            }
            AddExtFriendsRequest addRequest = new AddExtFriendsRequest(
                    new Response.Listener<Void>() {

                        @Override
                        protected void onFail(NetworkException error) {
                        }

                        @Override
                        protected void onSuccess(Void result) {
                        }
                    });
            addRequest.setPersonIds(jarr);
            NetManager.getInstance().sendRequest(addRequest);
        }
    }

    private void initAdapter() {
        friends = new ArrayList<>();
        selectedFriends = new ArrayList<>();
        friendAdapter = new OneKeyAddExtFriendsAdapter(friends,this);
        friendAdapter.setSelectedList(selectedFriends);
        friendAdapter.setOnItemClickListener(new OneKeyAddExtFriendsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ExtFriend friend, int position) {
                if(selectedFriends!=null&&friend!=null){
                    // The toggle depends on ExtFriend equality through contains and remove:
                    // tapping a selected friend deselects it, and tapping it again re-adds it at
                    // the end of the list.
                    if(selectedFriends.contains(friend)){
                        selectedFriends.remove(friend);
                    }else {
                        selectedFriends.add(friend);
                    }
                    friendAdapter.setSelectedList(selectedFriends);
                    friendAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(friendAdapter);
    }

    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.mRecycleView);
        addButton = (TextView) findViewById(R.id.tv_onekey_addextfriends);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addExtFriends(selectedFriends);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_onekey_add_extfriends);
        initActionBar(this);
        // initViews must run before initAdapter, which sets the adapter on recyclerView; the add
        // button reads selectedFriends only when tapped, after initAdapter has created it.
        initViews();
        initAdapter();
        loadExtFriends();
    }
}
