/*
 * Shows live previews of camera channels as pages of a one-, two- or three-column grid, one
 * ShowLiveFragment per page inside a ViewPager. Device parameters arrive as an intent extra;
 * loadData expands them into one ShowLiveInfo per channel on a background HandlerThread, and
 * buildPages slices that list into pages back on the UI thread. The chosen column size is stored
 * in default SharedPreferences, and any change to it reruns both steps. onCreate must start the
 * HandlerThread and read the saved column size before init, because init reads both.
 */
package com.bravolin.hclibrary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class MultiPreviewActivity extends AppCompatActivity {
    /**
     * Holds the column count from getColumn (1, 2 or 3); onCreate reads it back through
     * ColumnSize.parse.
     */
    private static final String SP_KEY_GRID_SIZE = "sp_key_grid_size";
    /**
     * Used only as a key in the saved-instance Bundle, not in SharedPreferences.
     */
    private static final String SP_KEY_STREAM_TYPE = "stream_type";

    /**
     * Started in onCreate before mHandler is built on its looper, and quit in onDestroy.
     */
    private HandlerThread   mHandlerThread = new HandlerThread("HCMultiPreview");
    private Handler mHandler;
    /**
     * Built during field initialization on the activity's main thread, so work posted to it runs
     * on the UI thread.
     */
    private Handler mUiHandler = new Handler();
    private ColumnSize mColumnSize = ColumnSize.Two;
    private SharedPreferences mSp;
    /**
     * onCreate replaces this with the intent extra, which can be null when the extra is absent;
     * loadData checks for that.
     */
    private List<ShowLiveParam> mShowLiveParams = new ArrayList<>();
    private byte                streamType      = 1;
    private String mTitle;

    private ViewPager               mViewPager;
    private VideoShowLivePagerAdapter mPagerAdapter;
    private LinearLayout            mBottomBar;
    private ImageView               mThreeColumnButton;
    private ImageView               mTwoColumnButton;
    private ImageView               mOneColumnButton;
    private ImageView               mBackButton;
    private ImageView               mCloseButton;
    private ImageView               mLeftButton;
    private ImageView               mRightButton;
    private ProgressBar             mProgressBar;
    private TextView                mPageInfoText;
    private TextView                mTitleText;


    /**
     * One listener serves all seven buttons: column buttons fall through to a reload, while paging
     * and closing return early.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTwoColumnButton) {
                // Tapping the column size already in use returns before any reload, so pages are
                // not rebuilt.
                if (mColumnSize == ColumnSize.Two)
                    return;
                mColumnSize = ColumnSize.Two;
            }
            else if (v == mThreeColumnButton) {
                if (mColumnSize == ColumnSize.Three)
                    return;
                mColumnSize = ColumnSize.Three;

            }
            else if (v == mOneColumnButton) {
                if (mColumnSize == ColumnSize.One)
                    return;
                mColumnSize = ColumnSize.One;
            }
            else if (v == mLeftButton) {
                if (mViewPager != null) {
                    int page = mViewPager.getCurrentItem() - 1;
                    // On the first page the result is -1, so the tap does nothing.
                    if (page >= 0)
                        mViewPager.setCurrentItem(page, true);
                }
                return;
            }
            else if (v == mRightButton) {
                if (mViewPager != null && mPagerAdapter != null) {
                    int page = mViewPager.getCurrentItem() + 1;
                    // The upper bound is the adapter's page count, so the last page ignores the
                    // tap.
                    if (page < mPagerAdapter.getCount())
                        mViewPager.setCurrentItem(page, true);
                }
                return;
            }
            else if (v == mBackButton || v == mCloseButton) {
                finish();
                return;
            }
            else
                return;
            // Reached only after a column change; loadData rebuilds pages with the new
            // mColumnSize, and updateColumnSelection marks and persists it.
            loadData();
            updateColumnSelection();
        }
    };

    /**
     * Clears all three buttons, then selects the one for mColumnSize; None leaves all three
     * cleared.
     */
    private void updateColumnSelection() {
        mOneColumnButton.setSelected(false);
        mTwoColumnButton.setSelected(false);
        mThreeColumnButton.setSelected(false);

        switch (mColumnSize) {
            case One:
                mOneColumnButton.setSelected(true);
                break;
            case Two:
                mTwoColumnButton.setSelected(true);
                break;
            case Three:
                mThreeColumnButton.setSelected(true);
            default:
                break;
        }
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            if (editor != null) {
                // For example, Three stores 3, which ColumnSize.parse turns back into Three on the
                // next launch.
                editor.putInt(SP_KEY_GRID_SIZE, mColumnSize.getColumn());
                editor.apply();
            }
        }
    }

    /**
     * Called from the worker thread, so the work is posted to mUiHandler before any view or the
     * adapter is touched.
     */
    private void buildPages(final List<ShowLiveInfo> infos) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                int max = infos.size();
                int pageMax = getItemsPerPage(mColumnSize);
                int size;
                // Ceiling division: 10 entries at 4 per page give 2 full pages plus 1 partial
                // page, so 3 pages holding 4, 4 and 2 entries; 0 entries give 0 pages.
                if (max % pageMax == 0) {
                    size = max / pageMax;
                } else {
                    size = max / pageMax + 1;
                }
                List<Fragment> fragments = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    List<ShowLiveInfo> infoList;

                    // Only the last page can be short, so its slice ends at max.
                    if ((i + 1) * pageMax <= max) {
                        infoList = infos.subList(i * pageMax, (i + 1) * pageMax);
                    } else {
                        infoList = infos.subList(i * pageMax, max);
                    }
                    // The slice is a subList view, but newInstance copies its entries into the
                    // fragment's own list.
                    Fragment fragment = ShowLiveFragment.newInstance(infoList, mColumnSize);
                    fragments.add(fragment);
                }
                // The pager is reset to page 0 below, so back is always off and forward is on only
                // when there is a second page.
                if (fragments.size() >= 2) {
                    mLeftButton.setEnabled(false);
                    mRightButton.setEnabled(true);
                } else {
                    mLeftButton.setEnabled(false);
                    mRightButton.setEnabled(false);
                }
                // The activity may have ended while the worker was building the list; isDestroyed
                // exists only from API 17, hence the version check.
                if (MultiPreviewActivity.this.isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && MultiPreviewActivity.this.isDestroyed())) {
                    return;
                }
                mPagerAdapter.setFragments(fragments);
                mViewPager.setCurrentItem(0, true);
                if (mPageInfoText != null) {
                    // Shows the current page and the total, using 0 rather than 1 as the current
                    // page when there are no pages.
                    mPageInfoText.setText(String.format("%d/共%d 屏", mPagerAdapter.getCount() == 0 ? 0 : (mViewPager.getCurrentItem() + 1), mPagerAdapter.getCount()));
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                // Dims the bottom bar when everything fits on one page.
                mBottomBar.setAlpha(size == 1 ? 0.3f : 1.0f);
            }
        });
    }

    /**
     * Runs from onCreate after setContentView, and relies on mHandler and mColumnSize already
     * being set there.
     */
    private void init() {
        // Outside landscape on API 23 and later, onCreate lays the window under the status bar, so
        // the title bar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getRequestedOrientation()
                    != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                View rlTitleBar = findViewById(ResourceIds.Id.rl_title_bar);
                rlTitleBar.setPadding(0, WindowUtils.getStatusBarHeight(this), 0, 0);
            }
        }
        mViewPager = (ViewPager) findViewById(ResourceIds.Id.vp_surface);
        mPagerAdapter = new VideoShowLivePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mBottomBar = (LinearLayout)findViewById(ResourceIds.Id.ll_bottom_bar);
        mThreeColumnButton = (ImageView)findViewById(ResourceIds.Id.iv_3_column);
        mTwoColumnButton = (ImageView)findViewById(ResourceIds.Id.iv_2_column);
        mOneColumnButton = (ImageView)findViewById(ResourceIds.Id.iv_1_column);
        mBackButton = (ImageView)findViewById(ResourceIds.Id.iv_back);
        mCloseButton = (ImageView)findViewById(ResourceIds.Id.iv_close);
        mLeftButton = (ImageView)findViewById(ResourceIds.Id.iv_left);
        mRightButton = (ImageView)findViewById(ResourceIds.Id.iv_right);
        // Starts in the state that fits page 0 of a multi-page set; buildPages and onPageSelected
        // correct it later.
        mLeftButton.setEnabled(false);
        mRightButton.setEnabled(true);
        mProgressBar = (ProgressBar) findViewById(ResourceIds.Id.progress_bar);
        mPageInfoText = (TextView)findViewById(ResourceIds.Id.tv_page_info);
        mTitleText = (TextView)findViewById(ResourceIds.Id.tv_title);
        mTitleText.setText(mTitle);

        mThreeColumnButton.setOnClickListener(mOnClickListener);
        mTwoColumnButton.setOnClickListener(mOnClickListener);
        mOneColumnButton.setOnClickListener(mOnClickListener);
        mBackButton.setOnClickListener(mOnClickListener);
        mCloseButton.setOnClickListener(mOnClickListener);
        mLeftButton.setOnClickListener(mOnClickListener);
        mRightButton.setOnClickListener(mOnClickListener);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mPagerAdapter == null) return;
                // Back is enabled unless on the first page and forward unless on the last, e.g.
                // page 1 of 3 enables both; fewer than two pages disables both.
                if (mPagerAdapter.getCount() >= 2) {
                    if (position == 0) {
                        mLeftButton.setEnabled(false);
                        mRightButton.setEnabled(true);
                    } else if (position == mPagerAdapter.getCount() - 1) {
                        mLeftButton.setEnabled(true);
                        mRightButton.setEnabled(false);

                    } else {
                        mLeftButton.setEnabled(true);
                        mRightButton.setEnabled(true);

                    }

                } else {
                    mLeftButton.setEnabled(false);
                    mRightButton.setEnabled(false);

                }

                if (mPageInfoText != null) {
                    // Position is zero-based, so page index 0 is shown as 1.
                    mPageInfoText.setText(String.format("%d /共%d屏", position + 1, mPagerAdapter.getCount()));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Selects the button for the saved column size and writes that same value back to
        // preferences.
        updateColumnSelection();
        // Posting defers the first load until after onCreate has returned and the pager is
        // attached.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.getHeight();
                loadData();
            }
        });
    }

    /**
     * The spinner is shown here on the UI thread; buildPages hides it once the pages are set.
     */
    private void loadData() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null when the intent carried no show_live_params extra; then the spinner stays
                // visible and no pages are built.
                if (mShowLiveParams == null)
                    return;

                List<ShowLiveInfo> infos = new ArrayList<>();
                for (int i = 0; i < mShowLiveParams.size(); ++i) {
                    ShowLiveParam param = mShowLiveParams.get(i);
                    // Entries with a missing ip, username, password or channel list are skipped;
                    // each channel of a kept entry becomes one ShowLiveInfo, so two devices with 3
                    // and 4 channels give 7 cells.
                    if (param != null && !TextUtils.isEmpty(param.ip) && !TextUtils.isEmpty(param.username) && !TextUtils.isEmpty(param.password) && param.channels != null) {
                        for (ChannelInfo channelInfo : param.channels) {
                            ShowLiveInfo info = new ShowLiveInfo(param.ip, param.port, param.username, param.password, channelInfo.channel, channelInfo.name);
                            infos.add(info);
                        }
                    }
                }
                // Hands the list back to the UI thread through mUiHandler.
                buildPages(infos);
            }
        });
    }

    /**
     * Each grid is square, so a page holds the column count squared: One gives 1, Two gives 4 and
     * Three gives 9.
     */
    public int getItemsPerPage(ColumnSize columnSize) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mViewPager.getWidth();
        mViewPager.getHeight();
        // This starting value is what None gets, because the switch has no case for it.
        int maxPreviewPerPage = 9;


        switch (columnSize) {
            case One: {
                maxPreviewPerPage = 1;
                break;
            }
            case Two: {
                maxPreviewPerPage = 4;
                break;
            }
            case Three: {
                maxPreviewPerPage = 9;
                break;
            }
            default:
                break;
        }
        return maxPreviewPerPage;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, since a
        // window feature must be requested before content is added.
        if (getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowUtils.setFullScreenBar(this);
            WindowUtils.setStatusBarColor2(this, ResourceIds.ColorIds.transparent);
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.hclibrary_layout_multi_preview);
        Intent intent = getIntent();
        if (intent != null) {
            mShowLiveParams = intent.getParcelableArrayListExtra("show_live_params");
            mTitle = intent.getStringExtra("title");
        }
        if (savedInstanceState != null) {
            // Falls back to 1 when the state has no saved stream type.
            streamType = savedInstanceState.getByte(SP_KEY_STREAM_TYPE, (byte) 1);
        }
        // The thread must be started first, because getLooper returns null for a thread that is
        // not running.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mSp = PreferenceManager.getDefaultSharedPreferences(this);
        // Uses Two when nothing is saved yet; a stored value other than 1, 2 or 3 parses to None.
        mColumnSize = ColumnSize.parse(mSp.getInt(SP_KEY_GRID_SIZE, ColumnSize.Two.getColumn()));
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely lets messages already due run before the looper stops; posts made after this
        // are not run.
        mHandlerThread.quitSafely();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored here so onCreate can restore it after the activity is recreated.
        outState.putByte(SP_KEY_STREAM_TYPE, streamType);
    }

    public enum ColumnSize {
        Three(3),
        Two(2),
        One(1),
        /**
         * None shares column 1 with One, but parse(1) returns One because One is checked first, so
         * None only comes from other values.
         */
        None(1);

        private int mColumn;

        ColumnSize(int column) {
            mColumn = column;
        }

        /**
         * Matches against each constant's own mColumn in the order Three, Two, One; any other
         * number gives None.
         */
        public static ColumnSize parse(int column) {
            if (column == Three.mColumn) {
                return Three;
            } else if (column == Two.mColumn) {
                return Two;
            } else if (column == One.mColumn) {
                return One;
            } else {
                return None;
            }
        }

        public int getColumn() {
            return mColumn;
        }
    }

}
