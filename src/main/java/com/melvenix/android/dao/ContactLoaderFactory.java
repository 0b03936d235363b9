package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.dornemex.app.base.api.message.BaseRequest;
import com.dornemex.app.base.api.message.BaseResponse;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Loaders of the user's chats as a Cursor (columns _id, groupId, groupName, headerUrl,
 * groupType): type 6 the recent chats (latest first), type 7 every group the user is in. Chats
 * with people of other companies are left out unless asked for. The loaded groups are kept in
 * Cache.
 */
public class ContactLoaderFactory {
    public static final String[] COLUMNS = {"_id", "groupId", "groupName", "headerUrl", "groupType"};

    private final Context context;
    private final int type;
    private boolean includeExtFriend;

    public ContactLoaderFactory(Context context, int type, String keyword) {
        this.context = context.getApplicationContext();
        this.type = type;
    }

    public void setIncludeExtFriend(boolean includeExtFriend) {
        this.includeExtFriend = includeExtFriend;
    }

    public Loader<Cursor> createLoader() {
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                return load();
            }
        };
    }

    /** Null when the server cannot be reached. */
    private Cursor load() {
        final List<List<GroupModel>> out = new java.util.ArrayList<>();
        NetClient.send(new BaseRequest() {
            @Override
            public String getPath() {
                return type == 6 ? "/im/group/recent" : "/im/group/list";
            }
        }, new BaseResponse() {
            @Override
            public void decode(String data) {
                out.add(new Gson().<List<GroupModel>>fromJson(data, new TypeToken<List<GroupModel>>() {
                }.getType()));
            }
        });
        if (out.isEmpty() || out.get(0) == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (GroupModel g : out.get(0)) {
            Cache.saveGroup(g);
            if (includeExtFriend || !g.isExtGroup()) {
                cursor.addRow(new Object[]{cursor.getCount(), g.groupId, g.groupName, g.headerUrl, g.groupType});
            }
        }
        return cursor;
    }
}
