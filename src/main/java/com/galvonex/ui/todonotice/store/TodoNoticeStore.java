package com.galvonex.ui.todonotice.store;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.ui.todonotice.network.TodoDetailResponse;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The to-do notice screens' state: the category tags in the user's order (kept in the
 * preferences; the first is "all", category ""), the current tag, the apps with undone to-dos,
 * the detail lines of the to-dos, and the to-dos hidden or deleted on this device.
 */
public final class TodoNoticeStore {
    private static final String PREFS = "todo_notice";
    private static List<Tag> tags = new ArrayList<>();
    private static int currentIndex = 0;
    private static String goToAppId;
    private static final List<String> undoAppIds = new ArrayList<>();
    private static int undoCount;
    private static final Map<String, String> details = new HashMap<>();
    private static final Set<String> removed = new HashSet<>();

    private TodoNoticeStore() {
    }

    /** A category tag: its name and its category (an app id; "" for all). */
    public static class Tag {
        private final String tagName;
        private final String category;

        public Tag(String tagName, String category) {
            this.tagName = tagName;
            this.category = category;
        }

        public String getTagName() {
            return tagName;
        }

        public String getCategory() {
            return category;
        }
    }

    public static synchronized void loadTags(Context context) {
        tags = new ArrayList<>();
        currentIndex = 0;
        goToAppId = null;
        try {
            JSONArray saved = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString("tags", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject t = saved.getJSONObject(i);
                tags.add(new Tag(t.getString("name"), t.getString("category")));
            }
        } catch (JSONException e) {
            tags.clear();
        }
        if (tags.isEmpty()) {
            tags.add(new Tag(context.getString(R.string.title_todo_new_notice_all), ""));
        }
    }

    public static synchronized void saveTags(Context context) {
        JSONArray out = new JSONArray();
        try {
            for (Tag t : tags) {
                out.put(new JSONObject().put("name", t.tagName).put("category", t.category));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("tags", out.toString()).apply();
    }

    /** Adds a tag for each app with undone to-dos that has none; true when one was added. */
    public static synchronized boolean refreshTags(Context context) {
        boolean changed = false;
        for (String appId : undoAppIds) {
            if (indexOfTag(appId) < 0) {
                tags.add(new Tag(appId, appId));
                changed = true;
            }
        }
        if (changed) {
            saveTags(context);
        }
        return changed;
    }

    public static synchronized List<Tag> getTags() {
        return new ArrayList<>(tags);
    }

    public static synchronized void setTags(List<Tag> newTags) {
        tags = new ArrayList<>(newTags);
    }

    public static synchronized Tag getTag(int index) {
        return tags.get(index);
    }

    public static synchronized int getCategoryCount() {
        return tags.size();
    }

    public static synchronized String getCategory(int index) {
        return tags.get(index).category;
    }

    /** The tag of the category, or -1. */
    public static synchronized int indexOfTag(String category) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).category.equals(category)) {
                return i;
            }
        }
        return -1;
    }

    /** The category to show first: the one asked for by go_to_appid, else "all". */
    public static synchronized String getInitialTag() {
        return goToAppId != null ? goToAppId : "";
    }

    public static synchronized void setGoToAppId(String appId) {
        goToAppId = appId;
    }

    public static synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /** Makes the tag current; false when there is no such tag. */
    public static synchronized boolean setCurrentIndex(int index) {
        if (index < 0 || index >= tags.size()) {
            return false;
        }
        currentIndex = index;
        return true;
    }

    public static synchronized void clearUndoInfo() {
        undoAppIds.clear();
        undoCount = 0;
    }

    public static synchronized void addUndoAppId(String appId) {
        if (!TextUtils.isEmpty(appId) && !undoAppIds.contains(appId)) {
            undoAppIds.add(appId);
        }
    }

    public static synchronized void setUndoCount(int count) {
        undoCount = count;
    }

    public static synchronized int getUndoCount() {
        return undoCount;
    }

    public static synchronized int getUndoAppCount() {
        return undoAppIds.size();
    }

    /** The tag of the app with undone to-dos, or 0 ("all"). */
    public static synchronized int getUndoAppIndex() {
        int index = undoAppIds.isEmpty() ? -1 : indexOfTag(undoAppIds.get(0));
        return Math.max(index, 0);
    }

    public static synchronized void storeDetails(List<TodoDetailResponse.Detail> list) {
        for (TodoDetailResponse.Detail d : list) {
            details.put(d.todosourceid, d.detail);
        }
    }

    public static synchronized String getDetail(String todosourceid) {
        return details.get(todosourceid);
    }

    public static synchronized void hideItem(String todosourceid) {
        removed.add(todosourceid);
    }

    public static synchronized void deleteItem(String todosourceid) {
        removed.add(todosourceid);
        details.remove(todosourceid);
    }

    /** The to-do was hidden or deleted here. */
    public static synchronized boolean isRemoved(String todosourceid) {
        return removed.contains(todosourceid);
    }
}
