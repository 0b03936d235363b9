package com.galvonex.ui.search;

import android.os.Parcel;
import android.os.Parcelable;

/** What the search screen looks for and how it picks (sent as the extra "search_param"). */
public class SearchParam implements Parcelable {
    private boolean showCompanyFilter;
    private int searchType;
    private boolean searchPerson;
    private boolean multiSelect;
    private boolean searchGroup;
    private boolean selectMode;
    private boolean searchApp;
    private boolean showMe;
    private boolean searchMessage;
    private boolean searchFile;
    private boolean useBlacklist;
    private boolean fromConcernPersons;
    private boolean searchPublicAccount;
    private boolean searchHistory;
    private boolean searchOrg;

    public SearchParam() {
    }

    public void setShowCompanyFilter(boolean v) { showCompanyFilter = v; }
    public void setSearchType(int v) { searchType = v; }
    public void setSearchPerson(boolean v) { searchPerson = v; }
    public void setMultiSelect(boolean v) { multiSelect = v; }
    public void setSearchGroup(boolean v) { searchGroup = v; }
    public void setSelectMode(boolean v) { selectMode = v; }
    public void setSearchApp(boolean v) { searchApp = v; }
    public void setShowMe(boolean v) { showMe = v; }
    public void setSearchMessage(boolean v) { searchMessage = v; }
    public void setSearchFile(boolean v) { searchFile = v; }
    public void setUseBlacklist(boolean v) { useBlacklist = v; }
    public void setFromConcernPersons(boolean v) { fromConcernPersons = v; }
    public void setSearchPublicAccount(boolean v) { searchPublicAccount = v; }
    public void setSearchHistory(boolean v) { searchHistory = v; }
    public void setSearchOrg(boolean v) { searchOrg = v; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(searchType);
        out.writeBooleanArray(new boolean[]{showCompanyFilter, searchPerson, multiSelect, searchGroup, selectMode,
                searchApp, showMe, searchMessage, searchFile, useBlacklist, fromConcernPersons, searchPublicAccount,
                searchHistory, searchOrg});
    }

    public static final Creator<SearchParam> CREATOR = new Creator<SearchParam>() {
        @Override
        public SearchParam createFromParcel(Parcel in) {
            SearchParam p = new SearchParam();
            p.searchType = in.readInt();
            boolean[] b = new boolean[14];
            in.readBooleanArray(b);
            p.showCompanyFilter = b[0];
            p.searchPerson = b[1];
            p.multiSelect = b[2];
            p.searchGroup = b[3];
            p.selectMode = b[4];
            p.searchApp = b[5];
            p.showMe = b[6];
            p.searchMessage = b[7];
            p.searchFile = b[8];
            p.useBlacklist = b[9];
            p.fromConcernPersons = b[10];
            p.searchPublicAccount = b[11];
            p.searchHistory = b[12];
            p.searchOrg = b[13];
            return p;
        }

        @Override
        public SearchParam[] newArray(int size) {
            return new SearchParam[size];
        }
    };
}
