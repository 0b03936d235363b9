package com.galvonex.ui.todonotice;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountManager;
import com.melvenix.android.data.prefs.IntroState;
import com.melvenix.android.event.NoticeEvent;
import com.melvenix.android.domain.TodoNoticeSummary;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TagListActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.ui.todonotice.store.TodoNoticeStore;
import com.galvonex.ui.todonotice.category.DragStarter;
import com.galvonex.ui.todonotice.category.TagActionListener;
import com.galvonex.ui.todonotice.category.TagCallback;
import com.galvonex.ui.todonotice.category.TagStripAdapter;
import com.galvonex.ui.todonotice.category.TagTouchCallback;
import com.galvonex.ui.todonotice.category.UserTagAdapter;
import com.galvonex.ui.todonotice.category.flowlayout.FlowDragLayoutManager;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class TodoNoticeActivity extends SwipeBackActivity implements TagCallback, DragStarter {

    private TagStripAdapter tagStripAdapter = null;
    private UserTagAdapter userTagAdapter = null;
    private ImageView pullIcon = null;
    private ImageView backIcon = null;
    private View filterPanel = null;
    private View coverView = null;
    private RecyclerView tagRecycler = null;
    private TextView dragHintView = null;
    private TextView undoTipsView = null;
    private ItemTouchHelper itemTouchHelper = null;
    private RelativeLayout userTagLayout = null;

    /**
     * Set when a tag is dragged in the panel; each panel-closing path commits the adapter's order
     * to the store only if this is set, and hideFilterPanel clears it.
     */
    private boolean userTagDirty = false;
    /**
     * Set at the end of onCreate so the first non-null summary that reaches updateUndoTips is
     * dropped; that same call clears it.
     */
    private boolean skipNextUpdate = false;
    /**
     * Target index of the last selectTag call; while pendingPageSync is set, onPageTagChanged
     * ignores reported pages other than this one.
     */
    private int currentTagIndex = 0;

    /**
     * True from a selectTag call until the pager reports its target page, so pages passed on the
     * way do not change the title or the strip.
     */
    private boolean pendingPageSync = false;

    private ViewPager mViewPager = null;
    /**
     * Last position reported by onPageScrolled; lets the listener act once per change of position
     * instead of on every scroll frame.
     */
    private int lastPageIndex = 0;
    private ArrayList<TodoNoticeFragment> fragments = null;

    /**
     * 创建动画
     */
    private void createAnimations() {
        // Each animation is built once; the null checks make repeated calls harmless.
        if (slideInAnim == null) {
            // Moves the filter panel from one own-height above its place down into it over 200 ms;
            // the strip is hidden as it starts and the open-panel views are shown when it ends.
            slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            slideInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (tagRecycler != null) {
                        tagRecycler.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showFilterCollapsed();
                }
            });
            slideInAnim.setDuration(200);
        }
        if (slideOutAnim == null) {
            // The reverse move, from its place up by one own height; when it ends, the strip and
            // pull icon return and the user tag panel is hidden.
            slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showFilterExpanded();
                }
            });
            slideOutAnim.setDuration(200);
        }
        // Cover fade-in, started together with slideInAnim; its listener does nothing.
        if (fadeInAnim == null) {
            fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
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
            fadeInAnim.setDuration(200);
        }
        if (fadeOutAnim == null) {
            // Cover fade-out, started together with slideOutAnim.
            fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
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
            fadeOutAnim.setDuration(200);
        }
    }

    /**
     * Index 0 is skipped because initViewPager already leaves the pager on item 0; any other index
     * goes through selectTag, so the title, strip, panel and pager move together.
     */
    private void selectInitialTag() {
        String tag = TodoNoticeStore.getInitialTag();
        int index = TodoNoticeStore.indexOfTag(tag);
        if (index != 0) {
            selectTag(index);
        }
    }

    /**
     * Runs after loadTodoData and before the pages are built; a missing or null extra leaves the
     * store untouched.
     */
    private void handleGoToAppId() {
        if (getIntent().hasExtra("go_to_appid")) {
            String tag = getIntent().getStringExtra("go_to_appid");
            if (tag != null) {
                TodoNoticeStore.setGoToAppId(tag);
            }
        }
    }

    /**
     * Page count comes from the store's category count, so the store must be loaded first; the
     * activity is set as each initial page's category listener.
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.todo_notice_viewpager);
        fragments = new ArrayList<TodoNoticeFragment>();
        for (int idx = 0; idx < TodoNoticeStore.getCategoryCount(); ++idx) {
            TodoNoticeFragment fragment = new TodoNoticeFragment();
            fragment.setCategory(TodoNoticeStore.getCategory(idx));
            fragment.setCategoryListener(this);
            fragments.add(fragment);
        }

        // 1. 未处理事项提示
        undoTipsView = (TextView) findViewById(R.id.todo_notice_tips_undo);
        undoTipsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                undoTipsView.setVisibility(View.GONE);
                // With more than one app having pending items, the banner jumps to index 0; with
                // exactly one, it jumps to that app's index from the store.
                int index = TodoNoticeStore.getUndoAppCount() > 1 ? 0 : TodoNoticeStore.getUndoAppIndex();
                selectTag(index);

                // refreshTags reports whether the tag list changed; only then do the strip and
                // panel adapters get the new list. Pages are appended in both cases, and this adds
                // pages only for categories beyond the current count.
                if (TodoNoticeStore.refreshTags(TodoNoticeActivity.this)) {
                    refreshTagStripAdapter();
                    appendFragments();
                } else {
                    appendFragments();
                }
            }
        });

        TodoNoticePagerAdapter pagerAdapter = new TodoNoticePagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // Starts on page 0, which selectInitialTag relies on when the initial tag is at index 0.
        mViewPager.setCurrentItem(0);
    }

    /**
     * Keeps existing pages and adds one for each new trailing category. For example, 3 pages and 5
     * categories adds pages for indexes 3 and 4. Existing pages keep their category even if the
     * store's order changed; rebuildFragments replaces them all.
     */
    private void appendFragments() {
        int size = fragments.size();
        for (int idx = size; idx < TodoNoticeStore.getCategoryCount(); ++idx) {
            TodoNoticeFragment fragment = new TodoNoticeFragment();
            fragment.setCategory(TodoNoticeStore.getCategory(idx));
            fragments.add(fragment);
        }
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Empties the list from the end and notifies the adapter before refilling it, so the pager
     * first sees no pages and then one fresh page per category in the store's current order.
     */
    private void rebuildFragments() {
        for (int idx = fragments.size() - 1; idx >= 0; --idx) {
            fragments.remove(idx);
        }
        mViewPager.getAdapter().notifyDataSetChanged();

        for (int idx = 0; idx < TodoNoticeStore.getCategoryCount(); ++idx) {
            TodoNoticeFragment fragment = new TodoNoticeFragment();
            fragment.setCategory(TodoNoticeStore.getCategory(idx));
            fragments.add(fragment);
        }
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    private void loadTodoData() {
        TodoNoticeStore.loadTags(this);
    }

    /**
     * Builds the hidden drop-down panel, a flow layout of tags that can be tapped to select or
     * dragged to reorder. Drags only mark the panel dirty; the new order reaches the store when
     * the panel is closed or a tag in it is tapped.
     */
    private void initUserTagPanel() {
        userTagLayout = (RelativeLayout) findViewById(R.id.ll_todo_notice_user_tag);
        userTagLayout.setVisibility(View.GONE);

        RelativeLayout userTagGray = (RelativeLayout) findViewById(R.id.rl_gray);
        userTagGray.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the grey area behind the panel closes it, committing any reorder first.
                onCoverClick();
            }
        });

        RecyclerView userTagRecycler = (RecyclerView) findViewById(R.id.todo_user_tag_recycler);
        userTagRecycler.setHasFixedSize(true);

        // The activity implements both TagCallback and DragStarter and is passed as both
        // arguments; its startDrag forwards to the itemTouchHelper built below.
        userTagAdapter = new UserTagAdapter(this, this);
        userTagAdapter.setTags(TodoNoticeStore.getTags());
        userTagAdapter.setActionListener(new TagActionListener() {
            @Override
            public void onItemMoved(int location, int mode) {
                // Only the flag is set here; the moved order stays in the adapter until a closing
                // path commits it.
                userTagDirty = true;
            }

            @Override
            public void onItemClick(int position) {
                onUserTagSelected(position);
            }
        });

        userTagRecycler.setAdapter(userTagAdapter);
        userTagRecycler.setLayoutManager(new FlowDragLayoutManager());

        // The helper must be attached here before startDrag can be used on the panel's items.
        TagTouchCallback touchCallback = new TagTouchCallback(userTagAdapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(userTagRecycler);
    }

    /**
     * Re-applies the store's current index after a reorder. If the tag at that index has an empty
     * name, nothing else changes and false is returned. Otherwise both adapters are refreshed, the
     * strip scrolls to the index and the pager moves to it.
     */
    private boolean syncSelectedTag() {
        int index = TodoNoticeStore.getCurrentIndex();

        if (applyTagTitle(index)) {
            if (userTagAdapter != null) {
                userTagAdapter.notifyDataSetChanged();
            }
            if (tagStripAdapter != null) {
                tagStripAdapter.setTags(TodoNoticeStore.getTags());
                tagStripAdapter.notifyDataSetChanged();
            }
            ((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(index);
            mViewPager.setCurrentItem(index);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the strip's tag list and all pages with the store's; always returns true.
     */
    private boolean refreshAllTabs() {
        refreshTagStrip();
        rebuildFragments();
        return true;
    }

    private void refreshTagStrip() {
        if (tagStripAdapter != null) {
            tagStripAdapter.setTags(TodoNoticeStore.getTags());
        }
    }

    /**
     * Open-panel state: pull icon and strip hidden; back icon, user tag panel and drag hint shown.
     * Runs when slideInAnim ends.
     */
    private void showFilterCollapsed() {
        if (pullIcon != null)
            pullIcon.setVisibility(View.GONE);
        if (backIcon != null)
            backIcon.setVisibility(View.VISIBLE);
        if (userTagLayout != null)
            userTagLayout.setVisibility(View.VISIBLE);
        if (tagRecycler != null)
            tagRecycler.setVisibility(View.GONE);
        if (dragHintView != null) {
            dragHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closed-panel state, the mirror of showFilterCollapsed; runs when slideOutAnim ends.
     */
    private void showFilterExpanded() {
        if (pullIcon != null)
            pullIcon.setVisibility(View.VISIBLE);
        if (backIcon != null)
            backIcon.setVisibility(View.GONE);
        if (userTagLayout != null)
            userTagLayout.setVisibility(View.GONE);
        if (tagRecycler != null)
            tagRecycler.setVisibility(View.VISIBLE);
        if (dragHintView != null) {
            dragHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Only starts the animations; the view swap happens in the slideInAnim listeners, so
     * createAnimations must have run first.
     */
    private void expandFilterPanel() {
        filterPanel.startAnimation(slideInAnim);
        coverView.startAnimation(fadeInAnim);
    }

    /**
     * Commits a dragged order before closing. The adapter's list becomes the store's tag list, and
     * the strip and pages are rebuilt from it. Then the title, adapters and pager return to the
     * store's current index, and the list is saved. onFilterToggleBack runs the same steps.
     */
    private void onCoverClick() {
        if (userTagDirty) {
            TodoNoticeStore.setTags(userTagAdapter.getTags());
            refreshAllTabs();
            syncSelectedTag();
            TodoNoticeStore.saveTags(this);
        }
        hideFilterPanel();
    }

    private void onFilterToggleBack() {
        if (userTagDirty) {
            TodoNoticeStore.setTags(userTagAdapter.getTags());
            refreshAllTabs();
            syncSelectedTag();
            TodoNoticeStore.saveTags(this);
        }
        hideFilterPanel();
    }

    /**
     * Each caller commits first, so clearing the flag here ends the edit; the slide-out listener
     * then restores the strip.
     */
    private void hideFilterPanel() {
        userTagDirty = false;
        filterPanel.startAnimation(slideOutAnim);
        coverView.startAnimation(fadeOutAnim);
    }

    private void initFilterViews() {
        filterPanel = findViewById(R.id.ll_filter_animation);
        coverView = findViewById(R.id.ll_cover_animation);
        pullIcon = (ImageView) findViewById(R.id.todo_filters_pull_icon);
        backIcon = (ImageView) findViewById(R.id.todo_filters_back_icon);
        // 折叠/展开标签分组的按钮点击事件
        RelativeLayout filters = (RelativeLayout) findViewById(R.id.todo_filters);
        filters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // showFilterExpanded shows the pull icon and showFilterCollapsed hides it, so its
                // visibility decides whether this tap opens the panel or commits and closes it.
                if (pullIcon.getVisibility() == View.VISIBLE) {
                    // The panel is made visible before the slide so it is on screen while it
                    // animates.
                    userTagLayout.setVisibility(View.VISIBLE);
                    expandFilterPanel();
                } else {
                    onFilterToggleBack();
                }
            }
        });
    }

    /**
     * Horizontal strip of tags; a tap selects that tag's page through selectTag.
     */
    private void initTagStrip() {
        tagRecycler = (RecyclerView) findViewById(R.id.todo_tag_recycler);
        dragHintView = (TextView) findViewById(R.id.tv_todo_tag_drag);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecycler.setLayoutManager(layoutManager);

        tagStripAdapter = new TagStripAdapter();
        tagRecycler.setAdapter(tagStripAdapter);
        tagStripAdapter.setTags(TodoNoticeStore.getTags());
        tagStripAdapter.setActionListener(new TagActionListener() {

            @Override
            public void onItemMoved(int location, int toLocation) {

            }

            @Override
            public void onItemClick(int position) {
                // Taps on index 0 are not tracked; every tap still selects.
                if (position != 0) {
                    AnalyticsHelper.trackTagSwitch();
                }
                selectTag(position);
            }
        });
    }

    /**
     * Gives both the strip and the panel the store's latest tag list; needs initTagStrip and
     * initUserTagPanel to have run.
     */
    private void refreshTagStripAdapter() {
        tagStripAdapter.setTags(TodoNoticeStore.getTags());
        tagStripAdapter.notifyDataSetChanged();
        userTagAdapter.setTags(TodoNoticeStore.getTags());
        userTagAdapter.notifyDataSetChanged();
    }

    private void openTagList() {
        ActivityHelper.hideRedDot(titleBar.getTopRightBtn());
        if (IntroState.isFlagSet("mark_show_indicator_todo")) {
            IntroState.clearFlag("mark_show_indicator_todo");
        }
        AnalyticsHelper.trackEvent("mark_todo_entry");
        ActivityNav.start(this, TagListActivity.class);
    }

    private void initScreenButton() {
        RelativeLayout screenLayout = (RelativeLayout) findViewById(R.id.todo_screen_layout);
        screenLayout.setOnClickListener(tagScreenClickListener);
    }

    private View.OnClickListener tagScreenClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.todo_screen_layout:
                    Intent intentTodo = new Intent(TodoNoticeActivity.this, TodoNoticeDoneActivity.class);
                    intentTodo.putExtra(TodoNoticeDoneActivity.categoryExtraKey, TodoNoticeStore.getCategory(TodoNoticeStore.getCurrentIndex()));
                    startActivity(intentTodo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Refreshes the pending-items banner. A null summary starts a background load whose result
     * re-enters this method; a failed load or a null result leaves the banner as it was.
     */
    private void updateUndoTips(TodoNoticeSummary summary) {
        if (ActivityHelper.isActivityFinishing(this))
            return;

        if (summary == null) {
            // run fetches the summary from AccountManager into pendingSummary, and success passes
            // it back in; fail is empty, so errors are dropped.
            MessageLoader.execute(null, new MessageLoader.TaskCallback() {

                TodoNoticeSummary pendingSummary = null;

                @Override
                public void fail(Object data, AbsException exception) {
                }

                @Override
                public void run(Object data) throws AbsException {
                    pendingSummary = AccountManager.getTodoNoticeSummary();
                }

                @Override
                public void success(Object data) {
                    if (pendingSummary != null) {
                        updateUndoTips(pendingSummary);
                    }
                }
            });
            return;
        }

        // The first summary after onCreate stops here, whether it came from the resume fetch or
        // the event bus; the flag is reset so later summaries apply.
        if (skipNextUpdate) {
            // 跳过更新
            skipNextUpdate = false;
            return;
        }

        // Zero or negative counts hide the banner and leave the store's undo info unchanged.
        if (summary.undealcount <= 0) {
            // 3.如果无未完成事项，则隐藏view
            undoTipsView.setVisibility(View.GONE);
            return;
        }

        // 4.普通情况下，按照约定改变值
        TodoNoticeStore.clearUndoInfo();
        // Undo info is replaced, not merged: one app id and this summary's count. For example,
        // undealcount 4 sets the store count to 4 and puts 4 into the banner text.
        TodoNoticeStore.addUndoAppId(summary.appid);
        TodoNoticeStore.setUndoCount(summary.undealcount);
        undoTipsView.setVisibility(View.VISIBLE);
        undoTipsView.setText(getString(R.string.todo_notice_tips_undo, summary.undealcount));
    }

    /**
     * 当页面切换时，同步更改标签，使得显示正确标签内容
     */
    private boolean onPageTagChanged(int index) {
        // Called only from onPageScrolled when the reported position changes. The store index and
        // panel follow every reported page, but while a selectTag jump is pending, other pages
        // stop here. For example, a tap from page 0 to 3 that reports pages 1 and 2 on the way
        // keeps the title on tag 3 until page 3 arrives and clears the flag.
        if (TodoNoticeStore.setCurrentIndex(index)) {
            if (userTagAdapter != null) {
                userTagAdapter.notifyDataSetChanged();
            }

            if (pendingPageSync && currentTagIndex != index) {
                return true;
            }

            // An empty tag name keeps the pending flag and the strip as they are and returns
            // false.
            if (applyTagTitle(index)) {
                pendingPageSync = false;
                if (tagStripAdapter != null) {
                    tagStripAdapter.notifyDataSetChanged();
                }
                ((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(index);

                return true;
            }
        }

        return false;
    }

    /**
     * 点击更改标签时，同步更改页面同步更改内容
     */
    private boolean selectTag(int index) {
        // Tap-driven selection: it updates the store index, title, both adapters, strip scroll and
        // pager in that order. It then records the target and sets pendingPageSync so intermediate
        // pages do not re-title. Nothing changes if setCurrentIndex returns false or the tag name
        // is empty.
        if (TodoNoticeStore.setCurrentIndex(index)) {
            if (applyTagTitle(index)) {
                if (tagStripAdapter != null) {
                    tagStripAdapter.notifyDataSetChanged();
                }
                if (userTagAdapter != null) {
                    userTagAdapter.notifyDataSetChanged();
                }
                ((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(index);
                mViewPager.setCurrentItem(index);

                currentTagIndex = index;
                pendingPageSync = true;

                return true;
            }
        }

        return false;
    }

    /**
     * Same as selectTag but without setting pendingPageSync, so pages the pager passes on the way
     * are handled by onPageTagChanged as ordinary changes.
     */
    private boolean selectTagFromUser(int index) {
        if (TodoNoticeStore.setCurrentIndex(index)) {
            if (applyTagTitle(index)) {
                if (userTagAdapter != null) {
                    userTagAdapter.notifyDataSetChanged();
                }
                if (tagStripAdapter != null) {
                    tagStripAdapter.notifyDataSetChanged();
                }
                ((LinearLayoutManager) tagRecycler.getLayoutManager()).scrollToPosition(index);
                mViewPager.setCurrentItem(index);

                return true;
            }
        }

        return false;
    }

    /**
     * The title follows the tag name, except that a name equal, ignoring case, to the
     * title_todo_new_notice_all string shows title_todo_new_notice. An empty name sets nothing and
     * returns false, and each caller then skips the rest of its update.
     */
    private boolean applyTagTitle(int index) {
        String title = TodoNoticeStore.getTag(index).getTagName();
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        if (title.equalsIgnoreCase(getResources().getString(R.string.title_todo_new_notice_all))) {
            titleBar.setTodoTitle(getResources().getString(R.string.title_todo_new_notice));
        } else {
            titleBar.setTodoTitle(title);
        }
        return true;
    }

    /**
     * Looks the page up through the adapter's own fragments list at the given index and asks it to
     * reload.
     */
    private void refreshFragment(int index) {
        TodoNoticePagerAdapter adapter = (TodoNoticePagerAdapter) mViewPager.getAdapter();
        TodoNoticeFragment fragment = adapter.fragments.get(index);
        fragment.onRefresh();
    }

    /**
     * The reorder is committed before selecting, so the tapped position refers to the new order
     * used by the rebuilt pages; then the page is selected and reloaded, and the panel is closed.
     */
    private void onUserTagSelected(int index) {
        if (userTagDirty) {
            TodoNoticeStore.setTags(userTagAdapter.getTags());
            refreshAllTabs();
            TodoNoticeStore.saveTags(this);
        }
        selectTagFromUser(index);
        refreshFragment(index);
        hideFilterPanel();
    }

    /**
     * TagCallback hook; it does nothing in this activity.
     */
    @Override
    public void onTagsChanged() {

    }

    /**
     * Swipe selection is driven from onPageScrolled rather than onPageSelected; lastPageIndex
     * turns its per-frame calls into one call per position change.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (lastPageIndex == position) {
                // no switch, skip
                return;
            }

            lastPageIndex = position;
            // The result is not used.
            if (onPageTagChanged(position)) {
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    public void onTagTitleUpdated(String newTitle) {
    }

    /**
     * Lets the panel's adapter start a drag on a held item; itemTouchHelper exists only after
     * initUserTagPanel.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Marks the page closed in AccountManager before leaving, as the title bar's back button also
     * does.
     */
    @Override
    public void onBackPressed() {
        AccountManager.setTodoPageOpen(false);
        super.onBackPressed();
    }

    private Animation slideInAnim;
    private Animation slideOutAnim;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.getTopTitleView().setVisibility(View.GONE);
        titleBar.setTodoTitle(R.string.title_todo_new_notice);
        titleBar.setTodoTitleShow();
        titleBar.setLeftBtnStatus(View.VISIBLE);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AccountManager.setTodoPageOpen(false);
                finish();
            }
        });
        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.setPopUpBtnTextSize(getResources().getDimension(
                R.dimen.todo_notice_right_text));
        titleBar.setPopUpBtnText(R.string.title_item_flag);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTagList();
            }
        });
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIconAndTextIconLeft(R.drawable.todonotice_sign_icon,
                getResources().getString(R.string.title_item_flag), 10, 10);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTagList();
            }
        });

        if (IntroState.isFlagSet("mark_show_indicator_todo")) {
            ActivityHelper.showRedDot(this, titleBar.getTopRightBtn());
        }
    }

    /**
     * Order matters: the store is loaded before pages are built, and animations exist before the
     * filter toggle can run. The pager, strip and panel all exist before selectInitialTag, since
     * selectTag scrolls the strip and moves the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_todo_notice);
        initActionBar(this);

        // 初始化待办分组数据
        loadTodoData();
        // 1. 若有 go_to_appid 参数，记录要跳转的分组
        handleGoToAppId();
        // 2. 加载不同待办UI
        initViewPager();
        // 3. 创建动画
        createAnimations();
        // 4. 注册事件
        EventBus.register(this);
        // 5. 点击已解决按钮事件处理函数
        initScreenButton();
        // 6. 初始化分组横条
        initTagStrip();
        // 7. 初始化分组横条展开按钮
        initFilterViews();
        // 8. 初始化分组展开界面
        initUserTagPanel();
        // 9. 选择默认分组标签
        selectInitialTag();
        // 10. 跳过下一次更新
        skipNextUpdate = true;
    }

    /**
     * Unregisters from the bus that onCreate registered with, ending onTodoNoticeChangedEvent
     * delivery.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();
    }

    /**
     * Each resume starts a fresh summary load, because updateUndoTips gets null, and redraws the
     * pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
        updateUndoTips(null);
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Redraws the pager's pages; it does nothing before initViewPager has run.
     */
    public void notifyPagerChanged() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A summary in the event updates the banner directly; a null one makes updateUndoTips load it
     * itself.
     */
    @Subscribe
    public void onTodoNoticeChangedEvent(NoticeEvent event) {
        final TodoNoticeSummary summary = event.getSummary();
        updateUndoTips(summary);
    }
}
