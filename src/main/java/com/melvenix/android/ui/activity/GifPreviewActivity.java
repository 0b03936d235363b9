/*
 * Full-screen GIF viewer opened with a GifInfo extra. onCreate checks that a local path or URL is
 * present, initViews wires the zoomable image view and builds the action menu, and loadGif shows
 * the GIF from a local file, the cache or a download with a progress ring. The title bar's more
 * button and a long press on the image both open the menu, whose choices forward the message or
 * save the GIF as a custom emotion. The GifInfo read in onCreate is shared by all these steps.
 */
package com.melvenix.android.ui.activity;

import common.CollectionUtils2;
import com.melvenix.android.util.ActivityNav;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.integration.ImageLoadTarget;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.GifInfo;
import com.dornemex.eas.eclite.model.GroupModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.wens.galvonex.client.R;
import com.galvonex.im.ImageFrameDialog;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.mediapicker.widget.ProgressTarget;
import com.galvonex.utils.StatusBarHelper;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.dailog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import cache.CacheUtils;
import forward.MessageForwarder;
import me.panpf.sketch.drawable.SketchGifDrawable;
import actionsheet.ActionItem;

import ru.truba.touchgallery.TouchView.CircleProgressView;

public class GifPreviewActivity extends SwipeBackActivity {
    /**
     * Null until onCreate reads the extra. If it stays null, the activity finishes before
     * initViews.
     */
    private GifInfo gifInfo;
    private SketchImageView imageView;
    private View loadingLayout;
    private CircleProgressView progressView;
    /**
     * Built by showMenu during initViews. It stays null when onCreate finishes early.
     */
    private ImageFrameDialog imageFrameDialog;

    /**
     * progress is a fraction: 0.456 gives 45 and keeps the overlay showing, while 1.0 or more
     * hides it. The cast truncates, so 0.999 still shows 99.
     */
    private void updateProgress(float progress) {
        int percent = (int) (progress * 100);
        if (percent >= 100) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            if(loadingLayout.getVisibility() == View.GONE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            progressView.setProgress(percent);
        }
    }

    /**
     * Ids come from buildMenuItems: 6 collects the emotion and 2 forwards the message (1 would open the group chat).
     */
    private void handleMenuItem(ActionItem menuItem) {
        int id = menuItem.getId();
        if (id == 1) {
            openGroupChat();
        } else if (id == 2) {
            forwardMessage();
        }else if(id == 6){
            collectEmotion();
        }
    }


    private void loadGif(GifInfo gifInfo) {

        // Sources are tried in order: an existing local file, then a cached copy of the origin
        // URL, then a download.
        String localFilePath = gifInfo.getLocalFilePath();
        // A path whose file no longer exists falls through to the URL.
        if(!TextUtils.isEmpty(localFilePath)) {
            File localFile = new File(localFilePath);
            if(localFile.exists()) {
                showImage(Uri.fromFile(localFile).toString());
                return;
            }
        }

        String url = gifInfo.getOriginUrl();
        // With no usable file and no URL there is nothing to show, so the screen closes.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (CacheUtils.isCached(getApplicationContext(), url)) {
            File imageFile = CacheUtils.getCachedFile(getApplicationContext(), url);
            if (imageFile != null && imageFile.exists()) {
                showImage(Uri.fromFile(imageFile).toString());
                return;
            }
        }

        // The overlay is shown before the download starts, and updateProgress hides it once
        // progress reaches 100 percent.
        loadingLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        ImageLoadTarget target = new ProgressTarget<>(new SimpleTarget<File>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadingLayout.setVisibility(View.GONE);
                imageView.displayResourceImage(R.drawable.no_photo);
            }

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                // A missing or deleted download file also shows the placeholder.
                if (resource != null && resource.exists()) {
                    showImage(Uri.fromFile(resource).toString());
                } else {
                    imageView.displayResourceImage(R.drawable.no_photo);
                }
            }
        }, percent -> updateProgress(percent));

        // The target gets the URL as well as Glide's load call.
        target.setUrl(url);
        Glide.with(this)
                .load(url)
                .downloadOnly(target);
    }

    /**
     * The extra key must match the one onCreate reads. The slide-in animation pairs with the
     * slide-out in finish.
     */
    public static void start(final Activity context, GifInfo gifInfo) {
        Intent intent = new Intent(context, GifPreviewActivity.class);
        intent.putExtra("extra_gif_info", gifInfo);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * At 500 or more saved emotions nothing is saved; a dialog offers to open the emotion editor
     * instead.
     */
    private void collectEmotion() {
        int emotionCount = new EmotionEditModel().getEmotionCount();
        if (emotionCount >= 500) {
            DialogUtils.showDialog(GifPreviewActivity.this
                    , getString(R.string.ext_492)
                    , ""
                    , CollectionUtils2.getString(R.string.cancel)
                    , null
                    , getString(R.string.ext_493)
                    , new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            //跳转到emotion edit activity
                            ActivityNav.start(GifPreviewActivity.this, EmotionEditActivity.class);
                        }
                    });
        } else {
            // Only file messages carry the file id and emoji type needed to save, so other
            // entities are skipped without notice.
            if (gifInfo.getEntity() != null && gifInfo.getEntity().isFileMsg()) {
                FileMsgEntity fileMsgEntity = new FileMsgEntity(gifInfo.getEntity());
                String fileId = fileMsgEntity.fileId;
                String emojiType = fileMsgEntity.emojiType;
                CustomEmotionModel.getInstance().saveEmotion(emojiType, fileId);
            }
        }
    }

    private void forwardMessage() {
        RecMessageItem rmi = gifInfo.getEntity();
        if (rmi != null) {
            MessageForwarder.forward(this, rmi);
        }
    }

    private void openGroupChat() {
        // This needs a non-empty group id and a group found in the cache; otherwise nothing
        // happens. External groups are opened with the last flag false.
        RecMessageItem rmi = gifInfo.getEntity();
        if (rmi != null && !TextUtils.isEmpty(rmi.groupId)) {
            GroupModel group = Cache.loadGroup(rmi.groupId);
            if (group != null) {
                ActivityNav.openGroupChat(this, rmi, 0, group, !group.isExtGroup());
            }
        }
    }

    /**
     * The collect entry appears only when the GIF may be saved. The forward entry (id 2) is always added.
     */
    private List<ActionItem> buildMenuItems(GifInfo gifInfo) {
        List<ActionItem> menuItems = new ArrayList<>();

        // Forward is added after collect, so it always comes last in the menu.
        if (gifInfo.isCanSaveMyEmotion()) {
            menuItems.add(new ActionItem(CollectionUtils2.getString(R.string.longclick_menu_collect_emotion), R.color.fc1, 6, null));
        }
        menuItems.add(new ActionItem(CollectionUtils2.getString(R.string.titlebar_popupwinodw_item_zf), R.color.fc1, 2, null));

        return menuItems;
    }

    private void showMenu(GifInfo gifInfo) {
        // A fresh dialog is made on each call. Its select listener is attached later, in
        // showMoreDialog.
        imageFrameDialog = ImageFrameDialog.newInstance();
        List<ActionItem> menuItems =buildMenuItems(gifInfo);
        imageFrameDialog.showItems(menuItems);
    }

    private void initViews() {
        imageView = (SketchImageView) findViewById(R.id.gif_image);
        loadingLayout = findViewById(R.id.ll_progress);
        loadingLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        progressView = (CircleProgressView) findViewById(R.id.downloadCricle);
        // Hidden at start; loadGif shows it only when a download is needed.
        loadingLayout.setVisibility(View.GONE);

        imageView.setZoomEnabled(true);
        imageView.getOptions().setDecodeGifImage(true);
        imageView.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom from, @NonNull ImageAttrs imageAttrs) {
                // Only animated GIF drawables get the loop count; other drawables pass through
                // untouched.
                if(drawable instanceof SketchGifDrawable) {
                    ((SketchGifDrawable) drawable).setLoopCount(65535);
                }
            }

            @Override
            public void onError(@NonNull ErrorCause cause) {

            }

            @Override
            public void onCanceled(@NonNull CancelCause cause) {

            }
        });
        imageView.setOnLongClickListener(v -> onImageLongClick(v));


        // loadGif runs after the views are bound, because it uses imageView, loadingLayout and
        // progressView set above.
        loadGif(gifInfo);
        showMenu(gifInfo);
    }

    private void showImage(String url){
        imageView.displayImage(url);
    }

    public void showMoreDialog(){
        // Null when onCreate finished before initViews, in which case the button or long press
        // does nothing. The select listener is set again on each show and routes choices through
        // handleMenuItem.
        if (imageFrameDialog != null) {
            imageFrameDialog
                    .setSelectListener(item -> handleMenuItem(item))
                    .show(getSupportFragmentManager(), ImageFrameDialog.TAG);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);
        titleBar.setTopRightClickListener(v -> onMoreClick(v));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the super call throws a RuntimeException, the event is reported as handled, so touch
        // handling goes on instead of ending the activity.
        boolean ret = true;
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit slides out to the right, mirroring start.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gif_preview);
        initActionBar(this);
        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setMode(1);
        statusBarHelper.setAlpha(0);
        statusBarHelper.setDark(true);
        statusBarHelper.apply(this);

        initSwipeBack(this);
        // Pads the title bar's parent by the top system inset so the bar sits below the
        // transparent status bar set above.
        ViewCompat.setOnApplyWindowInsetsListener((View) titleBar.getParent(), new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            gifInfo = (GifInfo) CollectionUtils2.cast(intent.getSerializableExtra("extra_gif_info"));
        }

        // Both a missing extra and a GifInfo with neither URL nor local path close the screen
        // before any view is set up.
        if (gifInfo == null || (TextUtils.isEmpty(gifInfo.getOriginUrl()) && TextUtils.isEmpty(gifInfo.getLocalFilePath()))) {
            finish();
            return;
        }

        // Runs only after gifInfo is checked, because loadGif and buildMenuItems read it.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // imageView is null when onCreate finished early.
        if (imageView != null) {
            imageView.getOptions().reset();
        }
        super.onDestroy();
    }
    private void onMoreClick(View v) {
        showMoreDialog();
    }

    /**
     * Returns false, so the long press is reported as not consumed.
     */
    private boolean onImageLongClick(View v) {
        showMoreDialog();
        return false;
    }

}
