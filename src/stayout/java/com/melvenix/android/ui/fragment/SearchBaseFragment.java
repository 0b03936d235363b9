/*
 * Runs a search screen whose behaviour is set by public setters before onCreateView, which copies
 * those flags into the result adapter and the SearchTask, so later setter calls do not reach them.
 * Typing goes through the text watcher in setupListeners, which stores the trimmed keyword and
 * calls the onSearchTextChanged hook; startSearch then sends per-type requests through
 * SearchDispatcher. Their callbacks land in onSearchResult or onSearchFailed, which share the
 * per-type loading flags, page counters and result lists, and merge groups into the adapter.
 * Results are dropped whenever their keyword no longer equals searchKeyword. Item clicks are
 * routed by the item's searchType to detail screens, message views, forwarding, selection or a
 * returned result. An app-status receiver is registered with the bus in onCreate and unregistered
 * in onDestroy.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.domain.SearchMessageItem;
import com.melvenix.android.event.AppPortalEvent;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.ui.adapter.SearchResultAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.notifier.EventNotifier;
import com.melvenix.android.ui.view.EmptyStateView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.SearchDispatcher;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.ShareMessage;
import com.dornemex.eas.eclite.search.SearchTask;
import com.dornemex.eas.eclite.search.SearchTaskManager;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.dornemex.eas.eclite.ui.utils.StringHelper;
import com.galvonex.im.forward.ForwardHelper;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.ui.adapter.SearchHistoryAdapter;
import com.galvonex.ui.contract.SearchHost;
import com.galvonex.ui.presenter.SearchHistoryStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds three kinds of state: configuration flags filled by setters, view references filled in
 * onCreateView, and per-type result lists that onSearchResult and the app-status handlers rewrite.
 */
@Deprecated
public class SearchBaseFragment extends KDBaseFragment implements EventNotifier.ChangeListener<AppPortalEvent>, SearchHost {

	protected View mEmptyView;
	protected ImageView clearButton;
	protected View searchBoxLayout;
	protected TextView cancelButton;
	protected EditText searchEditText;
	protected View searchRootView;
	protected EmptyStateView emptyStateView;
	protected ListView mListView;

	/**
	 * Request id from SearchDispatcher.dispatch for a single-mode search. It stays -1 until the
	 * first dispatch, is passed back as the first argument of the next dispatch, and is cancelled
	 * in onDestroy.
	 */
	protected int currentRequestId = -1;

	/**
	 * Request ids used by the combined search (searchMode -1). Each starts at -1 and is cancelled
	 * in onDestroy together with currentRequestId.
	 */
	protected int chatRecordRequestId = -1;
	protected int contactRequestId = -1;
	protected int fileRequestId = -1;
	protected int extFriendRequestId = -1;
	protected int appRequestId = -1;

	/**
	 * Page numbers that startSearch reads for the matching mode (8, 3, 4, 6, 9). onSearchFailed
	 * decrements the matching one, so a failed page-1 request leaves the counter at 0.
	 */
	protected int chatRecordPage = 1;
	protected int groupPage = 1;
	protected int filePage = 1;
	protected int msgPage = 1;
	protected int appPage = 1;

	/**
	 * Each flag is set when a request of that type is dispatched and cleared when its result or
	 * failure arrives. The empty view appears only when the adapter is empty and the checked flags
	 * are all false.
	 */
	protected boolean chatRecordLoading = false;
	protected boolean groupLoading = false;
	protected boolean fileLoading = false;
	protected boolean otherLoading = false;
	protected boolean appLoading = false;

	/**
	 * Behaviour switches. Most are copied into the adapter or the SearchTask in onCreateView, so
	 * they must be set before the view is created.
	 */
	protected boolean groupSelectMode = false;
	protected boolean smartSearch = false;
	protected boolean enableAutoSearch = true;
	protected boolean skipNextSearch = false;
	protected boolean onlyExternal = false;
	protected boolean forwardMode = false;
	protected boolean groupPickResult = false;
	protected boolean allowMultiSelect = false;
	private boolean hideContacts = false;
	private boolean fullSearchMode = false;
	private boolean showEnterpriseGroup = false;
	private boolean isFromMessage = false;
	private boolean isFromCollection = false;
	protected boolean hasMore = true;
	/**
	 * Passed to the adapter in onCreateView. -1 is the value when no setter was called.
	 */
	protected int messageNumFound = -1;
	protected String mGroupId = null;
	private boolean isShowMe = false;
	/**
	 * The same list object the caller passed to setSelectedPersons. toggleSelectedPerson changes
	 * it in place, so getSelectedPersons and the caller see every change. It must be non-null
	 * whenever multiSelectMode is true, because the bottom bar reads its size.
	 */
	private List<Contact> selectedPersons;
	private boolean multiSelectMode = false;

	/**
	 * Items of searchType 5 that extractTopResults pulled out of a global result list. The merge
	 * code below adds them around the other groups.
	 */
	protected List<SearchItem> publicResults = null;
	/**
	 * Each *Results list holds a whole response for one type. The matching *Display list is what
	 * trimToPageSize returned for it: either the same list, or a subList view of its first
	 * pageSize items that shares storage with it.
	 */
	protected List<SearchItem> chatRecordResults = null;
	protected List<SearchItem> groupResults = null;
	protected List<SearchItem> fileResults = null;
	protected List<SearchItem> contactResults = null;
	protected List<SearchItem> chatRecordDisplay = null;
	protected List<SearchItem> groupDisplay = null;
	protected List<SearchItem> fileDisplay = null;
	protected List<SearchItem> contactDisplay = null;
	protected List<SearchItem> appResults = null;
	protected List<SearchItem> appDisplay = null;

	/**
	 * Shown in the adapter by onActivityCreated without running a search.
	 */
	protected List<SearchItem> initialResults = null;

	/**
	 * Numeric search type. -1 makes startSearch send the combined chat-record, file and app
	 * requests; initSearchTypeHeader sets 0, 1, 2, 3, 4 or 6 from searchType.
	 */
	protected int searchMode = -1;
	protected boolean hideSearchBox = false;
	private boolean historyDisabled = false;

	/**
	 * Current trimmed keyword. Every result callback compares its keyword with this field and
	 * ignores responses for older text.
	 */
	protected String searchKeyword = null;
	/**
	 * Global search shows no section headers, moves public-account items to the end and leaves the
	 * view unchanged on an empty result. The non-global path uses emptyStateView instead.
	 */
	protected boolean globalSearch = true;
	protected boolean showEmptyHint = false;

	protected SearchResultAdapter resultAdapter;
	private SearchHistoryAdapter historyAdapter;

	protected SearchTask searchTask;
	private SearchHistoryStore historyManager;
	private View historyLayout;
	private TextView clearHistoryView;
	private GridView historyGrid;

	/**
	 * Maximum number of items shown per type. 0 turns trimming off in trimToPageSize and is also
	 * passed to the SearchTask and to every dispatch.
	 */
	protected int pageSize = 0;
	/**
	 * When non-empty, this string picks searchMode and the icon in initSearchTypeHeader. It also
	 * shows the back button, leaves history unset up, and makes the cancel button send a
	 * broadcast.
	 */
	private String searchType;
	protected LinearLayout searchTipLayout;
	private HorizontalListView selectedPersonList;
	private SelectedPersonAdapter selectedPersonAdapter;

	private TextView confirmButton;

	private ImageView backButton;
	private TextView searchTipsView;
	/**
	 * Remembers that the file tip was shown, so showSearchTipOrList can show it again when the
	 * keyword is cleared.
	 */
	private boolean showFileTip = false;

	/**
	 * Registered with BusProvider in onCreate and unregistered in onDestroy, so its handler only
	 * runs while the fragment exists.
	 */
	private AppPortalReceiver appPortalReceiver = new AppPortalReceiver();

	/**
	 * Reacts to an app-status event. The first app in appResults with the same app id gets
	 * reqStatus 2, and then the app rows in the adapter are rebuilt from the updated list.
	 */
	private class AppPortalReceiver {

		@com.j.b.h
		public void onAppPortalModelChange(AppPortalEvent event) {
			// Nothing changes when no app search has produced results yet or the adapter has no
			// item list.
			if (event == null || event.getPortalModel() == null || resultAdapter.getItems() == null
					|| appResults == null) {
				return;
			}
			// The loop stops after the first match, so only one entry is updated even if ids
			// repeat.
			for (int i = 0; i < appResults.size(); i++) {
				if (appResults.get(i).getAppPortalModel().getAppId().equals(event.getPortalModel().getAppId())) {
					appResults.get(i).getAppPortalModel().reqStatus = 2;
					break;
				}
			}
			// The old display rows are removed before the list is recomputed, so the app rows are
			// replaced rather than added twice. They are added back at the end of the adapter's
			// items.
			resultAdapter.getItems().removeAll(appDisplay);
			appDisplay = trimToPageSize(appResults, pageSize);
			resultAdapter.getItems().addAll(appDisplay);
			resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registration here pairs with the unregister call in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getInstance().register(appPortalReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fag_search_common, container, false);
		searchRootView = v.findViewById(R.id.search_common_root);
		mEmptyView = v.findViewById(R.id.search_common_noresult);
		mEmptyView.setVisibility(View.GONE);
		mListView = (ListView) v.findViewById(R.id.search_listview);
		mListView.setVisibility(View.GONE);
		// Touching the list hides the soft keyboard. Returning false lets the list still scroll
		// and handle clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mActivity != null && mActivity.getCurrentFocus() != null) {
					((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		// Subclass hook that runs before the adapter and search task read the configuration
		// fields, so it can still change them.
		initBeforeViews();
		searchEditText = (EditText) v.findViewById(R.id.txtSearchedit);
		// Enter key-down saves a non-empty keyword to history (unless history is disabled or no
		// store exists) and hides the keyboard. Returning false leaves the key event to the
		// default handling.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					String keyword = searchEditText.getText().toString();
					if (!historyDisabled && searchEditText != null && !TextUtils.isEmpty(keyword)
							&& historyManager != null) {
						historyManager.saveHistory(keyword);
					}
					((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		resultAdapter = new SearchResultAdapter(mActivity);
		// Headers appear only in non-global search, and fullSearchMode turns them off again.
		// Example: globalSearch false with fullSearchMode true calls setShowHeader(true) and then
		// setShowHeader(false).
		resultAdapter.setShowHeader(!globalSearch);
		if (fullSearchMode) {
			resultAdapter.setShowHeader(!fullSearchMode);
		}
		resultAdapter.setForwardMode(forwardMode);
		resultAdapter.setShowEnterpriseGroup(showEnterpriseGroup);

		// The adapter receives the same selectedPersons reference that toggleSelectedPerson later
		// changes.
		resultAdapter.setMultiSelectMode(multiSelectMode);
		resultAdapter.setSelectedPersons(selectedPersons);

		resultAdapter.setMessageNumFound(messageNumFound);

		mListView.setAdapter(resultAdapter);

		searchBoxLayout = v.findViewById(R.id.search_common_searchbox);
		searchBoxLayout.setVisibility(hideSearchBox ? View.GONE : View.VISIBLE);
		if (hideSearchBox) {
			// 如果搜索框被隐藏，则需要禁止编辑框自动获取焦点
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} else if (!TextUtils.isEmpty(searchKeyword)) {
			// 如果搜索框不隐藏且传了搜索关键字进来，则保持软键盘状态不变
			mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		}

		// The searchBtn view is reused as a Cancel button.
		cancelButton = (TextView) v.findViewById(R.id.searchBtn);
		cancelButton.setText(R.string.btn_cancel);
		cancelButton.setVisibility(View.VISIBLE);

		clearButton = (ImageView) v.findViewById(R.id.search_header_clear);
		// Clearing the text fires the text watcher from setupListeners with an empty keyword,
		// which stops searching and resets the adapter. The history is then shown unless disabled.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				if (historyManager != null) {
					historyManager.showHistory(!historyDisabled);
				}
			}
		});

		// Always finishes the hosting activity. Only a type-scoped search (searchType set) also
		// sends the "finish_search_activity" broadcast through the application context.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				if (!TextUtils.isEmpty(searchType)) {
					MelvenixApplication.getContext().sendBroadcast(new Intent("finish_search_activity"));
				}
			}
		});

		// Results are posted to the list view's queue so that views are only touched there. A
		// result is applied only if its keyword still equals searchKeyword, so a slow reply for
		// earlier text cannot replace newer results.
		searchTask = new SearchTask(new SearchTask.ResultCallback() {

			@Override
			public void onResult(final List<SearchItem> results, final String keyword) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						if (keyword.equals(searchKeyword)) {
							resultAdapter.setKeyword(keyword);
							if (globalSearch) {
								// In global search the public-account items are removed and
								// appended again, which moves them to the end. Example: [A(type
								// 0), P(type 5), B(type 2)] gives publicResults [P] and results
								// [A, B, P].
								publicResults = extractTopResults(results);
								if (publicResults != null) {
									results.addAll(publicResults);
								}
							}
							resultAdapter.setData(results);
							// A non-empty result shows the list scrolled to the top. An empty
							// result in global search changes no visibility; in non-global search
							// it shows either the empty-state hint or the plain empty view.
							if (results != null && !results.isEmpty()) {
								if (emptyStateView != null) {
									emptyStateView.hide();
								}
								mEmptyView.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mListView.setSelection(0);
							} else if (!globalSearch) {
								if (emptyStateView != null) {
									if (showEmptyHint) {
										emptyStateView.showEmpty(keyword);
									} else {
										if (historyLayout != null) {
											historyLayout.setVisibility(View.GONE);
										}
										mEmptyView.setVisibility(View.VISIBLE);
										mListView.setVisibility(View.GONE);
									}
								} else {
									if (historyLayout != null) {
										historyLayout.setVisibility(View.GONE);
									}
									mEmptyView.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}
							}
							// The hook runs for every result that matches the current keyword,
							// including empty ones.
							onSearchResultsLoaded(keyword);
						}
					}
				});
			}
		});
		// Values are copied now, so setter calls after onCreateView do not reach the task.
		searchTask.setUseLocalCache(useLocalCache);
		searchTask.setIncludeDisabled(includeDisabled);
		searchTask.setPageSize(pageSize);
		searchTask.setSmartSearch(smartSearch);
		searchTask.setEnableAutoSearch(enableAutoSearch);
		searchTask.setOnlyExternal(onlyExternal);
		searchTask.setShowMe(isShowMe);

		// The task starts 250 ms after the view is created, posted through the list view.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				searchTask.start();
			}
		}, 250);

		// Only non-global search gets an EmptyStateView. Every other use checks for null.
		if (!globalSearch) {
			emptyStateView = new EmptyStateView(mActivity, v, searchEditText, EmptyStateView.MODE_SEARCH, false);
		}

		setupListeners();

		v.findViewById(R.id.search_common_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With history disabled, tapping the content area closes the screen; with history
				// shown the tap does nothing.
				if (historyDisabled) {
					mActivity.finish();
				}
			}
		});

		// The tip layout starts visible only in global search.
		searchTipLayout = (LinearLayout) v.findViewById(R.id.search_tip_bg);
		searchTipLayout.setVisibility(globalSearch ? View.VISIBLE : View.GONE);

		// initExtraViews runs after listeners are set. The history, type header and bottom bar are
		// set up last.
		initExtraViews();
		initHistoryView(v);
		initSearchTypeHeader(v);
		initBottomSelectPersons(v);

		return v;
	}

	/**
	 * Used only in multi-select mode. It shows the bottom bar, gives the list a 50 dp bottom
	 * margin so the bar sits below the last row, and fills the bar from selectedPersons. In the
	 * other mode the bar is simply hidden.
	 */
	private void initBottomSelectPersons(View v) {
		if (multiSelectMode) {
			v.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
			params.setMargins(0, 0, 0, DensityUtils.dipToPx(mActivity, 50f));
			mListView.setLayoutParams(params);
			confirmButton = (TextView) v.findViewById(R.id.confirm_btn);
			selectedPersonList = (HorizontalListView) v.findViewById(R.id.hlv_selected_person);

			// 用横向列表显示已选中的人员
			selectedPersonAdapter = new SelectedPersonAdapter(mActivity, selectedPersons);
			selectedPersonList.setAdapter(selectedPersonAdapter);
			selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The position is checked against the current list size before the lookup.
					if (position < selectedPersons.size()) {
						Contact p = selectedPersons.get(position);
						if (p != null) {
							// The person is already in the list, so toggling with select=false
							// removes them.
							toggleSelectedPerson(p, false);
						}
					}
				}
			});

			// The label is the start text followed by the count in parentheses, e.g. three
			// selections append "(3)". With no selections the plain text is shown and the button
			// is disabled.
			if (selectedPersons.size() > 0) {
				confirmButton.setText(ResourceHelper.getString(R.string.search_btn_start_text)
						+ "(" + selectedPersons.size() + ")");
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setText(ResourceHelper.getString(R.string.search_btn_start_text));
				confirmButton.setEnabled(false);
			}

			// Ends the search with a result only when the host is a SearchCommonActivity; any
			// other host ignores the tap.
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity != null && mActivity != null) {
						if (mActivity instanceof SearchCommonActivity) {
							SearchCommonActivity searchMajorActivity = (SearchCommonActivity) mActivity;
							searchMajorActivity.finishWithResult(true);
						}
					}
				}
			});
		} else {
			v.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
		}
	}

	/**
	 * Maps searchType to searchMode and the edit-box icon: contacts 0, ext friend 1, group 2, chat
	 * record 3, file 4, light app 6. Any non-empty type shows the back button. An unknown type
	 * leaves searchMode as it was and sets no icon.
	 */
	private void initSearchTypeHeader(View v) {
		searchTipsView = (TextView) v.findViewById(R.id.search_tips);

		backButton = (ImageView) v.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mActivity != null) {
					mActivity.finish();
				}
			}
		});
		backButton.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(searchType)) {
			backButton.setVisibility(View.VISIBLE);
			switch (searchType) {
				case "search_contacts":
					searchMode = 0;
					setSearchIconDrawable(R.drawable.search_colleague_small);
					break;
				case "search_group":
					searchMode = 2;
					setSearchIconDrawable(R.drawable.search_group_small);
					break;
				case "search_file":
					searchMode = 4;
					// showFileTip lets showSearchTipOrList bring the tip back after the keyword is
					// cleared.
					searchTipsView.setVisibility(View.VISIBLE);
					showFileTip = true;
					searchTipsView.setText(R.string.search_tip_file_name_user_name);
					setSearchIconDrawable(R.drawable.search_files_small);
					break;
				case "search_chat_record":
					searchMode = 3;
					setSearchIconDrawable(R.drawable.search_chathistory_small);
					break;
				case "search_light_app":
					searchMode = 6;
					setSearchIconDrawable(R.drawable.search_app_small);
					break;
				case "search_ext_friend":
					searchMode = 1;
					setSearchIconDrawable(R.drawable.search_businessfriend_small);
					break;
				default:
					break;
			}
		}

	}

	/**
	 * History is set up only for the unscoped search (empty searchType). Otherwise historyManager
	 * and historyLayout stay null, and every use of them checks for null.
	 */
	private void initHistoryView(View v) {
		if (TextUtils.isEmpty(searchType)) {
			historyManager = new SearchHistoryStore();
			historyManager.setHost(this);
			historyLayout = v.findViewById(R.id.search_history_layout);
			clearHistoryView = (TextView) v.findViewById(R.id.clear_history);
			clearHistoryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					historyManager.clearHistory();
				}
			});

			historyGrid = (GridView) v.findViewById(R.id.gridview);

			// Each history item carries its keyword in the search_history_item tag. setText below
			// fires the text watcher from setupListeners before the following lines run.
			historyAdapter = new SearchHistoryAdapter(mActivity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setHistoryVisible(false);
					String k = (String) v.getTag(R.id.search_history_item);
					k = k.trim();
					searchEditText.setText(k);
					searchEditText.setSelection(k.length());
					searchKeyword = k;
					resultAdapter.setKeyword(k);
					// A non-empty keyword shows the list and starts the search hook, unless
					// skipNextSearch consumes this one change. An empty keyword stops the task
					// manager and resets the adapter.
					if (k.length() > 0) {
						showSearchTipOrList(false);
						if (skipNextSearch) {
							skipNextSearch = false;
						} else {
							onSearchTextChanged(k);
						}
					} else {
						mEmptyView.setVisibility(View.GONE);
						showSearchTipOrList(true);
						SearchTaskManager.getInstance().stop();
						resultAdapter.reset();
					}
				}
			});

			historyGrid.setAdapter(historyAdapter);
		}
	}

	/**
	 * Handles a forward or share tap. A person item (group null) with an appId extra goes to
	 * DialogShareChoiceActivity; without it, a confirm dialog is shown and the message is shared
	 * on OK. A group item with an appId opens the group chat; without it, the group is forwarded
	 * as the only target.
	 */
	private void shareSearchResult(SearchItem info) {
		String TAG_APP_ID = "appId";
		String appId = mActivity.getIntent().getStringExtra(TAG_APP_ID);

		if (info.group == null) {// 个人
			if (mActivity != null) {
				if (!StringHelper.isNullOrEmpty(appId)) {
					Intent intent = mActivity.getIntent();
					// Adds userId to the activity's own launch intent and reuses that intent to
					// start the choice screen with request code 1.
					intent.putExtra("userId", info.person.id);
					intent.setClass(mActivity, DialogShareChoiceActivity.class);
					mActivity.startActivityForResult(intent, 1);
					mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					String title = ResourceHelper.getString(R.string.dialog_search_btn_title)
							+ info.person.name;
					DialogUtils.showConfirmDialog(mActivity, "", info.person.photoUrl, -1, null, title,
							ResourceHelper.getString(R.string.btn_dialog_cancel), null,
							ResourceHelper.getString(R.string.btn_dialog_ok), new ConfirmDialog.ConfirmListener() {

								@Override
								public void onButtonClick(View v) {
									// The share data comes from the activity's intent extras. The
									// merge group type falls back to 1 when that extra is absent.
									if (mActivity != null) {
										ShareMessage shareMessage = (ShareMessage) mActivity
												.getIntent().getSerializableExtra(
														"ShareMsg");
										List shareMergeMessageList = (List) mActivity
												.getIntent()
												.getSerializableExtra(
														"ShareMergeMsgs");
										String shareMergeMsgGroupName = mActivity
												.getIntent().getStringExtra(
														"ShareMergeMsgGroupName");
										String shareMergeMsgGroupId = mActivity
												.getIntent().getStringExtra(
														"shareMergeMsgGroupId");
										int shareMergeMsgGroupType = mActivity
												.getIntent()
												.getIntExtra(
														"shareMergeMsgGroupType",
														1);
										ActivityNav.shareMessage(mActivity,
												shareMessage, info.person.id,
												shareMergeMessageList,
												shareMergeMsgGroupId,
												shareMergeMsgGroupName,
												shareMergeMsgGroupType,
												false);
									}
								}
							});
				}
			}
		} else {
			if (!StringHelper.isNullOrEmpty(appId)) {// 带 appId 时直接打开群聊
				ActivityNav.openGroupChat(mActivity, info.group);
			} else {
				List<ForwardTarget> selectedList = new ArrayList<>();
				selectedList.add(info.group);
				ForwardHelper.forward(mActivity, selectedList, mActivity.getIntent());
			}

		}
	}

	// 从搜索结果中取出公共号条目（searchType 为 5）并按原顺序返回，同时从原列表移除
	private List<SearchItem> extractTopResults(List<SearchItem> results) {
		// An empty or null input gives null rather than an empty list, and callers check for that.
		if (results == null || results.isEmpty()) {
			return null;
		}
		List<SearchItem> publicGroups = new ArrayList<SearchItem>();
		// The loop runs backward so that removing an item does not shift items not yet visited.
		// Inserting at index 0 keeps the original order, e.g. P1 at 2 and P2 at 5 give [P1, P2].
		// The caller's list is changed.
		for (int i = results.size() - 1; i >= 0; i--) {
			SearchItem item = results.get(i);
			if (item == null) {
				continue;
			}
			if (item.searchType == 5) {
				publicGroups.add(0, item);
				results.remove(item);
			}
		}
		return publicGroups;
	}

	/**
	 * Adds the person at the front when absent. When present, removes them only if select is
	 * false, and every call here passes false, so each tap toggles. A null person that is not in
	 * the list is ignored. Both adapters are then refreshed and the confirm label updated;
	 * confirmButton exists only after initBottomSelectPersons ran in multi-select mode.
	 */
	private void toggleSelectedPerson(Contact person, boolean select) {
		if (selectedPersons.contains(person)) {
			if (!select) {
				int removeIndex = selectedPersons.indexOf(person);
				selectedPersons.remove(removeIndex);
			}
		} else {
			if (person != null) {
				selectedPersons.add(0, person);
			}
		}

		selectedPersonAdapter.notifyDataSetChanged();

		if (selectedPersons.size() > 0) {
			confirmButton.setText(ResourceHelper.getString(R.string.search_btn_start_text)
					+ "(" + selectedPersons.size() + ")");
			confirmButton.setEnabled(true);
		} else {
			// With no selections left the plain label is restored and the button disabled.
			confirmButton.setText(R.string.search_btn_start_text);
			confirmButton.setEnabled(false);
		}

		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
	 * minimum size. The padding of 12 is in raw pixels.
	 */
	private void setSearchIconDrawable(int resId) {
		Drawable drawable = mActivity.getResources().getDrawable(resId);
		searchEditText.setCompoundDrawablePadding(12);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		searchEditText.setCompoundDrawables(drawable, null, null, null);
	}

	/* ================= Getter & Setter ======================================= */
	public List<SearchItem> getChatRecordResults() {
		return chatRecordResults;
	}

	public List<SearchItem> getGroupResults() {
		return groupResults;
	}

	public List<SearchItem> getFileResults() {
		return fileResults;
	}

	public List<SearchItem> getContactResults() {
		return contactResults;
	}

	public List<SearchItem> getAppResults() {
		return appResults;
	}

	public List<Contact> getSelectedPersons() {
		return selectedPersons;
	}

	/**
	 * Subclass hook run at the start of view creation; empty here.
	 */
	protected void initBeforeViews() {
	};

	/**
	 * Subclass hook run after listeners are set and before history and header setup; empty here.
	 */
	protected void initExtraViews() {
	};

	@Override
	public SearchHistoryAdapter getHistoryAdapter() {
		return historyAdapter;
	}

	/**
	 * Opens a new SearchCommonActivity with fixed extras. The switch has only a default branch, so
	 * every view id takes this path. returningFromSearch makes the next onResume show the history
	 * again.
	 */
	private View.OnClickListener openSearchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int resId = v.getId();
			Intent i = null;
			switch (resId) {
			default:
				i = new Intent();
				i.setClass(mActivity, SearchCommonActivity.class);
				i.putExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);
				i.putExtra("bundle_show_quick_chat", true);
				i.putExtra("BUNDLE_SEARCH_ALL", false);
				i.putExtra("bundle_search_ext_person", false);
				i.putExtra("bundle_save_search_history", true);

				returningFromSearch = true;
				mActivity.startActivity(i);
			}
		}
	};

	/**
	 * Set before launching a nested search and cleared by onResume once history has been shown
	 * again.
	 */
	private boolean returningFromSearch = false;

	/**
	 * Called after every accepted SearchTask result; empty here.
	 */
	protected void onSearchResultsLoaded(String keyword) {
	};

	/**
	 * Called when the trimmed keyword becomes non-empty and no skip is pending. The base class
	 * does nothing, so searching starts only if a subclass does it here.
	 */
	protected void onSearchTextChanged(String keyword) {
	};

	/**
	 * Picks the page counter for the current mode and marks that type as loading; modes without a
	 * case use page 1. Mode 6 is dispatched with the current user's open_eid and no mode argument.
	 * Other modes use mGroupId and searchMode. -1 sends three requests (types 3, 4 and apps), all
	 * with page 1.
	 */
	protected void startSearch(final String queryString) {
		int page = 1;
		switch (searchMode) {
			case 8:
				page = groupPage;
				groupLoading = true;
				break;
			case 3:
				page = chatRecordPage;
				chatRecordLoading = true;
				break;
			case 4:
				fileLoading = true;
				page = filePage;
				break;
			case 6:
				appLoading = true;
				page = appPage;
				break;
			case 9:
				page = msgPage;
				break;
			default:
				break;
		}

		if (searchMode != -1) {
			if (searchMode == 6) {
				appRequestId = SearchDispatcher.dispatch(appRequestId, CurrentUserHolder.get().open_eid, queryString, page,
						pageSize, new SearchDispatcher.SearchResultCallback() {
							@Override
							public void onResult(String keyword, List<SearchItem> items, boolean hasmore) {
								onSearchResult(keyword, 6, items, hasmore);
							}

							@Override
							public void onError(String keyword) {
								onSearchFailed(6, keyword);
							}
						});
			} else {
				// The callbacks read searchMode when the reply arrives, not when it was sent, so a
				// mode change in between routes the reply to the new mode.
				currentRequestId = SearchDispatcher.dispatch(currentRequestId, mGroupId, queryString, page, searchMode,
						pageSize, new SearchDispatcher.SearchResultCallback() {
							@Override
							public void onResult(String keyword, List<SearchItem> items, boolean hasmore) {
								onSearchResult(keyword, searchMode, items, hasmore);
							}

							@Override
							public void onError(String keyword) {
								onSearchFailed(searchMode, keyword);
							}
						});
			}

		} else {
			// The combined search sets the loading flags for chat records and files before their
			// requests go out.
			chatRecordLoading = true;
			fileLoading = true;

			chatRecordRequestId = SearchDispatcher.dispatch(chatRecordRequestId, mGroupId, queryString, page,
					3, pageSize, new SearchDispatcher.SearchResultCallback() {
						@Override
						public void onResult(String keyword, List<SearchItem> items, boolean hasmore) {
							onSearchResult(keyword, 3, items, hasmore);
						}

						@Override
						public void onError(String keyword) {
							onSearchFailed(3, keyword);

						}
					});

			fileRequestId = SearchDispatcher.dispatch(fileRequestId, mGroupId, queryString, page, 4,
					pageSize, new SearchDispatcher.SearchResultCallback() {
						@Override
						public void onResult(String keyword, List<SearchItem> items, boolean hasmore) {
							onSearchResult(keyword, 4, items, hasmore);
						}

						@Override
						public void onError(String keyword) {
							onSearchFailed(4, keyword);

						}
					});

			appRequestId = SearchDispatcher.dispatch(appRequestId, CurrentUserHolder.get().open_eid, queryString, page,
					pageSize, new SearchDispatcher.SearchResultCallback() {
						@Override
						public void onResult(String keyword, List<SearchItem> items, boolean hasmore) {
							onSearchResult(keyword, 6, items, hasmore);

						}

						@Override
						public void onError(String keyword) {
							onSearchFailed(6, keyword);

						}
					});
		}

	}

	/**
	 * 添加搜索结果的分组
	 */
	protected void onSearchResult(String keyword, int searchType, List<SearchItem> results, boolean hasMore) {

		switch (searchType) {
			case 3:
				chatRecordLoading = false;
				break;
			case 4:
				fileLoading = false;
				break;
			case 6:
				appLoading = false;
				break;
			case 8:
				groupLoading = false;
				break;

			default:
				break;
		}

		if (searchKeyword == null || !searchKeyword.equals(keyword) || resultAdapter == null) {
			return;
		}

		if (results != null) {
			// 应用结果始终放在最后
			if (appResults != null && !appResults.isEmpty() && appPage == 1 && null != appDisplay
					&& !appDisplay.isEmpty() && resultAdapter.getItems() != null) {
				resultAdapter.addGroup(appDisplay);
			}

			switch (searchType) {
				// 先分配值
				case 6:
					// Apps already present in PortalDao get reqStatus 2, the same value the event
					// handlers set for an app.
					com.melvenix.android.dao.PortalDao dao = new com.melvenix.android.dao.PortalDao("");

					// 标记已添加过的应用
					for (int i = 0; i < results.size(); i++) {
						if (dao.findById("" + results.get(i).getAppPortalModel().getAppId()) != null) {
							results.get(i).getAppPortalModel().reqStatus = 2;
						}
					}

					// The previous app list is cleared before it is replaced by the new response.
					if (appResults != null) {
						appResults.clear();
						appResults = null;
					}
					appResults = results;
					appDisplay = trimToPageSize(appResults, pageSize);
					break;
				case 4:
					fileResults = results;
					fileDisplay = trimToPageSize(fileResults, pageSize);
					break;
				case 3:
					chatRecordResults = results;
					chatRecordDisplay = trimToPageSize(chatRecordResults, pageSize);
					break;
				case 9:
					contactResults = results;
					contactDisplay = trimToPageSize(contactResults, pageSize);
					break;
				case 8:
					groupResults = results;
					groupDisplay = trimToPageSize(groupResults, pageSize);
					break;
				default:
					break;
			}

			// Second pass: pure calls on the adapter. Example for type 3 with public, contact and
			// file lists all non-empty: addGroup(public), addGroup(contacts), addGroup(files),
			// appendGroup(chat), appendGroup(files), appendGroup(contacts), appendGroup(public).
			switch (searchType) {

				case 3:
					if (null != publicResults && !publicResults.isEmpty()) {
						resultAdapter.addGroup(publicResults);
						if (null != contactDisplay && !contactDisplay.isEmpty()) {
							resultAdapter.addGroup(contactDisplay);
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(chatRecordDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(chatRecordDisplay);
							}
							resultAdapter.appendGroup(contactDisplay);
						} else {
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(chatRecordDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(chatRecordDisplay);
							}

						}
						resultAdapter.appendGroup(publicResults);
					} else {
						if (null != contactDisplay && !contactDisplay.isEmpty()) {
							resultAdapter.addGroup(contactDisplay);
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(chatRecordDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(chatRecordDisplay);
							}
							resultAdapter.appendGroup(contactDisplay);
						} else {
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(chatRecordDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(chatRecordDisplay);
							}
						}

					}

					break;
				// File results mirror chat records without the file-in-file branch: public and
				// contacts are added first, then files, contacts and public are appended.
				case 4:
					if (null != publicResults && !publicResults.isEmpty()) {
						resultAdapter.addGroup(publicResults);
						if (null != contactDisplay && !contactDisplay.isEmpty()) {
							resultAdapter.addGroup(contactDisplay);
							resultAdapter.appendGroup(fileDisplay);
							resultAdapter.appendGroup(contactDisplay);
						} else {
							resultAdapter.appendGroup(fileDisplay);
						}
						resultAdapter.appendGroup(publicResults);
					} else {
						if (null != contactDisplay && !contactDisplay.isEmpty()) {
							resultAdapter.addGroup(contactDisplay);
							resultAdapter.appendGroup(fileDisplay);
							resultAdapter.appendGroup(contactDisplay);
						} else {
							resultAdapter.appendGroup(fileDisplay);
						}

					}
					break;
				// App results add nothing here; the app lines before and after this switch handle
				// them.
				case 6:
					break;
				// Group results follow the same nesting as type 3, with groupDisplay in place of
				// chatRecordDisplay.
				case 8:
					if (null != publicResults && !publicResults.isEmpty()) {
						resultAdapter.addGroup(publicResults);
						if (null != contactDisplay && !contactDisplay.isEmpty()) {
							resultAdapter.addGroup(contactDisplay);
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(groupDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(groupDisplay);
							}
							resultAdapter.appendGroup(contactDisplay);
						} else {
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(groupDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(groupDisplay);
							}

						}
						resultAdapter.appendGroup(publicResults);
					} else {
						if (null != contactDisplay && !contactDisplay.isEmpty()) {
							resultAdapter.addGroup(contactDisplay);
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(groupDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(groupDisplay);
							}
							resultAdapter.appendGroup(contactDisplay);
						} else {
							if (null != fileDisplay && !fileDisplay.isEmpty()) {
								resultAdapter.addGroup(fileDisplay);
								resultAdapter.appendGroup(groupDisplay);
								resultAdapter.appendGroup(fileDisplay);
							} else {
								resultAdapter.appendGroup(groupDisplay);
							}
						}
					}
					break;
				// Type 9 is stored as contacts and appended, wrapped by the public group when
				// there is one.
				case 9:
					if (null != publicResults && !publicResults.isEmpty()) {
						resultAdapter.addGroup(publicResults);
						resultAdapter.appendGroup(contactDisplay);
						resultAdapter.appendGroup(publicResults);
					} else {
						resultAdapter.appendGroup(contactDisplay);
					}
					break;
				default:
					break;
			}

			if (appResults != null && !appResults.isEmpty() && appDisplay != null && !appDisplay.isEmpty()
					&& resultAdapter.getItems() != null) {
				resultAdapter.appendGroup(appDisplay);
			}

		}

		// The empty view appears only when nothing is shown and no type is still loading. Example:
		// empty chat records while files are loading keep the list visible.
		if (resultAdapter.getCount() <= 0 && !chatRecordLoading && !groupLoading && !fileLoading && !otherLoading
				&& !appLoading) {
			if (historyLayout != null) {
				historyLayout.setVisibility(View.GONE);
			}
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must be called before onCreateView in multi-select mode, because the bottom bar and the
	 * adapter take this reference there.
	 */
	public void setSelectedPersons(List<Contact> list) {
		selectedPersons = list;

	}

	public void setInitialResults(List<SearchItem> res) {
		initialResults = res;
	}

	public void setGroupSelectMode(boolean groupSelectMode) {
		this.groupSelectMode = groupSelectMode;
	}

	public void setShowEnterpriseGroup(boolean showEnterpriseGroup) {
		this.showEnterpriseGroup = showEnterpriseGroup;
	}

	public void setMultiSelectMode(boolean multiSelectMode) {
		this.multiSelectMode = multiSelectMode;
	}

	public void setHideSearchBox(boolean hideSearchBox) {
		this.hideSearchBox = hideSearchBox;
	}

	public void setGlobalSearch(boolean globalSearch) {
		this.globalSearch = globalSearch;
	}

	public void setShowEmptyHint(boolean showEmptyHint) {
		this.showEmptyHint = showEmptyHint;
	}

	/**
	 * Global search shows or hides the history layout as asked. Non-global search ignores b and
	 * always hides both tip and history.
	 */
	@Override
	public void setHistoryVisible(boolean b) {
		if (globalSearch) {
			if (historyLayout != null) {
				historyLayout.setVisibility(b ? View.VISIBLE : View.GONE);
			}
		} else {
			hideHistoryViews();
		}
	}

	@Override
	public void hideHistoryViews() {
		// searchTipLayout is found in onCreateView, so this must not run before the view exists.
		searchTipLayout.setVisibility(View.GONE);
		if (historyLayout != null) {
			historyLayout.setVisibility(View.GONE);
		}
	}

	protected void showSearchTipOrList(boolean showTip) {
		// showTip true means the keyword is empty. Non-global search ignores it and shows the list
		// only when the adapter has items. In global search the tip layout appears only with
		// history disabled, and the file tip only in file search.
		if (!globalSearch) {
			if (emptyStateView != null) {
				emptyStateView.hide();
			}
			if (resultAdapter != null && resultAdapter.getCount() > 0) {
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
			}

			searchTipLayout.setVisibility(View.GONE);
		} else {
			/* 如果是没关键字，显示提示界面 */
			if (showTip) {
				mListView.setVisibility(View.GONE);
				if (historyDisabled) {
					searchTipLayout.setVisibility(View.VISIBLE);
				}
				if (showFileTip) {
					searchTipsView.setVisibility(View.VISIBLE);
				}
			} else {
				mListView.setVisibility(View.VISIBLE);
				searchTipLayout.setVisibility(View.GONE);
				searchTipsView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Read once in onCreateView, when the adapter is given the count.
	 */
	public void setMessageNumFound(int messageNumFound) {
		this.messageNumFound = messageNumFound;
	}

	public void setShowMe(boolean isShowMe) {
		this.isShowMe = isShowMe;
	}

	public void setHistoryDisabled(boolean historyDisabled) {
		this.historyDisabled = historyDisabled;
	}

	public void setOnlyExternal(boolean onlyExternal) {
		this.onlyExternal = onlyExternal;
	}

	public void setAllowMultiSelect(boolean allowMultiSelect) {
		this.allowMultiSelect = allowMultiSelect;
	}

	public void setFullSearchMode(boolean fullSearchMode) {
		this.fullSearchMode = fullSearchMode;
	}

	public void setFromMessage(boolean isFromMessage) {
		this.isFromMessage = isFromMessage;
	}

	public void setFromCollection(boolean isFromCollection) {
		this.isFromCollection = isFromCollection;
	}

	public void setHideContacts(boolean hideContacts) {
		this.hideContacts = hideContacts;
	}

	public void setForwardMode(boolean forwardMode) {
		this.forwardMode = forwardMode;
	}

	public void setGroupPickResult(boolean groupPickResult) {
		this.groupPickResult = groupPickResult;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public void setSkipNextSearch(boolean skipNextSearch) {
		this.skipNextSearch = skipNextSearch;
	}

	public void setSmartSearch(boolean smartSearch) {
		this.smartSearch = smartSearch;
	}

	public void setEnableAutoSearch(boolean enableAutoSearch) {
		this.enableAutoSearch = enableAutoSearch;
	}

	/**
	 * Returns the input list when it is null, has at most pageSize items, or pageSize is 0.
	 * Otherwise it returns a subList view of the first pageSize items, and if
	 * StringUtils2.isOverLimit is true it flags the last kept item. Example: 12 items with
	 * pageSize 10 return items 0 to 9 and may flag item 9. pageSize must be 0 or positive.
	 */
	protected List<SearchItem> trimToPageSize(List<SearchItem> items, int pageSize) {
		if (items != null && items.size() > pageSize && pageSize != 0) {
			List<SearchItem> results;
			if (StringUtils2.isOverLimit(items, pageSize)) {
				results = items.subList(0, pageSize);
				SearchItem item = items.get(pageSize - 1);
				// The flag is set on the shared item object, so the full list sees it too. The set
				// call below puts back that same item.
				item.ifNextUpToLimit = true;
				results.set(pageSize - 1, item);
			} else {
				results = items.subList(0, pageSize);
			}

			return results;
		} else {
			return items;
		}
	}

	public void setUseLocalCache(boolean useLocalCache) {
		this.useLocalCache = useLocalCache;
	}

	public void setIncludeDisabled(boolean includeDisabled) {
		this.includeDisabled = includeDisabled;
	}

	public void setHideDisabled(boolean hideDisabled) {
		this.hideDisabled = hideDisabled;
	}

	public void setSearchMode(int searchMode) {
		this.searchMode = searchMode;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Declared after the methods, but initialised during construction like the other fields, so
	 * setters called before onCreateView still work.
	 */
	protected boolean useLocalCache = false;
	protected boolean includeDisabled = false;
	protected boolean hideDisabled = false;

	public void setSearchKeyword(String keyword) {
		this.searchKeyword = keyword;
	}

	public void setSearchType(String type) {
		this.searchType = type;
	}

	/**
	 * Rolls back the page counter of the failed type and ends its loading state; mode 9 only rolls
	 * back its page. Example: chatRecordPage 1 becomes 0. This empty check does not look at
	 * appLoading, so a pending app request does not keep the empty view hidden here.
	 */
	protected void onSearchFailed(final int mode, final String queryString) {
		switch (mode) {
			case 3:
				chatRecordPage--;
				chatRecordLoading = false;
				break;

			case 4:
				filePage--;
				fileLoading = false;
				break;
			case 6:
				appPage--;
				appLoading = false;
				break;
			case 8:
				groupPage--;
				groupLoading = false;
				break;
			case 9:
				msgPage--;
				break;

			default:
				break;
		}

		if (resultAdapter.getCount() <= 0 && !chatRecordLoading && !groupLoading && !fileLoading && !otherLoading) {
			if (historyLayout != null) {
				historyLayout.setVisibility(View.GONE);
			}
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

	}

	/**
	 * Called from onCreateView once searchEditText, clearButton and resultAdapter exist; the
	 * listeners use all three.
	 */
	protected void setupListeners() {

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// The keyword is trimmed, so "  ab " searches "ab" and text of only spaces counts
				// as empty. skipNextSearch lets one change through without the hook:
				// setSkipNextSearch(true) followed by the preset keyword from onActivityCreated
				// updates the keyword but starts no search.
				String k = s.toString().trim();
				searchKeyword = k;
				resultAdapter.setKeyword(k);
				if (k.length() > 0) {
					showSearchTipOrList(false);
					if (skipNextSearch) {
						skipNextSearch = false;
					} else {
						searchTipsView.setVisibility(View.GONE);
						onSearchTextChanged(k);
					}
				} else {
					// An empty keyword shows history, stops the shared SearchTaskManager and
					// resets the adapter, so old results do not stay visible.
					if (historyManager != null) {
						historyManager.showHistory(!historyDisabled);
					}
					mEmptyView.setVisibility(View.GONE);
					showSearchTipOrList(true);
					SearchTaskManager.getInstance().stop();
					resultAdapter.reset();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Uses the untrimmed text, so typing only spaces already shows the clear button.
				String keyword = searchEditText.getText().toString();
				if (keyword != null && keyword.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

		});

		// Routes a tapped item by its searchType after hiding the keyboard. Person (0) and group
		// (2) items check the mode flags in a fixed priority order. Chat-record (3) and message
		// (8) items open the message if the group is still cached. Types 4 and 7 only record
		// analytics.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long c) {
				SearchItem info = resultAdapter.getSearchItem(pos);
				if (info == null) {
					return;
				}
				ActivityHelper.hideInputMethod(mActivity);

				switch (info.searchType) {
					case 0:

						// For persons the priority is multi-select, then forward, then group pick,
						// then the contact detail screen. The group pick branch returns info.group
						// from a person item.
						if (multiSelectMode) {
							// 如果是多选，这里直接选中联系人,不做跳转
							if (info != null) {
								toggleSelectedPerson(info.person, false);
							}
						} else if (forwardMode) {
							shareSearchResult(info);
						} else if (groupPickResult) {
							GroupModel g = info.group;
							Intent data = new Intent();
							data.putExtra("group_selected_choosed", g);

							mActivity.setResult(Activity.RESULT_OK, data);
							mActivity.finish();
						} else {
							// Opening a person's details saves the person's name as a history
							// keyword when history exists.
							if (historyManager != null && info != null && info.person != null
									&& !TextUtils.isEmpty(info.person.name)) {
								historyManager.saveHistory(info.person.name);
							}

							HashMap<String, String> records = new HashMap<String, String>();
							if (isFromMessage) {
								records.put(ResourceHelper.getString(R.string.contact_org_open_contact), ResourceHelper.getString(R.string.search_file_from_msg_text));
								AnalyticsHelper.trackEvent("search_result_open", records);
							} else if (isFromCollection) {
								records.put(ResourceHelper.getString(R.string.contact_org_open_contact), ResourceHelper.getString(R.string.search_file_from_col_text));
								AnalyticsHelper.trackEvent("search_result_open", records);
							}

							ActivityNav.openContactDetail(mActivity, info.person);
						}

						break;
					case 1: {
						HashMap<String, String> records = new HashMap<String, String>();
						if (isFromMessage) {
							records.put(ResourceHelper.getString(R.string.extraFriend), ResourceHelper.getString(R.string.search_file_from_msg_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						} else if (isFromCollection) {
							records.put(ResourceHelper.getString(R.string.extraFriend), ResourceHelper.getString(R.string.search_file_from_col_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						}
						ActivityNav.openContactDetail(getActivity(), info.person);
						break;
					}
					case 3:
						// A hit count of one or less opens the single message directly. Higher
						// counts open a nested SearchCommonActivity scoped to that group with
						// request code 1001.
						if (info.messageNumFound <= 1) {
							// run() records whether the group is in the local Cache. success()
							// then reads that flag, and a missing group gets an "exited group"
							// dialog instead of the message. Failures are ignored.
							MessageLoader.loadGroupMessage(info, new MessageLoader.TaskCallback() {

								private boolean groupExists = false;

								@Override
								public void run(Object t) throws AbsException {
									SearchItem info = (SearchItem) t;
									checkGroup(info);
								}

								public void checkGroup(SearchItem info) throws AbsException {
									if (info.group != null) {
										groupExists = Cache.loadGroup(info.group.groupId) != null;
									}
								}

								@Override
								public void success(Object t) {
									onSuccess((SearchItem) t);
								}

								public void onSuccess(SearchItem info) {
									if (groupExists) {
										String id = null, mid = null, time = null;
										if (info.group != null) {
											id = info.group.groupId;
										}
										// The item's own message is preferred. Otherwise the first
										// entry of messageList is opened, and an empty list opens
										// nothing.
										if (info.message != null) {
											mid = info.message.msgId;
											time = info.message.sendTime;
											ActivityNav.openMessage(mActivity, id, mid, time);
										} else if (info.messageList != null && !info.messageList.isEmpty()) {
											SearchMessageItem msgInfo = info.messageList.get(0);
											if (msgInfo != null && msgInfo.message != null) {
												mid = msgInfo.message.msgId;
												time = msgInfo.message.sendTime;
												ActivityNav.openMessage(mActivity, id, mid, time);
											}
										}
									} else {
										DialogUtils.showConfirmDialog(mActivity, null, ResourceHelper.getString(R.string.search_dialog_has_exit_group_msg),
												ResourceHelper.getString(R.string.btn_dialog_ok), null);
									}
								}

								@Override
								public void fail(Object t, AbsException e) {
									onFail((SearchItem) t, e);
								}

								public void onFail(SearchItem info, AbsException e) {

								}
							});
						} else {
							// The nested screen shows a title bar, hides its search box and gets
							// the group's separated message results with the keyword, hit count
							// and hasMore flag.
							Intent it = new Intent();
							it.setClass(mActivity, SearchCommonActivity.class);
							it.putExtra("BUNDLE_SEARCH_ALL", false);
							it.putExtra("BUNDLE_SEARCH_KEYWORD", searchKeyword);
							it.putExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);

							// 传值
							it.putExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", true);
							it.putExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", true);
							it.putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true);

							if (info.group != null) {
								it.putExtra("BUNDLE_SEARCH_TITLE", info.group.groupName);
							}

							it.putExtra("BUNDLE_SEARCH_WEB_TYPE", 8);
							it.putExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", true);
							it.putExtra("BUNDLE_SEARCH_WEB_HAS_MORE", info.hasMore);

							it.putExtra("BUNDLE_SEARCH_WEB_MESSAGE_NUM_FOUND", info.messageNumFound);
							if (info.group != null) {
								it.putExtra("BUNDLE_SEARCH_GROUPID", info.group.groupId);
							}
							it.putExtra("BUNDLE_SEARCH_WEB_RESULTS", info.separateGroupMsg());

							HashMap<String, String> records = new HashMap<String, String>();
							if (isFromMessage) {
								records.put(ResourceHelper.getString(R.string.search_common_tips_message), ResourceHelper.getString(R.string.search_file_from_msg_text));
								AnalyticsHelper.trackEvent("search_result_open", records);
							} else if (isFromCollection) {
								records.put(ResourceHelper.getString(R.string.search_common_tips_message), ResourceHelper.getString(R.string.search_file_from_col_text));
								AnalyticsHelper.trackEvent("search_result_open", records);
							}
							mActivity.startActivityForResult(it, 1001);

						}
						break;
					case 5: {

						HashMap<String, String> records = new HashMap<String, String>();
						if (isFromMessage) {
							records.put(ResourceHelper.getString(R.string.search_common_tips_public), ResourceHelper.getString(R.string.search_file_from_msg_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						} else if (isFromCollection) {
							records.put(ResourceHelper.getString(R.string.search_common_tips_public), ResourceHelper.getString(R.string.search_file_from_col_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						}
						ActivityNav.openPublicGroup(mActivity, info.group, null, null);
						break;

					}
					case 2:

						// For groups the priority is forward, then multi-select, then group pick,
						// then group select, then the group detail screen.
						if (forwardMode) {
							shareSearchResult(info);
						} else if (multiSelectMode) {
							// 多选模式下用群信息构造一个假的联系人并选中
							GroupModel g = info.group;
							// In multi-select a group is added as a Contact built from its id,
							// name and header URL and marked isFake, so it shares the person list.
							Contact p = new Contact();
							p.id = g.groupId;
							p.name = g.groupName;
							p.photoUrl = g.headerUrl;
							p.isFake = true;
							toggleSelectedPerson(p, false);

						} else if (groupPickResult) {
							GroupModel g = info.group;
							Intent data = new Intent();
							data.putExtra("group_selected_choosed", g);

							// Both result branches cast the host to SearchCommonActivity, so they
							// require that host and would throw a ClassCastException with any
							// other.
							SearchCommonActivity activity = (SearchCommonActivity) mActivity;
							activity.setResult(Activity.RESULT_OK, data);
							activity.finishWithIntent(data);

						} else if (groupSelectMode) {
							GroupModel g = info.group;
							Intent data = new Intent();
							data.putExtra("group_selected_choosed", g);
							SearchCommonActivity activity = (SearchCommonActivity) mActivity;
							activity.setResult(Activity.RESULT_OK, data);
							activity.finishWithIntent(data);

						} else {
							HashMap<String, String> records = new HashMap<String, String>();
							if (isFromMessage) {
								records.put(ResourceHelper.getString(R.string.search_type_layout_148902877911995174_text), ResourceHelper.getString(R.string.search_file_from_msg_text));
								AnalyticsHelper.trackEvent("search_result_open", records);
							} else if (isFromCollection) {
								records.put(ResourceHelper.getString(R.string.search_type_layout_148902877911995174_text), ResourceHelper.getString(R.string.search_file_from_col_text));
								AnalyticsHelper.trackEvent("search_result_open", records);
							}

							ActivityNav.openGroupDetail(mActivity, info.group, null, null);
						}
						break;
					case 8: {
						HashMap<String, String> records = new HashMap<String, String>();
						if (isFromMessage) {
							records.put(ResourceHelper.getString(R.string.search_common_tips_message), ResourceHelper.getString(R.string.search_file_from_msg_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						} else if (isFromCollection) {
							records.put(ResourceHelper.getString(R.string.search_common_tips_message), ResourceHelper.getString(R.string.search_file_from_col_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						}
						// Same cache check as type 3, but only the item's own message is opened.
						// Without one, nothing opens.
						MessageLoader.loadGroupMessage(info, new MessageLoader.TaskCallback() {

							private boolean groupExists = false;

							@Override
							public void run(Object t) throws AbsException {
								SearchItem info = (SearchItem) t;
								checkGroup(info);
							}

							public void checkGroup(SearchItem info) throws AbsException {
								if (info.group != null) {
									groupExists = Cache.loadGroup(info.group.groupId) != null;
								}
							}

							@Override
							public void success(Object t) {
								onSuccess((SearchItem) t);
							}

							public void onSuccess(SearchItem info) {
								String id = null;
								if (groupExists) {
									if (info.group != null) {
										id = info.group.groupId;
									}
									if (info.message != null) {
										String mid = info.message.msgId;
										String time = info.message.sendTime;
										ActivityNav.openMessage(mActivity, id, mid, time);
									}
								} else {
									DialogUtils.showConfirmDialog(mActivity, null, ResourceHelper.getString(R.string.search_dialog_has_exit_group_msg),
											ResourceHelper.getString(R.string.btn_dialog_ok), null);
								}
							}

							@Override
							public void fail(Object t, AbsException e) {
								onFail((SearchItem) t, e);
							}

							public void onFail(SearchItem info, AbsException e) {

							}
						});

						break;
					}
					case 4: {
						HashMap<String, String> records = new HashMap<String, String>();
						if (isFromMessage) {
							records.put(ResourceHelper.getString(R.string.search_file_text), ResourceHelper.getString(R.string.search_file_from_msg_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						} else if (isFromCollection) {
							records.put(ResourceHelper.getString(R.string.search_file_text), ResourceHelper.getString(R.string.search_file_from_col_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						}
						break;
					}
					case 7: {
						HashMap<String, String> records = new HashMap<String, String>();
						if (isFromMessage) {
							records.put(ResourceHelper.getString(R.string.search_file_text), ResourceHelper.getString(R.string.search_file_from_msg_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						} else if (isFromCollection) {
							records.put(ResourceHelper.getString(R.string.search_file_text), ResourceHelper.getString(R.string.search_file_from_col_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						}
						break;
					}
					case 6: {
						HashMap<String, String> records = new HashMap<String, String>();
						if (isFromMessage) {
							records.put(ResourceHelper.getString(R.string.search_type_layout_148902877911972522_text), ResourceHelper.getString(R.string.search_file_from_msg_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						} else if (isFromCollection) {
							records.put(ResourceHelper.getString(R.string.search_type_layout_148902877911972522_text), ResourceHelper.getString(R.string.search_file_from_col_text));
							AnalyticsHelper.trackEvent("search_result_open", records);
						}
						// App items open the portal of their AppPortalModel through getActivity().
						PortalModel p = info.getAppPortalModel();
						ActivityNav.openAppPortal(getActivity(), p);

						break;
					}
					default:
						break;
				}
			}
		});
	}

	/**
	 * A preset keyword is written into the edit box 250 ms later, which fires the text watcher
	 * like typing would, and the keyboard is shown. initialResults are shown immediately.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 搜索内容不为空，搜索框自动获取焦点
		if (!StringUtils2.isEmpty(searchKeyword)) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchEditText.setText(searchKeyword);
					KeyboardUtils.showKeyboard(searchEditText);
				}

			}, 250);
		}

		if (initialResults != null) {
			resultAdapter.setData(initialResults);
		}

	}

	/**
	 * Records the last text in analytics, then cancels the SearchTask and all six request ids,
	 * including any still at -1. The bus unregister pairs with onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		String keyword = searchEditText.getText().toString();
		AnalyticsHelper.recordSearchKeyword(keyword);

		if (searchTask != null) {
			searchTask.cancel();
		}

		MessageLoader.getInstance().getTaskHolder().cancelTask(chatRecordRequestId, true);
		MessageLoader.getInstance().getTaskHolder().cancelTask(contactRequestId, true);
		MessageLoader.getInstance().getTaskHolder().cancelTask(fileRequestId, true);
		MessageLoader.getInstance().getTaskHolder().cancelTask(extFriendRequestId, true);
		MessageLoader.getInstance().getTaskHolder().cancelTask(appRequestId, true);
		MessageLoader.getInstance().getTaskHolder().cancelTask(currentRequestId, true);

		BusProvider.getInstance().unregister(appPortalReceiver);
	}

	/**
	 * Handles the listener's event by scanning the adapter's items directly rather than
	 * appResults. The first app with the same id gets reqStatus 2 when the event type is 0; type 1
	 * changes nothing. The adapter is refreshed in both cases.
	 */
	@Override
	public void onEvent(AppPortalEvent result) {
		if (result == null || result.getPortalModel() == null || resultAdapter.getItems() == null) {
			return;
		}
		for (SearchItem i : resultAdapter.getItems()) {
			if (i.searchType == 6 && i.getAppPortalModel() != null) {
				if (i.getAppPortalModel().getAppId().equals(result.getPortalModel().getAppId())) {
					if (result.getType() == 0) {
						i.getAppPortalModel().reqStatus = 2;
					} else if (result.getType() == 1) {
					}
					break;
				}
			}
		}
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * After returning from the search opened by openSearchClickListener, the history is shown once
	 * again and the flag is cleared.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (returningFromSearch && historyManager != null) {
			returningFromSearch = false;
			historyManager.showHistory(!historyDisabled);
		}
	}

	/**
	 * mGroupId is the scope argument of every non-app dispatch in startSearch.
	 */
	public void setGroupId(String gid) {
		this.mGroupId = gid;
	}

}
