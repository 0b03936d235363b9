/*
 * Runs server searches for the search pages and keeps each page's hits by page number. search
 * starts over at page 1, loadMore asks for the page after the last one that arrived, and
 * loadInitial or showLocal fill page 1 without a request. Every request takes a new number from
 * the shared generation counter. A reply is acted on only while that number is still current and
 * the activity isn't finishing, so a new search, showLocal or setSearchActive voids older replies.
 * parseItems turns the reply's item array into SearchItems with their person, group, message and
 * file parts.
 */
package com.galvonex.ui.search;

import android.util.SparseArray;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.MessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The search pages' presenter: sends the keyword to the server's search with the kinds the
 * SearchParam names, and hands the pages of hits to the view. A reply to a search that was
 * replaced or stopped is dropped.
 */
public class SearchTask implements SearchContract.SearchPresenter {
    private final SearchContract.SearchView view;
    private final SearchParam param;
    /**
     * Hits by page number; getPageResults reads them, and a new search or showLocal clears them.
     */
    private final SparseArray<List<SearchItem>> pages = new SparseArray<>();
    /**
     * Bumped by every send, showLocal and setSearchActive; a reply whose captured value no longer
     * matches is ignored.
     */
    private int generation;
    /**
     * The last page that arrived. loadMore asks for page + 1, and this only moves when a reply is
     * accepted, so a page that failed is asked for again on the next loadMore.
     */
    private int page;
    private String keyword;

    public SearchTask(SearchContract.SearchView view, SearchParam param) {
        this.view = view;
        this.param = param;
    }

    public void start() {
        view.setPresenter(this);
    }

    /** The preset results stand for the first page: scrolling goes on from the second. */
    public void loadInitial() {
        keyword = param.getKeyword();
        page = 1;
        // No request is sent: the preset list is stored as page 1, so the next loadMore asks the
        // server for page 2.
        pages.put(1, param.getPresetResults());
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        // Old pages go before page 1 is asked for, so getPageResults can't hand back hits of the
        // previous keyword.
        pages.clear();
        view.showSearching();
        send(keyword, 1);
    }

    @Override
    public void loadMore(LoadMoreRequest request) {
        send(request.keyword, page + 1);
    }

    /** Results found on the device (file search's loaded files): the only page. */
    public void showLocal(List<SearchItem> items, String keyword) {
        this.keyword = keyword;
        // Bumping the generation voids any server reply still on the way, so it can't replace
        // these local hits.
        generation++;
        pages.clear();
        pages.put(1, items);
        view.showSearchResults(items, keyword);
        // Local results have no further pages to load.
        view.setLoadState(LoadState.TheEnd);
    }

    @Override
    public void setSearchActive(boolean stopped) {
        // Voids every reply still pending by moving the generation on.
        generation++;
    }

    @Override
    public List<SearchItem> getPageResults(int page) {
        return pages.get(page);
    }

    /** The kinds to search; none named: all of them. */
    static String types(SearchParam param) {
        // Example: person and file search on, the rest off, gives "person,file"; the order is
        // always person, group, message, file, extperson.
        List<String> t = new ArrayList<>();
        if (param.isSearchPerson()) t.add("person");
        if (param.isSearchGroup()) t.add("group");
        if (param.isSearchMessage()) t.add("message");
        if (param.isSearchFile()) t.add("file");
        if (param.isSearchExtPerson()) t.add("extperson");
        return String.join(",", t);
    }

    private void send(final String keyword, final int page) {
        // The bumped value is captured, so both callbacks can tell whether a later send or reset
        // came in after this one.
        final int gen = ++generation;
        final String types = types(param);
        // Filled by parse from the reply's hasMore and read in onSuccess to pick the load state.
        final AtomicBoolean more = new AtomicBoolean();
        NetManager.getInstance().sendRequest(new Request<List<SearchItem>>(Request.GET,
                UrlUtils.buildUrl("/openaccess/search/query"), new Response.Listener<List<SearchItem>>() {
            @Override
            protected void onSuccess(List<SearchItem> items) {
                // A stale reply, or one arriving while the activity finishes, changes nothing, not
                // even page.
                if (gen != generation || view.getActivity().isFinishing()) {
                    return;
                }
                SearchTask.this.page = page;
                pages.put(page, items);
                // Page 1 goes to showSearchResults with the keyword; later pages go to showResults
                // instead.
                if (page == 1) {
                    view.showSearchResults(items, keyword);
                } else {
                    view.showResults(items, false, false, false, false, false);
                }
                // Idle lets the footer ask for more; TheEnd when the server says there is none.
                view.setLoadState(more.get() ? LoadState.Idle : LoadState.TheEnd);
            }

            @Override
            protected void onFail(NetworkException error) {
                if (gen != generation || view.getActivity().isFinishing()) {
                    return;
                }
                ToastUtils.show(view.getActivity(), error.getErrorMessage());
                // Idle, not TheEnd, so the user can scroll to try the same page again.
                view.setLoadState(LoadState.Idle);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("keyword", keyword);
                p.put("page", String.valueOf(page));
                p.put("types", types);
                p.put("showMe", String.valueOf(param.isShowMe()));
                // Size is sent only for views other than SearchCommonActivity; for that one the
                // key is left out.
                if (!(view instanceof SearchCommonActivity)) {
                    p.put("size", "10"); // pages of the screens that ask for more at 10 rows; the unified search shows 3 a kind
                }
                // Narrows the search to one group when the param names one; otherwise the key is
                // left out.
                if (param.getGroupId() != null) {
                    p.put("groupId", param.getGroupId());
                }
                return p;
            }

            @Override
            protected List<SearchItem> parse(String data) {
                JsonObject o = JsonParser.parseString(data).getAsJsonObject();
                // A reply without hasMore makes o.get return null and this line throw.
                more.set(o.get("hasMore").getAsBoolean());
                return parseItems(o.getAsJsonArray("items"));
            }
        });
    }

    private static String str(JsonObject o, String key) {
        // Null when the key is absent or holds JSON null; other values are read as strings.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static List<SearchItem> parseItems(JsonArray array) {
        List<SearchItem> out = new ArrayList<>();
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            SearchItem item = new SearchItem();
            // type must be present in every item; a missing more counts as false.
            item.searchType = o.get("type").getAsInt();
            item.ifNextUpToLimit = o.has("more") && o.get("more").getAsBoolean();
            if (o.has("person")) {
                JsonObject p = o.getAsJsonObject("person");
                item.contact = new Contact();
                item.contact.id = str(p, "id");
                item.contact.name = str(p, "name");
                item.contact.jobTitle = str(p, "jobTitle");
                item.contact.photoUrl = str(p, "photoUrl");
                item.contact.wbUserId = str(p, "wbUserId");
            }
            if (o.has("group")) {
                JsonObject g = o.getAsJsonObject("group");
                item.group = new GroupModel();
                item.group.groupId = str(g, "groupId");
                item.group.groupName = str(g, "groupName");
            }
            if (o.has("message")) {
                JsonObject m = o.getAsJsonObject("message");
                item.message = new MessageItem();
                item.message.msgId = str(m, "msgId");
                item.message.content = str(m, "content");
                // messageNumFound is read whenever a message is present, so it must then be in the
                // item.
                item.messageNumFound = o.get("messageNumFound").getAsInt();
                // The messages list stays null when the item carries none.
                if (o.has("messages")) {
                    item.messages = new ArrayList<>();
                    for (JsonElement one : o.getAsJsonArray("messages")) {
                        MessageItem mi = new MessageItem();
                        mi.msgId = str(one.getAsJsonObject(), "msgId");
                        mi.content = str(one.getAsJsonObject(), "content");
                        item.messages.add(mi);
                    }
                }
            }
            if (o.has("file")) {
                JsonObject f = o.getAsJsonObject("file");
                item.fileId = str(f, "fileId");
                item.fileName = str(f, "fileName");
                item.ownerName = str(f, "ownerName");
                // time must be present in every file object.
                item.time = f.get("time").getAsLong();
            }
            out.add(item);
        }
        return out;
    }
}
