package com.galvonex.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galvonex.ui.search.chatrecord.SearchChatRecordActivity;
import com.galvonex.ui.search.chatrecord.SearchGroupChatRecordMoreActivity;
import com.galvonex.ui.search.contact.SearchContactMoreActivity;
import com.galvonex.ui.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.ui.search.extperson.SearchExtPersonMoreActivity;
import com.galvonex.ui.search.file.SearchFileMoreActivity;
import com.galvonex.ui.search.group.SearchGroupMoreActivity;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityNav;

/**
 * A tap on a search row: in select mode a person is picked (SearchCommonActivity.selectContact),
 * otherwise the person's profile opens. A "more" row opens the page that lists that kind alone
 * for the keyword, page by page; a chat record with several hits opens its group's hits. In the
 * forward picker's pick mode a group goes back as "group_selected_choosed", in its forward mode a
 * group or person.
 */
public class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final SearchResultAdapter adapter;
    private final SearchParam param;

    public SearchItemClickListener(Activity activity, SearchResultAdapter adapter, SearchParam param) {
        this.activity = activity;
        this.adapter = adapter;
        this.param = param;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object row = parent.getItemAtPosition(position);
        if (row instanceof Integer) {
            openMore((Integer) row);
            return;
        }
        if (!(row instanceof SearchItem)) {
            return;
        }
        SearchItem item = (SearchItem) row;
        java.io.Serializable target = item.searchType == SearchItem.TYPE_GROUP ? item.group
                : item.searchType == SearchItem.TYPE_PERSON ? item.contact : null;
        if ((param.isPickMode() && item.searchType == SearchItem.TYPE_GROUP || param.isForwardMode() && target != null)
                && activity instanceof SearchForwardingSelectActivity) {
            // The forward picker's pick mode: the group goes back to the picker; its forward mode:
            // the group or person to forward to.
            Intent data = new Intent();
            data.putExtra("group_selected_choosed", target);
            ((SearchForwardingSelectActivity) activity).finishWithIntent(data);
            return;
        }
        if (item.message != null && item.messageNumFound > 1) {
            openGroupRecords(item);
            return;
        }
        if (item.contact == null) {
            return;
        }
        if (param.isSelectMode() && activity instanceof SearchCommonActivity) {
            ((SearchCommonActivity) activity).selectContact(item.contact, param.isMultiSelect());
        } else {
            ActivityNav.openPersonDetailById(activity, item.contact.id, 0);
        }
    }

    private void openMore(int type) {
        SearchParam more = param.copy();
        more.setSearchPerson(type == SearchItem.TYPE_PERSON);
        more.setSearchGroup(type == SearchItem.TYPE_GROUP);
        more.setSearchMessage(type == SearchItem.TYPE_MESSAGE);
        more.setSearchFile(type == SearchItem.TYPE_FILE);
        more.setSearchExtPerson(type == SearchItem.TYPE_EXT_PERSON);
        more.setSourceTag(activity.getClass().getName());
        Class<? extends Activity> page;
        switch (type) {
            case SearchItem.TYPE_PERSON:
                page = SearchContactMoreActivity.class;
                break;
            case SearchItem.TYPE_GROUP:
                page = SearchGroupMoreActivity.class;
                break;
            case SearchItem.TYPE_MESSAGE:
                page = SearchChatRecordActivity.class;
                break;
            case SearchItem.TYPE_EXT_PERSON:
                page = SearchExtPersonMoreActivity.class;
                break;
            case SearchItem.TYPE_FILE:
                page = SearchFileMoreActivity.class;
                break;
            default:
                return;
        }
        Intent intent = new Intent(activity, page);
        intent.putExtra("search_param", more);
        intent.putExtra("from_param", activity.getIntent().getStringExtra("from_param"));
        activity.startActivity(intent);
    }

    /** A chat record with several hits: its group's hits, one a row, paging from the first ones. */
    private void openGroupRecords(SearchItem item) {
        SearchParam inGroup = param.copy();
        inGroup.setSearchPerson(false);
        inGroup.setSearchGroup(false);
        inGroup.setSearchMessage(true);
        inGroup.setSearchFile(false);
        inGroup.setSearchExtPerson(false);
        inGroup.setGroupId(item.group.groupId);
        inGroup.setGroupName(item.group.groupName);
        inGroup.setPresetResults(item.separateGroupMsg());
        Intent intent = new Intent(activity, SearchGroupChatRecordMoreActivity.class);
        intent.putExtra("search_param", inGroup);
        activity.startActivity(intent);
    }
}
