package com.galvonex.ui.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j.b.h;
import com.melvenix.android.cache.prefs.AccountManager;
import com.melvenix.android.event.NoticeEvent;
import com.melvenix.android.domain.TodoNoticeSummary;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.ui.todonoticenew.action.TodoNoticeActions;
import com.galvonex.ui.todonoticenew.category.TagChangeListener;
import com.galvonex.ui.todonoticenew.category.TagDragCallback;
import com.galvonex.ui.todonoticenew.category.TodoFilterAdapter;
import com.galvonex.ui.todonoticenew.category.TodoNoticeListener;
import com.galvonex.ui.todonoticenew.category.TodoTagAdapter;
import com.galvonex.ui.todonoticenew.category.flowlayout.FlowDragLayoutManager;
import com.galvonex.ui.todonoticenew.data.TodoDataHelper;
import com.galvonex.ui.todonoticenew.item.ItemDragListener;

import java.util.ArrayList;

/**
 * Activity of new todo
 */
public class TodoNoticeActivity extends SwipeBackActivity implements TodoNoticeListener, ItemDragListener {
	/**
	 * adapter for tag list
	 */
	private TodoTagAdapter tagAdapter = null;
	/**
	 * adapter for tag list in filter navigation
	 */
	private TodoFilterAdapter filterAdapter = null;
	/**
	 * pull icon for filter navigation
	 */
	private ImageView pullIcon = null;
	/**
	 * back icon for filter navigation
	 */
	private ImageView backIcon = null;
	/**
	 * animation view of filter navigation
	 */
	private View filterAnimView = null;
	/**
	 * animation cover view of filter navigation
	 */
	private View coverAnimView = null;
	/**
	 * cover animation
	 */
	private Animation coverFadeIn, coverFadeOut;
	/**
	 * filter navigation animation
	 */
	private Animation filterSlideIn, filterSlideOut;
	/**
	 * tag list in tag layout recyclerview
	 */
	private RecyclerView tagRecycler = null;
	/**
	 * add tag tip on top of tag layout
	 */
	private TextView tagDragTip = null;
	/**
	 * remind tip on top
	 */
	private TextView undoTipView = null;
	/**
	 * item drag helper
	 */
	private ItemTouchHelper itemTouchHelper = null;
	/**
	 * top tag-setting layout
	 */
	private RelativeLayout userTagLayout = null;
	/**
	 * represent whether category order of filters layout has been changed
	 */
	private boolean filterChanged = false;
	/**
	 * represent whether is resetting category order of filters
	 */
	private boolean filterReset = false;
	/**
	 * @see NoticeEvent
	 */
	private EventSubscriber eventSubscriber = new EventSubscriber();
	/**
	 * whether the next refresh of the tip on top is skipped
	 */
	private boolean skipNextRefresh = false;
	/**
	 * ViewPager of page list
	 */
	private ViewPager mViewPager = null;
	/**
	 * Page position last reported by onPageScrolled; when scrolling settles it becomes the
	 * selected category, and restoreLastSelection also sets it directly.
	 */
	private int currentPage = 0;
	/**
	 * Category index stored when the undo tip refreshes a single page because the category list
	 * did not change.
	 */
	private int pendingPage = 0;
	/**
	 * page list
	 */
	private ArrayList<TodoNoticeFragment> fragments = null;
	/**
	 * whether comes from TodoNoticeDoneActivity
	 */
	private boolean returnedFromDone = false;

	/**
	 * setup animation on filter navigation
	 */
	private void initAnimations() {
		// Each animation is built only once, so calling this again keeps the existing instances
		// and listeners.
		if (filterSlideIn == null) {
			// Moves the panel on the Y axis from one full own height above its place (-1.0) down
			// to its place (0.0), so the filter panel slides down into view.
			filterSlideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			filterSlideIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// The horizontal tag strip is hidden as soon as the panel starts opening, so
					// both are not drawn at once during the slide.
					if (tagRecycler != null) {
						tagRecycler.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Opening finishes by swapping the header to the open state: back icon and tag
					// panel shown, pull icon and strip hidden.
					onFilterHideEnd();
				}
			});
			filterSlideIn.setDuration(200);
		}

		if (filterSlideOut == null) {
			// Reverse of the opening move: from its place (0.0) up by one full own height (-1.0),
			// sliding the panel out of view.
			filterSlideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
			filterSlideOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Closing finishes by restoring the strip, pull icon and hidden tag panel.
					onFilterShowEnd();
				}
			});
			filterSlideOut.setDuration(200);
		}

		if (coverFadeIn == null) {
			// Fades the gray cover behind the panel from transparent to opaque over the same 200
			// ms as the slide, so both stay in step.
			coverFadeIn = new AlphaAnimation(0.0f, 1.0f);
			coverFadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			coverFadeIn.setDuration(200);
		}
		if (coverFadeOut == null) {
			coverFadeOut = new AlphaAnimation(1.0f, 0.0f);
			coverFadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			coverFadeOut.setDuration(200);
		}
	}

	private void restoreLastSelection() {
		// Looks up the page index of the app id stored from the go_to_appid extra. A result of 0
		// is treated as nothing to restore, since page 0 is already shown by initViewPager.
		int newIndex = TodoNoticeActions.getIndexByAppId(TodoNoticeActions.getGoToAppId());
		if (newIndex != 0) {
			// Setting currentPage keeps the later idle callback of PageChangeListener from
			// switching back to an older position.
			currentPage = newIndex;
			TodoNoticeActions.selectCategory(newIndex);
			applyTagTitle(newIndex);
			if (tagAdapter != null)
				tagAdapter.notifyDataSetChanged();
			((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(newIndex);
			// Unlike a tag tap, this scrolls the pager smoothly to the restored page; tagRecycler
			// must already be set up by initTagRecycler.
			this.mViewPager.setCurrentItem(newIndex, true);
		}
	}

	/**
	 * get targetAppid
	 */
	private void readGoToAppId() {
		//	change page if start activity with 'go_to_appid'
		if (getIntent().hasExtra("go_to_appid")) {
			// A present but null extra leaves the stored go-to app id unchanged.
			String goto_appid = getIntent().getStringExtra("go_to_appid");
			if (goto_appid != null) {
				TodoNoticeActions.setGoToAppId(goto_appid);
			}
		}
	}

	/**
	 * build page list
	 */
	private void initViewPager() {
		this.mViewPager = (ViewPager) findViewById(R.id.todo_notice_viewpager);
		this.fragments = new ArrayList<TodoNoticeFragment>();
		for (int i = 0; i < TodoNoticeActions.getCategoryCount(); i++) {
			TodoNoticeFragment fragment = new TodoNoticeFragment();
			fragment.updateCategory(TodoNoticeActions.getCategory(i));
			fragment.setCallback(this);
			this.fragments.add(fragment);
		}

		this.undoTipView = (TextView) findViewById(R.id.todo_notice_tips_undo);
		this.undoTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				undoTipView.setVisibility(View.GONE);

				// With one pending item or none, it jumps to that item's category; with more it
				// goes to page 0. Example: an undo count of 3 selects page 0.
				int category = TodoNoticeActions.getUndoCount() <= 1 ? TodoNoticeActions.getUndoCategoryIndex() : 0;
				// The page is selected before the reload, so the index refers to the category list
				// as it was when the tip was shown.
				selectPageInstant(category);

				// A false result means the category list is unchanged, so only the chosen page is
				// refreshed. Otherwise the tag strip is reloaded and pages are added for any new
				// categories.
				if (!TodoNoticeActions.reloadCategories(TodoNoticeActivity.this)) {
					pendingPage = category;
					refreshFragment(category);
				} else {
					refreshTagsUi();
					appendFragments();
				}
			}
		});

		TodoNoticePagerAdapter adapter = new TodoNoticePagerAdapter(getSupportFragmentManager(), fragments);
		this.mViewPager.setAdapter(adapter);
		this.mViewPager.setOnPageChangeListener(new PageChangeListener());
		this.mViewPager.setCurrentItem(0);
		// Keeps one page on each side of the current one alive.
		this.mViewPager.setOffscreenPageLimit(1);
	}

	/**
	 * append fragments
	 */
	private void appendFragments() {
		// Adds pages only for category indices beyond the existing ones. Example: 4 pages and 6
		// categories adds pages 4 and 5; if the count shrank, nothing is removed.
		int current = this.fragments.size();
		int target = TodoNoticeActions.getCategoryCount();
		for (int i = current; i < target; i++) {
			TodoNoticeFragment fragment = new TodoNoticeFragment();
			fragment.updateCategory(TodoNoticeActions.getCategory(i));
			fragment.setCallback(this);
			this.fragments.add(fragment);
		}

		if (this.mViewPager != null && this.mViewPager.getAdapter() != null) {
			this.mViewPager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * regenerate fragments
	 */
	private void rebuildFragments() {
		//	remove all fragments
		int count = this.fragments.size();
		// Removes from the end so indices of the remaining items do not shift while looping.
		for (int i = count - 1; i >= 0; --i) {
			this.fragments.remove(i);
		}
		// The adapter is notified while the list is empty, so the pager sees a count of zero
		// before the new pages appear.
		this.mViewPager.getAdapter().notifyDataSetChanged();

		//	regenerate fragments
		int target = TodoNoticeActions.getCategoryCount();
		// Rebuilt pages follow the current category order, which may just have changed through
		// updateTagOrder.
		for (int i = 0; i < target; i++) {
			TodoNoticeFragment fragment = new TodoNoticeFragment();
			fragment.updateCategory(TodoNoticeActions.getCategory(i));
			fragment.setCallback(this);
			this.fragments.add(fragment);
		}

		// reload
		this.mViewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * init tag categories
	 */
	private void loadCategories() {
		TodoNoticeActions.initCategories(this);
	}

	private void initUserTagPanel() {
		userTagLayout = (RelativeLayout) findViewById(R.id.ll_todo_notice_user_tag);
		userTagLayout.setVisibility(View.GONE);

		RelativeLayout blankLayout = (RelativeLayout) findViewById(R.id.rl_gray);
		blankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the gray area outside the panel closes it and applies any pending
				// reorder.
				closeFilterPanel();
			}
		});

		RecyclerView recycler = (RecyclerView) findViewById(R.id.todo_user_tag_recycler);
		recycler.setHasFixedSize(true);

		TextView resetBtn = (TextView) findViewById(R.id.tv_reset_user_tag);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reset is committed right away, and both flags are set so that closing the
				// panel also rebuilds the pages in the default order.
				TodoNoticeActions.resetTags();
				TodoNoticeActions.commitTags();
				filterAdapter.setTags(TodoNoticeActions.getDefaultTags());
				filterAdapter.notifyDataSetChanged();
				filterReset = true;
				filterChanged = true;
			}
		});

		filterAdapter = new TodoFilterAdapter(this, this);
		filterAdapter.setTags(TodoNoticeActions.getTags());
		filterAdapter.setOnTagChangeListener(new TagChangeListener() {
			@Override
			public void onTagClick(int newAppId) {
				// Choosing a tag in the panel both selects that page and closes the panel.
				onFilterItemSelected(newAppId);
			}

			@Override
			public void onTagMove(int fromPosition, int toPosition) {
				// Only the flag is set here; the new order is taken from filterAdapter when the
				// panel closes or a tag is chosen.
				filterChanged = true;
			}
		});
		recycler.setAdapter(filterAdapter);
		recycler.setLayoutManager(new FlowDragLayoutManager());

		TagDragCallback dragCallback = new TagDragCallback(filterAdapter);
		// Drag in the panel is driven by this helper; startItemDrag forwards to it, so it must
		// exist before any drag starts.
		itemTouchHelper = new ItemTouchHelper(dragCallback);
		itemTouchHelper.attachToRecyclerView(recycler);
	}

	// select a page animated outside view
	private boolean applyFilterSelection() {
		int appIndex = TodoNoticeActions.getSelectedIndex();
		if (!applyTagTitle(appIndex)) {
			// With no title for that index, the adapters and pager are left untouched.
			return false;
		}

		if (filterAdapter != null) {
			filterAdapter.notifyDataSetChanged();
		}

		if (tagAdapter != null) {
			// The strip gets the tag list again because its order may have changed.
			tagAdapter.setTags(TodoNoticeActions.getTags());
			tagAdapter.notifyDataSetChanged();
		}

		((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(appIndex);
		this.mViewPager.setCurrentItem(appIndex);
		return true;
	}

	private boolean resetFragments() {
		// Tags are refreshed before the pages are rebuilt, so strip and pages use the same order.
		// The method always returns true.
		refreshTagAdapter();
		rebuildFragments();
		return true;
	}

	private void refreshTagAdapter() {
		if (tagAdapter != null)
			tagAdapter.setTags(TodoNoticeActions.getTags());
	}

	private void onFilterHideEnd() {
		if (this.pullIcon != null) {
			this.pullIcon.setVisibility(View.GONE);
		}

		if (this.backIcon != null) {
			this.backIcon.setVisibility(View.VISIBLE);
		}

		if (this.userTagLayout != null) {
			this.userTagLayout.setVisibility(View.VISIBLE);
		}

		if (this.tagRecycler != null) {
			this.tagRecycler.setVisibility(View.GONE);
		}

		if (this.tagDragTip != null) {
			this.tagDragTip.setVisibility(View.VISIBLE);
		}
	}

	private void onFilterShowEnd() {
		if (this.pullIcon != null) {
			this.pullIcon.setVisibility(View.VISIBLE);
		}

		if (this.backIcon != null) {
			this.backIcon.setVisibility(View.GONE);
		}

		if (this.userTagLayout != null) {
			this.userTagLayout.setVisibility(View.GONE);
		}

		if (this.tagRecycler != null) {
			this.tagRecycler.setVisibility(View.VISIBLE);
		}

		if (this.tagDragTip != null) {
			this.tagDragTip.setVisibility(View.GONE);
		}
	}

	private void startFilterOpen() {
		// The slide and the cover fade start together; view visibility is switched only when the
		// slide ends.
		filterAnimView.startAnimation(filterSlideIn);
		coverAnimView.startAnimation(coverFadeIn);
	}

	private void closeFilterPanel() {
		// A reorder made in the panel is saved with the reset flag, and then all pages are rebuilt
		// and the selected page shown again.
		if (filterChanged) {
			TodoNoticeActions.updateTagOrder(filterAdapter.getTags(), filterReset);
			this.resetFragments();
			this.applyFilterSelection();
		}

		resetFilterState();
	}

	private void cancelFilterPanel() {
		if (filterChanged) {
			TodoNoticeActions.updateTagOrder(filterAdapter.getTags(), filterReset);
			this.resetFragments();
			this.applyFilterSelection();
		}

		resetFilterState();
	}

	private void resetFilterState() {
		// Flags are cleared before the closing slide starts, so a later close does not apply the
		// same reorder twice.
		filterChanged = false;
		filterReset = false;

		filterAnimView.startAnimation(filterSlideOut);
		coverAnimView.startAnimation(coverFadeOut);
	}

	private void initFilterViews() {
		this.filterAnimView = findViewById(R.id.ll_filter_animation);
		this.coverAnimView = findViewById(R.id.ll_cover_animation);

		this.pullIcon = (ImageView) findViewById(R.id.todo_filters_pull_icon);
		this.backIcon = (ImageView) findViewById(R.id.todo_filters_back_icon);

		RelativeLayout filtersLayout = (RelativeLayout) findViewById(R.id.todo_filters);
		filtersLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pull icon is visible only while the panel is closed, so its visibility
				// decides whether this tap opens or closes the panel.
				if (pullIcon.getVisibility() == View.VISIBLE) {
					// The tag panel is made visible before the slide so it is drawn while moving;
					// onFilterHideEnd keeps it visible afterwards.
					userTagLayout.setVisibility(View.VISIBLE);
					TodoDataHelper.onFiltersOpened();
					startFilterOpen();
				} else {
					cancelFilterPanel();
				}
			}
		});
	}

	private void initTagRecycler() {
		this.tagRecycler = (RecyclerView) findViewById(R.id.todo_tag_recycler);
		this.tagDragTip = (TextView) findViewById(R.id.tv_todo_tag_drag);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// The tag strip scrolls horizontally, and scrollToPosition on its layout manager keeps the
		// selected tag in view.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		this.tagRecycler.setLayoutManager(linearLayoutManager);

		this.tagAdapter = new TodoTagAdapter();
		this.tagRecycler.setAdapter(this.tagAdapter);
		this.tagAdapter.setTags(TodoNoticeActions.getTags());
		this.tagAdapter.setOnTagChangeListener(new TagChangeListener() {
			@Override
			public void onTagClick(int newPosition) {
				// A tap in the strip switches page without pager animation; drag moves in the
				// strip are ignored.
				selectPageInstant(newPosition);
			}

			@Override
			public void onTagMove(int fromPosition, int toPosition) {
			}
		});
	}

	private void refreshTagsUi() {
		this.tagAdapter.setTags(TodoNoticeActions.getTags());
		this.tagAdapter.notifyDataSetChanged();
	}

	/*
		get undealCount by MessageLoader
	 */
	private void refreshUndoTip(TodoNoticeSummary summary) {
		// Nothing is updated once the activity is finishing, including the result of a background
		// load started earlier.
		if (!ActivityHelper.isActivityFinishing(this)) {
			if (summary == null) {
				// A null summary means the tip must be rebuilt from the cached summary in
				// AccountManager, which is read inside the loader task.
				MessageLoader.execute(null, new MessageLoader.TaskCallback() {
					TodoNoticeSummary cached = null;

					@Override
					public void run(Object o) throws AbsException {
						loadCached((String) o);
					}

					public void loadCached(String s) throws AbsException {
						cached = AccountManager.getTodoNoticeSummary();
					}

					@Override
					public void success(Object o) {
						handleSuccess((String) o);
					}

					public void handleSuccess(String s) {
						if (cached != null) {
							// A cached summary feeds back into this method with a non-null value.
							// With no cached summary, or when the load fails, the tip is left as
							// it is.
							refreshUndoTip(cached);
						}
					}

					@Override
					public void fail(Object o, AbsException e) {
						handleFailure((String) o, e);
					}

					public void handleFailure(String s, AbsException e) {

					}
				});
			} else {
				// Consumes the single skip set in onCreate, so the first summary after creation,
				// usually the one loaded by onResume, does not change the tip.
				if (skipNextRefresh) {
					skipNextRefresh = false;
				} else {
					// Zero or negative pending counts hide the tip. A positive count replaces the
					// stored undo info with this summary's app id and count and shows the count in
					// the text.
					if (summary.undealcount <= 0) {
						this.undoTipView.setVisibility(View.GONE);
					} else {
						TodoNoticeActions.clearUndoInfo();
						TodoNoticeActions.setUndoAppId(summary.appid);
						TodoNoticeActions.setUndoCount(summary.undealcount);
						undoTipView.setVisibility(View.VISIBLE);
						undoTipView.setText(getString(R.string.todo_notice_tips_undo, summary.undealcount));
					}
				}
			}
		}
	}

	private void refreshFragment(int category) {
		// The index must be within the page list; it is the category chosen from the undo tip.
		this.fragments.get(category).onRefresh();

		if (this.mViewPager != null && this.mViewPager.getAdapter() != null) {
			this.mViewPager.getAdapter().notifyDataSetChanged();
		}
	}

	private boolean switchToTag(int newAppId) {
		// Called when a swipe settles, so the pager is already on this position; only selection,
		// title, adapters and strip scroll are brought in line, and nothing changes if selection
		// fails.
		if (TodoNoticeActions.selectCategory(newAppId)) {
			if (filterAdapter != null) {
				filterAdapter.notifyDataSetChanged();
			}

			if (applyTagTitle(newAppId)) {
				if (tagAdapter != null) {
					tagAdapter.notifyDataSetChanged();
				}

				((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(newAppId);

				return true;
			}
		}

		return false;
	}

	/**
	 * Used for taps in the strip and the undo tip. It jumps without pager animation and leaves
	 * filterAdapter as it is, and it returns false with nothing moved if selection or title fails.
	 */
	private boolean selectPageInstant(int category) {
		if (!TodoNoticeActions.selectCategory(category)) {
			return false;
		}

		if (!applyTagTitle(category)) {
			return false;
		}

		if (tagAdapter != null) {
			tagAdapter.notifyDataSetChanged();
		}

		((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(category);
		this.mViewPager.setCurrentItem(category, false);
		return true;
	}

	/**
	 * Used when a tag is chosen in the panel. It also refreshes filterAdapter so the panel shows
	 * the new selection, then scrolls the pager smoothly.
	 */
	private boolean selectPageAnimated(int category) {
		if (!TodoNoticeActions.selectCategory(category)) {
			return false;
		}

		if (!applyTagTitle(category)) {
			return false;
		}

		if (filterAdapter != null) {
			filterAdapter.notifyDataSetChanged();
		}

		if (tagAdapter != null) {
			tagAdapter.notifyDataSetChanged();
		}

		((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(category);
		this.mViewPager.setCurrentItem(category);
		return true;
	}

	private boolean applyTagTitle(int category) {
		// A missing tag or an empty name returns false, and every caller then stops before moving
		// the strip or pager.
		if (TodoNoticeActions.getTag(category) == null) {
			return false;
		}

		String name = TodoNoticeActions.getTag(category).getTagName();
		if (TextUtils.isEmpty(name)) {
			return false;
		}

		if (name.equalsIgnoreCase(this.getResources().getString(R.string.title_todo_new_notice_all))) {
			this.titleBar.setTodoTitle(this.getResources().getString(R.string.title_todo_new_notice));
		} else {
			this.titleBar.setTodoTitle(name);
		}

		return true;
	}

	private void refreshPageFragment(int category) {
		TodoNoticePagerAdapter adapter = (TodoNoticePagerAdapter) this.mViewPager.getAdapter();

		// Refreshes the page at this index through the list held by the pager adapter.
		adapter.fragments.get(category).onRefresh();
	}

	private void onFilterItemSelected(int newAppId) {
		// A pending reorder is saved and the pages rebuilt first, so the chosen index refers to
		// the new order.
		if (filterChanged) {
			TodoNoticeActions.updateTagOrder(filterAdapter.getTags(), filterReset);

			this.resetFragments();
		}

		this.selectPageAnimated(newAppId);
		this.refreshPageFragment(newAppId);

		// Closing here clears the reorder flags, so the slide-out does not apply the order a
		// second time.
		this.resetFilterState();
	}

	@Override
	public void openDoneList() {
		Intent intent = new Intent(this, TodoNoticeDoneActivity.class);
		intent.putExtra(TodoNoticeDoneActivity.categoryKey,
				TodoNoticeActions.getCategory(TodoNoticeActions.getSelectedIndex()));
		this.startActivityForResult(intent, 1009);
	}

	public void onTitleChanged(String title) {
	}

	public void refreshPagerAdapter() {
		if (this.mViewPager != null && this.mViewPager.getAdapter() != null) {
			this.mViewPager.getAdapter().notifyDataSetChanged();
		}
	}

	// start dragging on recyclerview
	@Override
	public void startItemDrag(RecyclerView.ViewHolder viewholder) {
		// Lets the panel's adapter start a drag on a view holder through the shared
		// ItemTouchHelper.
		itemTouchHelper.startDrag(viewholder);
	}


	// initialize topTitleBar
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.titleBar.getTopTitleView().setVisibility(View.GONE);
		this.titleBar.setTodoTitle(R.string.title_todo_new_notice);
		this.titleBar.setTodoTitleShow();
		this.titleBar.setLeftBtnStatus(View.VISIBLE);
		this.titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		this.titleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The show-handled flag in AccountManager is cleared before leaving, just as in
				// onBackPressed.
				AccountManager.setShowHandled(false);

				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the done list marks the data as changed and sets returnedFromDone.
		// onActivityResult runs before onResume, so the next resume skips its tip reload once.
		if (requestCode == 1009) {
			returnedFromDone = true;
			TodoNoticeActions.markDataChanged();
		}
	}

	@Override
	public void onBackPressed() {
		AccountManager.setShowHandled(false);

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_new_todo_notice_2);
		// Categories are loaded before the pages are built and the selection restored, since both
		// read the category list.
		this.loadCategories();
		this.readGoToAppId();
		this.initViewPager();
		this.initAnimations();
		this.setupTitleBar(this);
		this.initTagRecycler();
		this.initFilterViews();
		this.initUserTagPanel();
		// Runs after initTagRecycler and initViewPager because it scrolls the strip and moves the
		// pager.
		this.restoreLastSelection();
		// Registered for the whole life of the activity and unregistered in onDestroy.
		EventBus.register(eventSubscriber);
		// skip the first refresh of the tip on top
		skipNextRefresh = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.unregister(eventSubscriber);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tells the application when this activity pauses, matching activityResumed in onResume.
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();

		// The flag is cleared on the first resume after the done list, so only that single resume
		// is skipped.
		if (returnedFromDone) {
			returnedFromDone = false;
		} else {
			// reload data cache, this will set undotip
			this.refreshUndoTip(null);
			// Other resumes notify the pager adapter so its pages update with any changed data.
			if (this.mViewPager != null && this.mViewPager.getAdapter() != null) {
				this.mViewPager.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * select a page animated by user
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Records the position of the page being scrolled. It equals the settled page once the
			// state becomes idle.
			if (currentPage != position) {
				currentPage = position;
			}
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Selection is synced only when the swipe has fully stopped, not on each intermediate
			// page.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				switchToTag(currentPage);
			}
		}
	}

	private class EventSubscriber {

		private int maxSize = 10;

		private int count = 0;
		@h
		public void onTodoNoticeChangedEvent(NoticeEvent noticeEvent) {
			// Each NoticeEvent delivered by EventBus passes its summary to refreshUndoTip; a null
			// summary triggers a reload from the cache.
			refreshUndoTip(noticeEvent.getSummary());
		}
	}
}
