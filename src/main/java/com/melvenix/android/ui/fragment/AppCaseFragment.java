/*
 * Lists application cases in a ListView with a fixed header and a load-more footer. loadCases runs
 * AccountHelper.getCaseList as a MessageLoader task and keeps its id in requestId, so a newer load
 * or onDetach can cancel it. On success the results are copied into caseList and CaseAdapter is
 * notified. Both success and failure set the footer to TheEnd and show the no-data view when the
 * adapter is empty. Tapping a row opens the case's detailView page with its title.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.domain.CaseItem;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.MessageLoader.TaskCallback;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.CaseAdapter;
import com.melvenix.android.ui.view.LoadMoreFooter;
import com.melvenix.android.ui.view.LoadMoreFooter.LoadState;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.client.R;
import com.galvonex.account.login.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用案例
 */
@Deprecated
public class AppCaseFragment extends KDBaseFragment {

    private ListView caseListView;
    private LoadMoreFooter footerLoader;

    private List<CaseItem> caseList;
    private CaseAdapter caseAdapter;

    private View noDataView;
    /**
     * -1 until the first request starts; loadCases and onDetach cancel whatever id is stored.
     */
    private int requestId = -1;

    private void initViews(View contentView) {
        noDataView = contentView.findViewById(R.id.app_case_nodata);

        caseListView = (ListView) contentView.findViewById(R.id.app_case_listview);
        View header = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
        // false marks the header unselectable, but it still counts in list positions, which
        // onItemClick corrects for.
        caseListView.addHeaderView(header, null, false);
        footerLoader = new LoadMoreFooter(mActivity);
        caseListView.addFooterView(footerLoader.getView());

        caseList = new ArrayList<CaseItem>();
        caseAdapter = new CaseAdapter(mActivity, caseList);
        caseListView.setAdapter(caseAdapter);
    }

    private void loadCases() {
        // Any request still in flight is dropped before a new one starts, so two loads never both
        // fill caseList. This matters because loadCases runs from both onAttach and
        // onActivityCreated.
        MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
        noDataView.setVisibility(View.GONE);
        footerLoader.setState(LoadState.Loading);
        requestId = MessageLoader.execute(null, new TaskCallback() {
            // fetchCases stores its result here and applyResult reads it on success, so these
            // callbacks share state through this field; each loadCases call creates a fresh
            // callback and field.
            List<CaseItem> caseItems = null;

            @Override
            public void run(Object taskId) throws AbsException {
                fetchCases((String) taskId);
            }

            @Override
            public void fail(Object putBack1, AbsException e) {
                onEnd((String) putBack1, e);
            }

            @Override
            public void success(Object taskId) {
                applyResult((String) taskId);
            }

            public void onEnd(String putBack1, AbsException e) {
                footerLoader.setState(LoadState.TheEnd);
                // A failure keeps whatever rows are already shown; for example a failed first load
                // leaves the adapter empty, so the no-data view appears.
                noDataView.setVisibility(caseAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }

            public void applyResult(String putBack) {
                // A null result keeps the previous rows, but the footer still ends and the empty
                // check still runs.
                if (caseItems != null) {
                    caseList.clear();
                    caseList.addAll(caseItems);
                    caseAdapter.notifyDataSetChanged();
                }
                footerLoader.setState(LoadState.TheEnd);
                noDataView.setVisibility(caseAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            }

            public void fetchCases(String putBack) throws AbsException {
                caseItems = AccountHelper.getCaseList();
            }
        });
    }

    private void setupListeners() {
        caseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with one header, tapping the first case gives position 1, which maps to
                // index 0.
                CaseItem item = (CaseItem) caseAdapter.getItem(position - caseListView.getHeaderViewsCount());
                if (item != null) {
                    ActivityHelper.openWebPage(mActivity, item.detailView, item.title);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadCases();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_app_case, container, false);
        initViews(view);
        setupListeners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the stored request so a pending load is dropped along with the fragment.
        MessageLoader.getInstance().getTaskManager().cancelTask(requestId, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getView() != null) // before onCreateView there are no views to fill
            loadCases();
    }

}
