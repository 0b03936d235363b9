/*
 * Lets the user pick up to a maximum number of device images from a grid grouped by folder, take a
 * new photo, preview the selection, and return the chosen list plus an original-size flag to the
 * caller. Creation sets up the views, then asks for storage permission; once it is granted, a
 * background thread loads the folders and posts message 0, and the handler builds the grid adapter
 * and registers a media-store observer. The selection lives in the static chosenImages list, which
 * the grid adapter, the preview screen results and the send button all read and change. Results
 * from the camera (request 39) and the preview (request 2) update that shared list before the
 * picker finishes with RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.gallery.ImageFolder;
import com.melvenix.android.image.ImageUtil;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.FolderListAdapter;
import com.melvenix.android.ui.adapter.ImageGridAdapter;
import com.melvenix.android.ui.helper.MediaQueryHelper;
import com.melvenix.client.R;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.truba.touchgallery.model.MediaItem;

/**
 * 选择图片的Activity
 *
 */

@SuppressLint("NewApi")
public class MultiImageChooseActivity extends SwipeBackActivity implements OnClickListener {

    /**
     * Shows the total size of the chosen images, visible only when the original-size option is on.
     */
    private TextView imageSizeText;

    private TextView originalText;

    private TextView previewText;

    /**
     * Label of the all-pictures entry, read from the application context once when the class
     * loads.
     */
    public static final String ALL = MelvenixApplication.getContext().getString(
            R.string.all_picture);

    /**
     * 已经选择的图片
     * */
    public static ArrayList<ImageUrl> chosenImages = null;

    /**
     * 是否选择原图
     * */
    public static boolean originalChosen = false;

    private GridView imageGrid;

    private LoadingDialog loadingDialog;

    // 用户拍照后，临时文件目录
    private File cameraFile;

    private ImageGridAdapter imageAdapter;

    /**
     * Bucket of the folder now shown in the grid; -1 means all images, the cursor that is loaded
     * first.
     */
    private long bucketId = -1;

    // 最多可选的图片数
    private int max;

    private Context mContext;

    private TextView sendText;

    private CheckBox originalCheckBox;

    /**
     * Dim overlay that is shown while the folder popup is open and hidden again when the popup is
     * dismissed.
     */
    private View maskView;

    /**
     * Floating label that shows the date of the first visible image while the user drags the grid.
     */
    private TextView scrollTipView;

    private PopupWindow folderPopup;

    /**
     * Folders loaded on the worker thread; the item-click code reads names and bucket ids from it
     * by list position.
     */
    private ArrayList<ImageFolder> folderList = new ArrayList<ImageFolder>();

    private FolderListAdapter folderAdapter;

    private MediaQueryHelper mediaQuery;

    /**
     * Stays null until the handler's message 0 registers it, so unregisterObserver must tolerate
     * that case.
     */
    private MediaStoreObserver mediaObserver;

    // 是否显示原图选择的CheckBox
    private boolean showOriginChoose = true;

    /**
     * Built on the activity handler, so onChange runs on that handler's thread rather than the
     * thread that changed the media store. It re-queries the folder that is showing, so photos
     * added or removed elsewhere appear in the grid. Before the adapter exists, changes are
     * ignored.
     */
    private class MediaStoreObserver extends ContentObserver {

        public MediaStoreObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (imageAdapter != null) {
                imageAdapter.setCursor(mediaQuery.queryBucketCursor(bucketId));
                imageAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Only a text-style left button can take the black text color; other button types keep
        // their default look.
        if (titleBar.getTopLeftBtn() instanceof TextView) {
            ((TextView) titleBar.getTopLeftBtn()).setTextColor(getResources().getColor(
                    R.color.black));

        }
        titleBar.setTopTitle(getString(R.string.all_picture));
        titleBar.setTitleArrowEnabled(true);
        titleBar.setArrow(R.drawable.gallery_select_folder_indicator,
                DensityUtils.toPixels(MelvenixApplication.getContext(), 20.0F));
        titleBar.setRightBtnStatus(0);
        titleBar.setLeftBtnText(R.string.cancel);
        // Tapping the title scrolls the grid back to its first cell, which is the camera cell.
        titleBar.setTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imageGrid.setSelection(0);
            }
        });

        titleBar.getCenterLayout().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is created only after the folders have loaded, so a tap before then
                // does nothing.
                if (folderPopup == null)
                    return;

                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                    titleBar.collapseArrow();
                } else {
                    titleBar.expandArrow();
                    folderPopup.showAsDropDown(titleBar);
                    maskView.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照返回
        if (requestCode == 39) {
            if (resultCode == RESULT_OK && cameraFile != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(cameraFile);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                String path = cameraFile.getAbsolutePath();
                // The EXIF rotation is stored with the image so later display and sending can turn
                // it upright.
                int rotationAngel = ImageUtil.getImageRotation(path);
                ImageUrl image = new ImageUrl(path);
                image.setRotateDegree(rotationAngel);
                if (chosenImages != null)
                    chosenImages.add(image);
                // Refreshes the grid only when all images or the folder at index 1 is showing. It
                // also makes the new photo the cover of the first two folders. With fewer than two
                // folders, get(1) throws; the catch swallows that so the preview still opens.
                try {
                    if (bucketId == -1 || bucketId == folderList.get(1).bucketId)
                        imageAdapter.notifyDataSetChanged();
                    folderList.get(0).data = path;
                    folderList.get(1).data = path;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(mContext, MultiImageChoosePreviewActivity.class);
                i.putExtra("datas", toPreviewItems());
                if (chosenImages != null) {
                    // The new photo was appended last, so with 3 chosen images the preview opens
                    // at index 2.
                    i.putExtra("position", chosenImages.size() - 1);
                }
                i.putExtra("max", max);
                i.putExtra("extra_show_origin_choose", showOriginChoose);
                passBarsOn(i);
                startActivityForResult(i, 2);
            }
        }

        else if (requestCode == 41) {
            // A result code of 2 carries a replacement selection under "choosedImagePaths", which
            // is returned at once.
            if (resultCode == 2) {
                chosenImages = (ArrayList<ImageUrl>) data
                        .getSerializableExtra("choosedImagePaths");
                Intent i = new Intent();
                i.putExtra("result", chosenImages);
                i.putExtra("result_original", originalChosen);
                setResult(RESULT_OK, i);
                finish();
            }
        }

        else if (requestCode == 2) {
            // RESULT_OK from the preview means the user sent from there, so the current shared
            // selection is returned to the caller.
            if (resultCode == RESULT_OK) {
                Intent i = new Intent();
                i.putExtra("result", chosenImages);
                i.putExtra("result_original", originalChosen);
                setResult(RESULT_OK, i);
                finish();
            }

            // 从预览界面回来的
            else {
                // Any other preview result is a plain return. The preview may have changed the
                // static selection and original flag, so the checkbox, grid, send label and size
                // text are all synced again.
                originalCheckBox.setChecked(originalChosen);
                imageAdapter.notifyDataSetChanged();

                if (chosenImages != null)
                    updateSendButton(chosenImages.size());
                updateImageSizeText();

            }

        }
    }

    /**
     * Starts from the caller's "source" selection, or an empty list, so later code can assume
     * chosenImages is not null. The loading dialog stays up until the handler's message 0
     * dismisses it. It is not dismissed on the denied path, where the permission dialog's button
     * finishes the activity.
     */
    private void loadImages() {

        chosenImages = (ArrayList<ImageUrl>) getIntent().getSerializableExtra("source");
        if (chosenImages == null) {
            chosenImages = new ArrayList<ImageUrl>();
        }

        updateSendButton(chosenImages.size());
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        requestPermission(1001,
                new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        // Folder queries run off the main thread. Message 0 is sent even when no
                        // folders were found, so the grid and popup are still built, just empty.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                folderList.addAll(mediaQuery.queryImages(MultiImageChooseActivity.this));
                                if (folderList.isEmpty()) {
                                    // A toast needs the main thread.
                                    runOnUiThread(() -> ToastUtils.show(
                                            MultiImageChooseActivity.this,
                                            getString(R.string.no_picture)));
                                } else {
                                    folderAdapter.setFolders(folderList);
                                    folderAdapter.notifyDataSetChanged();
                                }
                                handler.sendEmptyMessage(0);
                            }
                        });
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {

                        PermissionDialogHelper.showPermissionDialog(MultiImageChooseActivity.this,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        finish();
                                    }
                                }, getString(R.string.permission_storage));

                    }
                }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Turns the selection into preview items using each image's thumbnail URL, content type and
     * size. Null entries are skipped, so list indices can differ from chosenImages indices when
     * the list holds nulls.
     */
    private ArrayList<MediaItem> toPreviewItems() {
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        for (int i = 0; i < chosenImages.size(); i++) {
            ImageUrl imageUrl = chosenImages.get(i);
            if (imageUrl != null) {
                MediaItem item = new MediaItem();
                item.mUrl = imageUrl.getThumbUrl();
                item.mContentType = imageUrl.mContentType;
                item.mSize = imageUrl.getSize();
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Watches only the external images URI itself, because notifyForDescendants is false.
     */
    private void registerObserver(Context mContext) {
        mediaObserver = new MediaStoreObserver();
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
                mediaObserver);

    }

    /**
     * Any exception is swallowed, so onDestroy still completes when the observer was never
     * registered.
     */
    private void unregisterObserver(Context mContext) {
        try {
            mContext.getContentResolver().unregisterContentObserver(mediaObserver);
        } catch (Exception e) {
        }

    }

    /**
     * With zero images, preview and send are disabled and the label is the bare send string. With
     * 3 images, the label becomes the send string followed by "(3)" and both buttons are enabled.
     */
    private void updateSendButton(int size) {
        if (size == 0) {
            previewText.setEnabled(false);
            sendText.setText(getString(R.string.send));
            sendText.setEnabled(false);
        } else {
            sendText.setText(getString(R.string.send) + "(" + size + ")");
            if (!previewText.isEnabled())
                previewText.setEnabled(true);
            if (!sendText.isEnabled())
                sendText.setEnabled(true);
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. That
     * makes message 0 safe for the view work below, even though the worker thread sends it.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showFolderPopup();
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    imageAdapter = new ImageGridAdapter(mContext);
                    // The grid always starts on all images (bucket -1), matching the initial
                    // bucketId.
                    imageAdapter.setCursor(mediaQuery.queryBucketCursor(-1));
                    imageAdapter.setMax(max);
                    imageAdapter
                            .setOnSelectChangeListener(new ImageGridAdapter.OnSelectChangeListener() {

                                @Override
                                public void onSelectChanged() {
                                    // Runs when a grid checkbox changes, so the send count and
                                    // size text follow the adapter's edits to the shared list.
                                    updateSendButton(chosenImages.size());
                                    updateImageSizeText();

                                }
                            });
                    // The adapter is handed the same list object, so its checks change
                    // chosenImages directly.
                    imageAdapter.setSelectedImages(chosenImages);
                    imageGrid.setAdapter(imageAdapter);
                    registerObserver(MultiImageChooseActivity.this);

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 选择文件夹
     */
    private void showFolderPopup() {
        View outerView = LayoutInflater.from(mContext).inflate(
                R.layout.multi_image_folder_popupwindow, null);

        // Sized to the full screen width and two thirds of its height; for example, a
        // 1920-pixel-tall screen gives a 1280-pixel popup. Being focusable and outside-touchable
        // lets a tap outside close it.
        folderPopup = new PopupWindow(outerView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        folderPopup.setFocusable(true);
        folderPopup.setTouchable(true);
        folderPopup.setOutsideTouchable(true);
        folderPopup.setAnimationStyle(R.style.folder_dialog_bottom);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        folderPopup.setWidth(metrics.widthPixels);
        folderPopup.setHeight(metrics.heightPixels * 2 / 3);
        ColorDrawable bgDrawable = new ColorDrawable(0xfffafafa);
        folderPopup.setBackgroundDrawable(bgDrawable);
        folderPopup.update();
        // Every dismissal, whether by item click, title tap or outside touch, hides the mask and
        // resets the title arrow.
        folderPopup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
                titleBar.collapseArrow();
            }
        });
        ListView folderListView = (ListView) outerView.findViewById(R.id.folder_list);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking the folder that is already selected only closes the popup and skips the
                // query.
                if (position == folderAdapter.getSelectedPosition()) {
                    folderPopup.dismiss();
                    return;
                }
                titleBar.getTopTitleView().setText(
                        folderList.get(position).bucketDisplayName);
                folderPopup.dismiss();
                folderAdapter.setSelection(position);
                folderAdapter.notifyDataSetChanged();
                // The cursor is swapped before bucketId is stored. Until then, an observer change
                // in between would re-query the old bucket.
                imageAdapter.setCursor(mediaQuery.queryBucketCursor(folderList.get(position).bucketId));
                bucketId = folderList.get(position).bucketId;
                imageAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Adds up all sizes of zero or more and skips negative ones, which mark unknown sizes. For
     * example, sizes 1000, -1 and 2500 give 3500. The total is shown only when it is positive and
     * the original option is on.
     */
    private void updateImageSizeText() {
        long imagesSize = 0;
        if (chosenImages != null && !(chosenImages.isEmpty())) {
            for (ImageUrl image : chosenImages) {
                if (image.getSize() >= 0)
                    imagesSize = imagesSize + image.getSize();
            }
        }

        if (imagesSize > 0 && originalChosen) {
            imageSizeText.setVisibility(View.VISIBLE);
            imageSizeText.setText("("
                    + StringUtils2.formatFileSize(imagesSize) + ")");
        } else {
            imageSizeText.setVisibility(View.GONE);
        }
    }

    private void initView() {
        imageGrid = (GridView)findViewById(R.id.gallery_grid);
        scrollTipView = (TextView)findViewById(R.id.scroll_tip);

        maskView = findViewById(R.id.v_mask);

        previewText = (TextView)findViewById(R.id.preview_text);
        previewText.setOnClickListener(this);

        originalText = (TextView)findViewById(R.id.tv_original);
        originalText.setOnClickListener(this);

        originalCheckBox = (CheckBox)findViewById(R.id.cb_original_pic);
        originalCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                originalChosen = isChecked;
                updateImageSizeText();
            }
        });
        // When original choice is off, these views are made INVISIBLE rather than GONE, so they
        // still hold their place in the bottom bar.
        originalCheckBox.setVisibility(showOriginChoose ? View.VISIBLE : View.INVISIBLE);
        originalText.setVisibility(showOriginChoose ? View.VISIBLE : View.INVISIBLE);

        imageSizeText = (TextView)findViewById(R.id.tv_img_size_tv);

        sendText = (TextView)findViewById(R.id.tv_send_image);
        sendText.setOnClickListener(this);
        sendText.setEnabled(false);
        // 长按发送按钮清除选图
        sendText.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long-pressing send clears the whole selection at once and confirms with a 100 ms
                // vibration. The size text is not recomputed here.
                chosenImages.clear();
                imageAdapter.notifyDataSetChanged();
                updateSendButton(0);
                Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                return true;
            }
        });

        loadingDialog = new LoadingDialog(mContext, R.style.v9DialogStyle);
        loadingDialog.setCanceledOnTouchOutside(false);

        imageGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一项为拍照
                if (position == 0) {
                    cameraFile = ImageUtil.createImageFile();
                    DensityUtils.openCamera(MultiImageChooseActivity.this, 39,
                            cameraFile);
                } else {
                    Intent i = new Intent(mContext, MultiImageChoosePreviewActivity.class);
                    i.putExtra("position", position - 1);
                    i.putExtra("extra_folder_id", bucketId);
                    i.putExtra("extra_all_images", true);
                    i.putExtra("max", max);
                    i.putExtra("extra_show_origin_choose", showOriginChoose);
                    passBarsOn(i);
                    startActivityForResult(i, 2);
                }
            }
        });

        imageGrid.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Guards against scroll callbacks that arrive before the adapter exists or past
                // its end; the tip shows the modify date of the first visible item.
                if (imageAdapter != null
                        && firstVisibleItem < imageAdapter.getCount()) {
                    MediaItem item = imageAdapter.getMediaItem(firstVisibleItem);
                    if (item != null)
                        scrollTipView.setText(item.getDateModify());

                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The date tip appears only while a finger drags the grid and hides when scrolling
                // stops. Fling leaves it as it is.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        if (scrollTipView.getVisibility() == View.VISIBLE) {
                            scrollTipView.setVisibility(View.GONE);
                        }
                        break;

                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (scrollTipView.getVisibility() == View.GONE) {
                            scrollTipView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Must exist before loadImages, because the worker thread hands the folders to this
        // adapter.
        folderAdapter = new FolderListAdapter(this);

        // Sets the initial hidden state of the size text before any selection or original choice
        // exists.
        updateImageSizeText();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the picker to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_multi_image_choose);

        initActionBar(this);

        mContext = this;
        mediaQuery = new MediaQueryHelper();
        // The limits are read before initView and loadImages, which pass them on to the checkbox,
        // adapters and previews.
        max = getIntent().getIntExtra("max", 9);
        showOriginChoose = getIntent().getBooleanExtra("extra_show_origin_choose", true);

        initView();
        loadImages();
        // The static original flag is reset for each new picker. This is done after the views are
        // built, so the checkbox starts unchecked while this flag is false.
        originalChosen = false;
    }

    @Override
    protected void onDestroy() {
        // The folder list is dropped only when it held entries, and the grid adapter is cleared,
        // before the observer is unregistered.
        if (folderList != null && !folderList.isEmpty()) {
            folderList.clear();
            folderList = null;
        }
        if (imageAdapter != null) {
            imageAdapter.clear();
        }

        unregisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sending returns the shared selection and the original flag with RESULT_OK. The
            // button is disabled while nothing is chosen.
            case R.id.tv_send_image:
                Intent i = new Intent();
                i.putExtra("result", chosenImages);
                i.putExtra("result_original", originalChosen);
                setResult(RESULT_OK, i);
                finish();
                break;

            case R.id.preview_text:
                // Previews only the chosen images, starting at the first, and comes back through
                // request 2.
                Intent intent = new Intent(mContext, MultiImageChoosePreviewActivity.class);
                intent.putExtra("datas", toPreviewItems());
                intent.putExtra("position", 0);
                intent.putExtra("max", max);
                intent.putExtra("extra_show_origin_choose", showOriginChoose);
                passBarsOn(intent);
                startActivityForResult(intent, 2);

                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller receives the default cancelled
        // result and no images.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            return true;
        }

        return false;
    }


    /** The preview hides the bars that this picker's caller asked hidden. */
    private void passBarsOn(Intent preview) {
        // Each flag defaults to false when the caller did not set it.
        preview.putExtra("bottombarhide", getIntent().getBooleanExtra("bottombarhide", false));
        preview.putExtra("titlebarhide", getIntent().getBooleanExtra("titlebarhide", false));
    }
}
