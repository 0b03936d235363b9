/*
 * Shows one media item inside a gallery page, loading it through Glide while a circular progress
 * overlay tracks the download. The MediaItem constructor prefers the item's local path over its
 * URL and calls init. init decides GIF or not from the content type, stacks a LargeImageView and
 * an ImageView beneath the progress layout, and hides the ImageView. loadImage then shows a GIF as
 * a drawable in the ImageView, and hands anything else, downloaded as a File, to the
 * LargeImageView; ProgressTarget relays byte counts as fractions. Taps, long clicks and a
 * one-second held press on the large view are reported to an ItemClickListener.
 */
package ru.truba.touchgallery.TouchView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.gallery.R;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;

import ru.truba.touchgallery.integration.BaseTarget;
import ru.truba.touchgallery.model.MediaItem;

public class KDUrlTouchImageView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    protected ImageView imageView;
    private TextView progressText;
    private LargeImageView largeImageView;
    private ItemClickListener itemClickListener;
    protected Context mContext;
    protected LayoutInflater inflater;
    private String mContentType;
    private boolean isGif = false;
    private LinearLayout progressLayout;
    protected ViewGroup parent;
    private CircleProgressView circleProgress;
    private String imageUrl;
    private long lastClickTime = 0;
    private long lastLongClickTime = 0;
    public boolean scaleEnabled = false;
    final float MAX_SCALE = 4.0f;
    final float MIN_SCALE = 0.5f;
    final float NORMAL_SCALE = 1.0f;
    final float MEDIUM_SCALE = 2.0f;
    /**
     * Message code for the delayed long press: the touch listener posts and removes it, and the
     * handler acts on it.
     */
    private final int longPressWhat = 1;


    /**
     * Unlike the MediaItem constructor, these two do not call init, so no child views are created.
     */
    public KDUrlTouchImageView(Context context) {
        super(context);
    }

    public KDUrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KDUrlTouchImageView(Context ctx, MediaItem item, ViewGroup viewGroup) {
        super(ctx);
        mContext = ctx;
        parent = viewGroup;
        inflater = LayoutInflater.from(ctx);

        mContentType = item.mContentType;
        // A non-empty localPath wins over mUrl, so an item already on disk is shown without a
        // download.
        imageUrl = TextUtils.isEmpty(item.localPath) ? item.mUrl : item.localPath;

        init();
    }


    public void loadImage() {
        if (imageUrl != null && imageUrl.startsWith("/")) {
            imageUrl = String.format("file://%s", imageUrl);
        }
        progressLayout.setVisibility(View.VISIBLE);
        // The GIF branch shows the plain ImageView. The overlay is hidden by the target's ready
        // callback or by the request listener's success or failure callback; its progress listener
        // ignores updates.
        if (isGif) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ProgressTarget<com.bumptech.glide.load.resource.c.b_2> target = new ProgressTarget<com.bumptech.glide.load.resource.c.b_2>(new SimpleTarget<com.bumptech.glide.load.resource.c.b_2>() {
                @Override
                public void onResourceReady(com.bumptech.glide.load.resource.c.b_2 resource, GlideAnimation<? super com.bumptech.glide.load.resource.c.b_2> glideAnimation) {
                    imageView.setImageDrawable(resource);
                    resource.start();
                    progressLayout.setVisibility(View.GONE);
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(float progress) {

                }
            });
            target.setModel(imageUrl);
            Glide.with(mContext).load(imageUrl)
                    .dK()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dP()
                    .listener(new RequestListener<String, com.bumptech.glide.load.resource.c.b_2>() {
                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.c.b_2 resource, String model, Target<com.bumptech.glide.load.resource.c.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressLayout.setVisibility(View.GONE);
                            // Returning false lets Glide go on to deliver the result, or the error
                            // placeholder, to the target.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.c.b_2> target, boolean isFirstResource) {
                            progressLayout.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .L(R.drawable.no_photo)
                    .b(target);
        } else {
            // Fetches the item as a File and gives it to largeImageView. The overlay follows
            // download progress and is hidden again by the load listener's finished or failed
            // callbacks.
            ProgressTarget<File> target = new ProgressTarget<File>(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    if (resource != null) {
                        largeImageView.setImage(new com.shizhefei.view.largeimage.a.b_2(resource));
                        largeImageView.setOnImageLoadListener(new com.shizhefei.view.largeimage.a_2.h() {
                            @Override
                            public void aQ(int width, int height) {

                            }

                            @Override
                            public void aao() {
                                progressLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void o(Exception e) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }


            }, new ProgressListener() {
                @Override
                public void onProgress(float progress) {
                    // Turns the fraction into a truncated percent, e.g. 0.437 gives 43. A value of
                    // 100 or more hides the overlay; anything lower shows the overlay again if it
                    // was hidden and updates the circle.
                    int progress_int_val = (int) (progress * 100);
                    if (progress_int_val >= 100) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        if (progressLayout.getVisibility() == View.GONE) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        circleProgress.setProgress(progress_int_val);
                    }
                }
            });
            target.setModel(imageUrl);
            Glide.with(mContext)
                    .load(imageUrl)
                    .a(target);

        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * isGif needs the exact, case-sensitive string image/gif; a null content type leaves it false.
     * A GIF gets a plain ImageView and anything else a TouchImageView, which stays hidden because
     * loadImage only makes the ImageView visible for GIFs.
     */
    protected void init() {
        if (mContentType != null) {
            isGif = mContentType.equals("image/gif");
        }
        largeImageView = new LargeImageView(mContext);
        largeImageView.setOnTouchListener(touchListener);
        if (isGif) {
            imageView = new ImageView(mContext);
        } else {
            imageView = new TouchImageView(mContext);
        }
        imageView.setOnLongClickListener(this);
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imgParams.addRule(CENTER_IN_PARENT);

        imageView.setLayoutParams(imgParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.addView(imageView, 0);

        largeImageView.setLayoutParams(imgParams);
        // Inserted at index 0 after the image view, so the large view sits lowest, the image view
        // above it, and the progress layout, added last, on top.
        this.addView(largeImageView, 0);
        imageView.setVisibility(View.GONE);
        imageView.setOnClickListener(this);
        largeImageView.setOnClickListener(this);

        // Inflated with parent only for layout params, not attached to it; it is added to this
        // view at the end of init.
        progressLayout = (LinearLayout) inflater.inflate(R.layout.download_progress_bar_cycle, parent, false);
        progressLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        circleProgress = (CircleProgressView) progressLayout.findViewById(R.id.downloadCricle);
        circleProgress.setVisibility(View.VISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        progressLayout.setLayoutParams(params);
        progressText = (TextView) progressLayout.findViewById(R.id.progresstext);
        progressText.setText("Loading...");
        addView(progressLayout);
    }

    /**
     * A tap on either image view reaches the listener as position 0. With no listener set and an
     * Activity as context, the tap closes that Activity.
     */
    @Override
    public void onClick(View v) {
        if (v == largeImageView || v == imageView) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(0);
            } else if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Consumes the long click only when a listener exists and the view is one of the two image
     * views; otherwise it returns false so normal handling continues.
     */
    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener != null) {
            if (largeImageView == v || imageView == v) {
                itemClickListener.onItemLongClick(0);
                return true;
            }
        }
        return false;
    }


    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Ignores null or recycled bitmaps, since drawing a recycled bitmap throws.
     */
    public void setImageBitmap(Bitmap img) {
        if (img != null && !img.isRecycled()) {
            ((ImageView) imageView).setImageBitmap(img);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows a local file directly in the large view without touching the overlay; does nothing
     * before init has created that view.
     */
    public void setOriginalPath(File file) {
        if (largeImageView != null) {
            largeImageView.setImage(new com.shizhefei.view.largeimage.a.b_2(file));
        }
    }

    /**
     * Wraps the real target and turns BaseTarget's byte counts into ProgressListener fractions;
     * loadImage sets its model to the same URL it loads.
     */
    private class ProgressTarget<Z> extends BaseTarget<String, Z> {

        private ProgressListener progressListener;

        public ProgressTarget(Target<Z> target, ProgressListener progressListener) {
            super(target);
            this.progressListener = progressListener;
        }

        @Override
        protected void onLoadStarted() {

        }

        @Override
        protected void onProgressUpdate(long current, long sum) {
            if (progressListener != null) {
                // Float division by a sum of 0 gives NaN or infinity rather than an exception; in
                // the non-GIF listener, NaN truncates to 0, and infinity becomes Integer.MAX_VALUE
                // and hides the overlay.
                progressListener.onProgress((current * 1.0f) / sum);
            }
        }

        @Override
        protected void onLoadFinished() {
            // Reporting 1.0 makes the listener take its 100-percent branch, so the overlay is
            // hidden even when no final byte count arrived.
            if (progressListener != null) {
                progressListener.onProgress(1.0f);
            }
        }

        @Override
        protected void onLoadCleared() {

        }

        @Override
        public float getSizeMultiplier() {
            return 0.1f;
        }

    }

    /**
     * Attached only to largeImageView. A press starts the timed message, and lifting, cancelling
     * or drifting past twice the system touch slop removes it. If the message fires, the handler
     * reports a long press. Returning false leaves every event to the large view for its own
     * panning and clicks.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float downX = 0f;
        private float downY = 0f;
        private float moveX = 0f;
        private float moveY = 0f;
        private final float slop = (ViewConfiguration.get(KDUrlTouchImageView.this.getContext()).getScaledTouchSlop()) * 2;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    moveX = event.getX();
                    moveY = event.getY();
                    //启动定时1秒的handler
                    handler.sendEmptyMessageDelayed(longPressWhat, 1000);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    //消除定时任务
                    handler.removeMessages(longPressWhat);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    moveX = event.getX();
                    moveY = event.getY();
                    // Compares squared distances so no square root is needed; e.g. with a slop of
                    // 16 px the limit is 256, so a move of 12 px right and 12 px down gives 288
                    // and cancels, while 10 and 10 gives 200 and keeps the timer.
                    boolean isTooLong = (moveX - downX) * (moveX - downX) + (moveY - downY) * (moveY - downY) > (slop * slop);
                    //感觉手抖到滑动的距离
                    if (isTooLong) {
                        //消除定时任务
                        handler.removeMessages(longPressWhat);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    //消除定时任务
                    handler.removeMessages(longPressWhat);
                    break;
                default:
                    break;

            }

            return false;
        }
    };

    //消息处理机制，处理1秒后长按定时事件
    private Handler handler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper one second after a press that was not lifted, cancelled or moved
        // too far, and reports it to the listener as a long press at position 0.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case longPressWhat: {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(0);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };
}
