/*
 * Previews images in a swipeable pager and lets the user mark them for sending, keeping the
 * selection in static fields of MultiImageChooseActivity (chosenImages and originalChosen) that
 * both screens share. onCreate reads the intent extras and picks the page source: a MediaStore
 * cursor over one folder or over all images, or a serialized list passed as "datas". showImages
 * then wires the adapter, the "n/total" title, the check icon, the "original" checkbox with its
 * size label, and the send button. The title bar's right button adds or removes the current image
 * in the shared list, within the max limit. Sending returns RESULT_OK and back returns
 * RESULT_CANCELED; neither result attaches data, so the selection travels only through the shared
 * list.
 */
package com.melvenix.android.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.client.R;
import com.galvonex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.CursorPagerAdapter;
import ru.truba.touchgallery.GalleryWidget.ListPagerAdapter;

public class MultiImageChoosePreviewActivity extends SwipeBackActivity implements View.OnClickListener {

    private GalleryViewPager galleryViewPager;
    /**
     * Holds a CursorPagerAdapter or a ListPagerAdapter, depending on the source, and is cleared in
     * onDestroy.
     */
    private ru.truba.touchgallery.GalleryWidget.BasePagerAdapter galleryAdapter;
    /**
     * hideTitleBar only changes the right button's status in initTitleBar. hideBottomBar makes the
     * bottom bar invisible and stops page taps from toggling it.
     */
    private boolean hideTitleBar, hideBottomBar;
    private RelativeLayout bottomBar;
    private TextView sendText, imageSizeText, originalText;
    private CheckBox originalCheckBox;
    /**
     * Upper bound on chosenImages.size(). The default 9 is replaced by the "max" extra.
     */
    private int max = 9;
    /**
     * Controls whether the original checkbox and its label are visible.
     */
    private boolean showOriginal = true;
    // 是否显示所有图片
    private boolean allImages = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_image_choose_preview);
        hideBottomBar = getIntent().getBooleanExtra("bottombarhide", false);
        hideTitleBar = getIntent().getBooleanExtra("titlebarhide", false);
        initActionBar(this);
        setSwipeBackEnable(false);

        // Index of the first page shown, also used for the title, so position 0 of 12 images shows
        // "1/12".
        int position = getIntent().getIntExtra("position", 0);
        max = getIntent().getIntExtra("max", 9);
        showOriginal = getIntent().getBooleanExtra("extra_show_origin_choose", true);
        allImages = getIntent().getBooleanExtra("extra_all_images", false);
        if (allImages) {
            // A missing folder extra gives -1, which queryBucketCursor treats as all images.
            long folderId = getIntent().getLongExtra("extra_folder_id", -1);
            showImages(ImageSource.CURSOR, null, position, folderId);
        } else {
            // Unchecked raw cast. The list is handed to ListPagerAdapter as MediaItem entries.
            ArrayList newMediaList = (ArrayList) getIntent().getSerializableExtra("datas");
            showImages(ImageSource.NORMAL, newMediaList, position, -1);
        }
    }


    /**
     * j加载数据的方式，NORMAL指有过滤的集合，CURSOR指所有的图片集合
     */
    private enum ImageSource {
        NORMAL, CURSOR
    }

    /**
     * The order of steps matters: sendText is looked up before updateSendButton uses it, and
     * imageSizeText before updateImageSize uses it. The page-tap listener reads bottomBar only on
     * later taps, after it has been looked up further down.
     */
    private void showImages(ImageSource source, List<ru.truba.touchgallery.model.MediaItem> newList, int position, long folderId) {
        sendText = (TextView) findViewById(R.id.tv_send_image);
        sendText.setOnClickListener(this);
        galleryViewPager = (GalleryViewPager) findViewById(R.id.gallery);
        if (source == ImageSource.CURSOR) {
            galleryAdapter = new CursorPagerAdapter(MultiImageChoosePreviewActivity.this, queryBucketCursor(folderId));
            // Only in cursor mode is a tap listener installed, so in list mode tapping a page
            // never toggles the bars.
            if (galleryAdapter instanceof ru.truba.touchgallery.GalleryWidget.TappablePagerAdapter) {
                ((ru.truba.touchgallery.GalleryWidget.TappablePagerAdapter) galleryAdapter).setPageListener(new ru.truba.touchgallery.GalleryWidget.TappablePagerAdapter.PageListener() {

                    @Override
                    public void onPageSelected(int pPosition) {
                    }

                    @Override
                    public void onItemLongClick(int pPosition, Object... args) {
                    }

                    @Override
                    public void onItemClick(int pPosition, Object... args) {
                        // Skips view changes once the activity is closing.
                        if (!isFinishing()) {
                            if (titleBar.getVisibility() == View.VISIBLE) {
                                titleBar.setVisibility(View.GONE);
                            } else {
                                titleBar.setVisibility(View.VISIBLE);
                            }
                            if (!hideBottomBar) {
                                if (bottomBar.getVisibility() == View.VISIBLE) {
                                    bottomBar.setVisibility(View.GONE);
                                } else {
                                    bottomBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            galleryAdapter = new ListPagerAdapter(this, newList);
        }

        // The adapter is given the start position before it is attached, and the pager is then
        // moved to that same page.
        galleryAdapter.setPosition(position);
        galleryViewPager.setAdapter(galleryAdapter);
        galleryViewPager.setCurrentItem(position);
        // For example, position 2 in a 20-image adapter gives "3/20".
        titleBar.setTopTitle((position + 1) + "/" + galleryAdapter.getCount());
        updateSendButton();

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        if (hideBottomBar) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        originalCheckBox = (CheckBox) findViewById(R.id.bottom_original_pic);
        originalCheckBox.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);
        // The saved state is applied before the listener is attached, so this setChecked fires no
        // callback. That matters because the listener reads imageSizeText, which is not yet looked
        // up here.
        originalCheckBox.setChecked(MultiImageChooseActivity.originalChosen);
        originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight to the shared static field, so the choice is visible to
                // MultiImageChooseActivity without any result data.
                MultiImageChooseActivity.originalChosen = isChecked;
                if (isChecked) {
                    AnalyticsHelper.trackEvent("image_original");

                    // The label still reflects the previous state, and updateImageSize hides it
                    // whenever originalChosen was false. So ticking "original" generally also
                    // selects the shown item, unless max images are already chosen, and contains()
                    // keeps it from being added twice.
                    if (imageSizeText.getVisibility() != View.VISIBLE) {
                        // Builds the entry from the shown item's URL, content type and size, the
                        // same three fields used by the title-bar toggle and by the send path.
                        ImageUrl imageUrl = new ImageUrl(galleryAdapter.getShownItem().mUrl);
                        imageUrl.mContentType = galleryAdapter.getShownItem().mContentType;
                        imageUrl.setSize(galleryAdapter.getShownItem().mSize);
                        if (!MultiImageChooseActivity.chosenImages.contains(imageUrl)
                                && MultiImageChooseActivity.chosenImages.size() < max) {
                            MultiImageChooseActivity.chosenImages.add(imageUrl);
                        }
                        // Checked again after the add attempt, so the icon turns checked only if
                        // the item was added or was already chosen. At the limit, an unchosen item
                        // keeps its unchecked icon.
                        if (MultiImageChooseActivity.chosenImages.contains(imageUrl)) {
                            titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
                        }
                        updateSendButton();
                    }
                }
                // Runs for ticks and unticks alike. Unticking sets originalChosen to false, which
                // hides the size label.
                updateImageSize();
            }
        });
        imageSizeText = (TextView) findViewById(R.id.bottom_img_size_tv);
        // Only the URL is set on this lookup object. It decides the icon for the first page shown.
        ImageUrl tempUrl = new ImageUrl(galleryAdapter.getShownItem().mUrl);
        if (MultiImageChooseActivity.chosenImages != null && MultiImageChooseActivity.chosenImages.contains(tempUrl)) {
            titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
        } else {
            titleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
        }
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pPosition) {
                // Keeps the "n/total" title and the check icon in step with the page the user
                // swipes to.
                titleBar.setTopTitle((pPosition + 1) + "/" + galleryAdapter.getCount());
                LogUtil.i(galleryAdapter.getItem(pPosition).mUrl);

                ImageUrl tempUrl = new ImageUrl(galleryAdapter.getItem(pPosition).mUrl);
                if (MultiImageChooseActivity.chosenImages != null && MultiImageChooseActivity.chosenImages.contains(tempUrl)) {
                    titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
                }

            }

            @Override
            public void onPageScrolled(int pArg0, float pArg1, int pArg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pArg0) {
            }

        });
        updateImageSize();

        originalText = (TextView) findViewById(R.id.bottom_original_text);
        originalText.setOnClickListener(this);
        originalText.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns a cursor over external-storage images, with seven columns, sorted newest-modified
     * first and moved to its first row. It is null if the provider returns null. With folderId 42
     * the selection restricts results to BUCKET_ID '42'. With -1 there is no selection, so every
     * image is returned.
     */
    private Cursor queryBucketCursor(long folderId) {
        String selection = null;

        if (folderId == -1) {
            // 查询全部图片
            selection = null;
        } else {
            selection = MediaStore.Images.Media.BUCKET_ID + " = '" + folderId + "'";
        }
        Cursor mCursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                                MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE}, selection,
                        null, " " + MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter release what it holds when the screen is destroyed.
        if (galleryAdapter != null) {
            galleryAdapter.clear();
        }
    }

    /**
     * With nothing chosen the label is the plain send string. With three chosen it is the send
     * string followed by "(3)". A null list leaves the label unchanged.
     */
    private void updateSendButton() {
        if (MultiImageChooseActivity.chosenImages != null) {
            int selectedNum = MultiImageChooseActivity.chosenImages.size();
            if (selectedNum == 0) {
                sendText.setText(getString(R.string.send));
            } else {
                sendText.setText(getString(R.string.send) + "(" + selectedNum + ")");
            }
        }
    }

    /**
     * Sums the sizes of all chosen entries, skipping negative ones. For example, 1000 and 3000
     * bytes plus one entry of -1 gives 4000, which is formatted and shown in parentheses. The
     * label is visible only when the total is above zero and originalChosen is true; otherwise it
     * is GONE.
     */
    private void updateImageSize() {
        long imageSize = 0;
        if (MultiImageChooseActivity.chosenImages != null && MultiImageChooseActivity.chosenImages.isEmpty() == false) {
            for (ImageUrl imageUrl : MultiImageChooseActivity.chosenImages) {
                if (imageUrl.getSize() >= 0) {
                    imageSize += imageUrl.getSize();
                }

            }
        }
        if (imageSize > 0 && MultiImageChooseActivity.originalChosen) {
            imageSizeText.setVisibility(View.VISIBLE);
            imageSizeText.setText("(" + StringUtils2.formatFileSize(imageSize) + ")");
        } else {
            imageSizeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setSystemStatusBg(this);
        titleBar.setTitlebarBackground(getResources().getColor(R.color.gallery_preview_toolbar_bg));
        titleBar.getTopTitleView().setTextColor(getResources().getColor(R.color.fc6));
        titleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
        titleBar.setRightBtnStatus(0);
        titleBar.setLeftBtnIcon(R.drawable.selector_nav_back_dark_v8);
        // When hideTitleBar is set, the right button gets a different status value than the
        // default 0 set above.
        if (hideTitleBar) {
            titleBar.setRightBtnStatus(4);
        }
        titleBar.setRightBtnEnable(true);

        // Toggles the shown image in the shared list. For example, with max 9 and nine chosen,
        // tapping an unchosen image shows the limit toast, while tapping a chosen one removes it
        // and leaves eight.
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageUrl imageUrl = new ImageUrl(galleryAdapter.getShownItem().mUrl);
                imageUrl.mContentType = galleryAdapter.getShownItem().mContentType;
                imageUrl.setSize(galleryAdapter.getShownItem().mSize);

                // 已达上限时仍允许取消已选中的图片
                if (MultiImageChooseActivity.chosenImages != null && MultiImageChooseActivity.chosenImages.size() >= max
                        && !MultiImageChooseActivity.chosenImages.contains(imageUrl)) {
                    String maxChoose = getString(R.string.max_choose_picture);
                    Toast.makeText(MultiImageChoosePreviewActivity.this, String.format(maxChoose, max), Toast.LENGTH_LONG).show();
                    // Resets the icon because the image was not added.
                    titleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
                } else {
                    if (MultiImageChooseActivity.chosenImages.contains(imageUrl)) {
                        MultiImageChooseActivity.chosenImages.remove(imageUrl);
                        titleBar.setRightBtnIcon(R.drawable.gallery_image_select_uncheck);
                    } else {
                        MultiImageChooseActivity.chosenImages.add(imageUrl);
                        titleBar.setRightBtnIcon(R.drawable.gallery_image_select_preview_check);
                    }
                    // Refreshes the size label and the send count after every add or remove.
                    updateImageSize();
                    updateSendButton();
                }

            }
        });

        titleBar.getTopRightBtn().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // 禁用长按事件
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_image:

                // 没有选中任何图片时，发送当前预览的图片
                if (MultiImageChooseActivity.chosenImages != null && MultiImageChooseActivity.chosenImages.isEmpty()) {
                    // When the list is empty, the shown item is added so the result carries one
                    // image. A null list adds nothing, and RESULT_OK is still returned.
                    ImageUrl picUrl = new ImageUrl(galleryAdapter.getShownItem().mUrl);
                    picUrl.mContentType = galleryAdapter.getShownItem().mContentType;
                    picUrl.setSize(galleryAdapter.getShownItem().mSize);
                    MultiImageChooseActivity.chosenImages.add(picUrl);
                }
                setResult(RESULT_OK);
                finish();
                break;
            // Tapping the text flips the checkbox, which runs its change listener just as a direct
            // tick would.
            case R.id.bottom_original_text:
                boolean isCheck = originalCheckBox.isChecked();
                originalCheckBox.setChecked(!isCheck);
                break;
            default:
                break;
        }
    }
}
