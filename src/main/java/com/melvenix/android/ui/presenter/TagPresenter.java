/*
 * Drives a tag list view. attachView and setContext must both be called before onCreate, because
 * loading uses the view and the TagDao made in setContext. Pages come from /openaccess/tag/list:
 * the first page, with no lastId, replaces what the dao holds, and later pages, keyed by the
 * view's last tag id, are appended. After each load, delete or notice change, the view is told
 * whether items exist and whether more pages follow, using the last page's more flag. Every
 * request goes through send, which posts form params and parses the reply with Gson.
 */
package com.melvenix.android.ui.presenter;

import android.content.Context;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.dao.TagDao;
import com.melvenix.android.domain.Tag;
import com.melvenix.android.ui.contract.TagListView;
import com.melvenix.android.ui.fragment.CommonListFragment;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The tag list's presenter: the user's tags from the server by page, their notice switch and deleting them. */
public class TagPresenter implements CommonListFragment.ListPresenter {
    /** A page of tags; more: later pages follow. */
    static class TagPage {
        /**
         * Gson keeps this empty list when the reply has no list field, so such a reply yields no
         * tags.
         */
        List<Tag> list = new ArrayList<>();
        boolean more;
    }

    private TagListView view;
    private Context context;
    private TagDao dao;
    /** The last page's answer: later pages follow. */
    private boolean more;

    public void attachView(TagListView view) {
        this.view = view;
    }

    public void setContext(Context context) {
        this.context = context;
        // The dao is built from the context, so a new one is made whenever the context is set.
        dao = new TagDao(context, "");
    }

    /** Loads the first page. */
    public void onCreate() {
        // The spinner is turned off again in both branches of loadPage's listener.
        view.onRefreshChanged(true);
        loadPage(null);
    }

    /** The list is shown again: nothing to do, it keeps what it loaded. */
    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public void onLoadMore() {
        // The last shown tag id becomes lastId, which makes loadPage append instead of replace.
        loadPage(view.getLastTagId());
    }

    private void loadPage(final String lastId) {
        Map<String, String> params = new HashMap<>();
        // A null lastId means the first page, and then no lastId param is sent.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        send("/openaccess/tag/list", params, TagPage.class, new Response.Listener<TagPage>() {
            @Override
            protected void onSuccess(TagPage page) {
                if (lastId == null) {
                    dao.replaceAll(page.list);
                    // The view's second argument is true when no further page follows.
                    view.onTagsRefreshed(page.list, !page.more);
                } else {
                    dao.append(page.list);
                    view.onTagsLoaded(page.list, !page.more);
                }
                view.onRefreshChanged(false);
                // Stored so later notice and delete updates report the same more flag without
                // reloading.
                more = page.more;
                showState(more);
            }

            @Override
            protected void onFail(NetworkException error) {
                // On failure the dao and more stay unchanged; only the spinner stops and the
                // message shows.
                view.onRefreshChanged(false);
                view.showToast(error.getMessage());
            }
        });
    }

    private void showState(boolean more) {
        // Emptiness comes from the dao, not the page, so the no-data state appears once a delete
        // removes the last tag.
        boolean hasData = !dao.getItems().isEmpty();
        view.onDataStateChanged(hasData, more, false);
        view.showNoData(!hasData);
    }

    /** Turns the tag's notice on or off. */
    public void onNoticeClick(final Tag tag) {
        Map<String, String> params = new HashMap<>();
        params.put("tagId", tag.tagId);
        // The request asks for the opposite of the current state; tag.notice flips only after the
        // server accepts, so a failure leaves the switch as it was.
        params.put("notice", String.valueOf(!tag.notice));
        send("/openaccess/tag/notice", params, Object.class, new Response.Listener<Object>() {
            @Override
            protected void onSuccess(Object result) {
                tag.notice = !tag.notice;
                // Tells the view the data changed after the in-place flip; hasData is true because
                // the tag still exists.
                view.onDataStateChanged(true, more, false);
            }

            @Override
            protected void onFail(NetworkException error) {
                view.showToast(error.getMessage());
            }
        });
    }

    public void onDeleteClick(final Tag tag) {
        Map<String, String> params = new HashMap<>();
        params.put("tagId", tag.tagId);
        send("/openaccess/tag/delete", params, Object.class, new Response.Listener<Object>() {
            @Override
            protected void onSuccess(Object result) {
                // Removed locally only after the server confirms; showState then recomputes
                // whether any tags remain.
                dao.delete(tag.tagId);
                showState(more);
                // context is the one given to setContext.
                view.showToast(context.getString(R.string.tag_deleted));
            }

            @Override
            protected void onFail(NetworkException error) {
                view.showToast(error.getMessage());
            }
        });
    }

    /**
     * Each call builds a POST with the given params, and parse turns the body into type with a
     * fresh Gson; Object.class is passed where the reply's content is not used.
     */
    private static <T> void send(String path, final Map<String, String> params, final Class<T> type, Response.Listener<T> listener) {
        NetManager.getInstance().sendRequest(new Request<T>(Request.POST, UrlUtils.buildUrl(path), listener) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }

            @Override
            protected T parse(String data) {
                return new Gson().fromJson(data, type);
            }
        });
    }
}
