/*
 * Every setter writes one key into a single Bundle, and every getter reads it back with its
 * default given at the read. copy and the Parcel round trip therefore keep all values, including
 * those that have no getter. A key never set reads as its default: false for most flags, true for
 * showMe, showSearchBox and loadMore, 0 for searchType, and null for the strings, the intent and
 * the preset results.
 */
package com.galvonex.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvenix.android.domain.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the search screens look for and how they pick (sent as the extra "search_param"). The
 * flags live in a Bundle so that the Parcel carries them all by name.
 */
public class SearchParam implements Parcelable {
    /**
     * The only state. Nothing else goes into the Parcel, so a new value needs only its setter and
     * getter on this Bundle.
     */
    private final Bundle b;

    public SearchParam() {
        b = new Bundle();
    }

    /**
     * Wraps the given Bundle without copying it. copy and CREATOR each pass a Bundle of their own,
     * so no two instances share one.
     */
    private SearchParam(Bundle bundle) {
        b = bundle;
    }

    /**
     * Defaults live only here, at the read; the setters store whatever value is passed.
     */
    private boolean flag(String key, boolean def) {
        return b.getBoolean(key, def);
    }

    // what is searched
    public void setSearchType(int v) { b.putInt("searchType", v); }
    /**
     * getInt gives 0 when searchType was never set, so an unset type cannot be told apart from 0.
     */
    public int getSearchType() { return b.getInt("searchType"); }
    public void setSearchPerson(boolean v) { b.putBoolean("searchPerson", v); }
    public boolean isSearchPerson() { return flag("searchPerson", false); }
    public void setSearchGroup(boolean v) { b.putBoolean("searchGroup", v); }
    public boolean isSearchGroup() { return flag("searchGroup", false); }
    public void setSearchMessage(boolean v) { b.putBoolean("searchMessage", v); }
    public boolean isSearchMessage() { return flag("searchMessage", false); }
    public void setSearchFile(boolean v) { b.putBoolean("searchFile", v); }
    public boolean isSearchFile() { return flag("searchFile", false); }
    public void setSearchExtPerson(boolean v) { b.putBoolean("searchExtPerson", v); }
    public boolean isSearchExtPerson() { return flag("searchExtPerson", false); }
    public void setSearchApp(boolean v) { b.putBoolean("searchApp", v); }
    public void setSearchPublicAccount(boolean v) { b.putBoolean("searchPublicAccount", v); }
    public void setSearchOrg(boolean v) { b.putBoolean("searchOrg", v); }
    public boolean isSearchOrg() { return flag("searchOrg", false); }
    public void setShowCompanyFilter(boolean v) { b.putBoolean("showCompanyFilter", v); }
    public void setShowMe(boolean v) { b.putBoolean("showMe", v); }
    /**
     * Defaults to true, so showMe has to be set to false explicitly to turn it off.
     */
    public boolean isShowMe() { return flag("showMe", true); }
    public void setUseBlacklist(boolean v) { b.putBoolean("useBlacklist", v); }
    public void setSearchInGroup(boolean v) { b.putBoolean("searchInGroup", v); }
    public void setNotFinishItself(boolean v) { b.putBoolean("notFinishItself", v); }
    /**
     * openGroupRecords in SearchItemClickListener sets this to limit chat-record hits to one
     * group; it reads as null when never set.
     */
    public void setGroupId(String v) { b.putString("groupId", v); }
    public String getGroupId() { return b.getString("groupId"); }
    public void setGroupName(String v) { b.putString("groupName", v); }
    public String getGroupName() { return b.getString("groupName"); }

    public void setKeyword(String v) { b.putString("keyword", v); }
    public String getKeyword() { return b.getString("keyword"); }

    // picking
    public void setSelectMode(boolean v) { b.putBoolean("selectMode", v); }
    public boolean isSelectMode() { return flag("selectMode", false); }
    public void setMultiSelect(boolean v) { b.putBoolean("multiSelect", v); }
    /**
     * When true, ContactSelector toggles a tapped person instead of finishing the page with that
     * person.
     */
    public boolean isMultiSelect() { return flag("multiSelect", false); }
    public void setConfirmToEnd(boolean v) { b.putBoolean("confirmToEnd", v); }
    public boolean isConfirmToEnd() { return flag("confirmToEnd", false); }
    /** The forward picker's pick mode: a tapped group goes back to the picker. */
    public void setPickMode(boolean v) { b.putBoolean("pickMode", v); }
    public boolean isPickMode() { return flag("pickMode", false); }
    /** The intent that a confirmed pick goes back with, when not confirm-to-end. */
    public void setSourceIntent(Intent v) { b.putParcelable("targetParam", v); }
    public Intent getTargetParam() { return b.getParcelable("targetParam"); }
    /** The screen that opened this one; its "more" pages close it when cancelled. */
    public void setSourceTag(String v) { b.putString("sourceTag", v); }
    public String getSourceTag() { return b.getString("sourceTag"); }

    /** Results already found, shown at once (a "more" page gets its row's results). */
    public void setPresetResults(List<SearchItem> v) {
        // A fresh ArrayList is stored because the Bundle needs a Serializable, and it keeps later
        // changes to the caller's list out. Passing null stores a null value under the key.
        b.putSerializable("presetResults", v == null ? null : new ArrayList<>(v));
    }

    @SuppressWarnings("unchecked")
    public List<SearchItem> getPresetResults() { return (List<SearchItem>) b.getSerializable("presetResults"); }

    /** A copy (the "more" pages get their own). */
    public SearchParam copy() {
        // new Bundle(b) is a shallow copy: flags and strings are independent, but the stored
        // Intent and preset list are the same objects in both copies.
        return new SearchParam(new Bundle(b));
    }

    // the page
    public void setShowSearchBox(boolean v) { b.putBoolean("showSearchBox", v); }
    public boolean isSearchBoxShown() { return flag("showSearchBox", true); }
    public void setAutoFocus(boolean v) { b.putBoolean("autoFocus", v); }
    public void setShowFilter(boolean v) { b.putBoolean("showFilter", v); }
    public void setShowResultCount(boolean v) { b.putBoolean("showResultCount", v); }
    public void setShowTips(boolean v) { b.putBoolean("showTips", v); }
    public void setShowRecent(boolean v) { b.putBoolean("showRecent", v); }
    public void setShowHistory(boolean v) { b.putBoolean("showHistory", v); }
    public boolean isShowHistory() { return flag("showHistory", false); }
    public void setShowEmptyState(boolean v) { b.putBoolean("showEmptyState", v); }
    public boolean isShowEmptyState() { return flag("showEmptyState", false); }
    public void setTipBgShown(boolean v) { b.putBoolean("tipBgShown", v); }
    public boolean isTipBgShown() { return flag("tipBgShown", false); }
    /** Searches only what the page holds, not the server. */
    public void setLocalOnly(boolean v) { b.putBoolean("localOnly", v); }
    public boolean isLocalOnly() { return flag("localOnly", false); }
    /**
     * The inverse of isLocalOnly, so both read the single localOnly key.
     */
    public boolean isRemoteSearch() { return !isLocalOnly(); }
    public void setFullSearch(boolean v) { b.putBoolean("fullSearch", v); }
    public boolean isFullSearch() { return flag("fullSearch", false); }
    // what the forward picker's search offers
    public void setSearchFileHelper(boolean v) { b.putBoolean("searchFileHelper", v); }
    public void setSearchRecent(boolean v) { b.putBoolean("searchRecent", v); }
    public void setShowHeader(boolean v) { b.putBoolean("showHeader", v); }
    public void setShowExtFriend(boolean v) { b.putBoolean("showExtFriend", v); }
    public void setShowFiles(boolean v) { b.putBoolean("showFiles", v); }
    public void setForwardMode(boolean v) { b.putBoolean("forwardMode", v); }
    public boolean isForwardMode() { return flag("forwardMode", false); }
    public void setShowForwardWarning(boolean v) { b.putBoolean("showForwardWarning", v); }
    public void setAppId(String v) { b.putString("appId", v); }
    /**
     * Stored under "loadMore" and read by isLoadMoreEnabled with a default of true, so load-more
     * stays on unless set to false.
     */
    public void setLoadMoreEnabled(boolean v) { b.putBoolean("loadMore", v); }
    public boolean isShowHeader() { return flag("showHeader", false); }
    // file search's page
    public String getSearchFrom() { return b.getString("searchFrom"); }
    public void setCacheResult(boolean v) { b.putBoolean("cacheResult", v); }
    public boolean isCacheResult() { return flag("cacheResult", false); }
    public void setContactSearch(boolean v) { b.putBoolean("contactSearch", v); }
    public boolean isContactSearch() { return flag("contactSearch", false); }
    public void setEnterSearch(boolean v) { b.putBoolean("enterSearch", v); }
    public boolean isEnterSearch() { return flag("enterSearch", false); }
    public boolean isFromChat() { return flag("fromChat", false); }
    public boolean isLoadMoreEnabled() { return flag("loadMore", true); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeBundle carries every key, so adding a key needs no change here or in CREATOR.
        out.writeBundle(b);
    }

    public static final Creator<SearchParam> CREATOR = new Creator<SearchParam>() {
        @Override
        public SearchParam createFromParcel(Parcel in) {
            // Reading with this class's loader lets the Bundle later unpack the nested Intent and
            // the serialized preset list.
            return new SearchParam(in.readBundle(SearchParam.class.getClassLoader()));
        }

        @Override
        public SearchParam[] newArray(int size) {
            return new SearchParam[size];
        }
    };
}
