/*
 * Plays one video on a SurfaceView in one of two modes set by the launch intent: reviewing a clip
 * just recorded (view type 0), with use and retake buttons, or viewing a file from elsewhere (type
 * 1), with a close button. Three static starters pack the path, duration text, size, file info,
 * preview URL and mute flag into extras, which onCreate reads before it shows a thumbnail. The
 * rest follows the surface: surfaceCreated picks the controls, and for type 1 plays a local file
 * or loads a preview image and downloads the file before playing. playVideo creates and prepares
 * the player on its first call and toggles pause after that, while ProgressTicker, posted on the
 * shared handler, rewrites the remaining-time label every second until its callbacks are removed.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.attosoft.imagechoose.listener.ImageLoadListener;
import com.melvenix.android.dailog.ConfirmDialog;
import com.melvenix.android.domain.KDFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUtil;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.PathUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.FileInfoUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.networksdk.network.RequestExecutor;
import com.galvonex.request.DownloadTask;
import com.galvonex.ui.view.LoadingCircleView;

import java.io.File;
import java.io.IOException;

/**
 * 视频预览界面
 */
public class CompleteVideoActivity extends SwipeBackActivity implements SurfaceHolder.Callback {

    private ImageView iv_play_video;
    private ImageView iv_preview_bitmap;
    private SurfaceView surface_play_video;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private TextView tv_video_record_time, tv_rephotograph, tv_video_use;
    private ImageView iv_close;
    private LoadingCircleView loadingCircleView;
    private String videoPath;
    /**
     * Byte count from the intent, replaced by the real file length once the player is prepared;
     * onVideoUseClick turns it into megabytes.
     */
    long videoSize;
    /**
     * Label shown while not ticking: the intent value first, then FileUtils.getDurationText after
     * prepare, restored again on completion.
     */
    String durationText = "";
    /**
     * Whole seconds left; each tick recomputes it from duration minus position.
     */
    int count = 0;
    private String progressText = "";
    boolean isPlaying = false;
    /**
     * Toggle state read by the second branch of playVideo; onPause, onVideoUseClick and completion
     * set it true so the next tap resumes instead of pausing.
     */
    boolean paused = false;
    /**
     * Created while the activity is constructed on the main thread, so the ticker runs there and
     * may touch views.
     */
    Handler handler = new Handler();
    /**
     * One shared instance, so each removeCallbacks call drops exactly the runnable that was
     * posted.
     */
    ProgressTicker progressTicker = new ProgressTicker();
    private KDFileInfo fileInfo;
    private int viewType = 0; // 0: 刚拍摄完成进入， 1：其余地方进入
    private Bitmap thumbnailBitmap;
    private String previewUrl;
    /**
     * -1 means no download was submitted; otherwise it holds the id that RequestExecutor.execute
     * returned.
     */
    private long downloadId = -1;
    /**
     * True from submission until success, failure or cancel; onFailure reads it to tell a real
     * failure from a cancel.
     */
    private boolean isDownloading = false;
    private boolean closeSound = false;
    /**
     * Keys shared by the starters and onCreate; KEY_VIEW_TYPE carries the mode that decides
     * controls and back behaviour.
     */
    private static final String KEY_PATH_OF_VIDEO = "intent_the_path_of_video";
    private static final String KEY_TIME_OF_VIDEO = "intent_the_time_of_video";
    private static final String KEY_KDFILE_OF_VIDEO = "intent_the_kdfileinfo_of_video";
    private static final String KEY_SIZE_OF_VIDEO = "intent_the_size_of_video";
    private static final String KEY_URL_OF_PREVIEW = "intent_the_url_of_preview";
    private static final String KEY_VIEW_TYPE = "view_type";
    private static final String KEY_CLOSE_SOUND = "intent_the_close_sound";

    /**
     * @param videoPath   视频路径
     */
    public static void startToViewLocal(Activity activity, String videoPath, int requestCode) {
        // Only the path and type 1 are sent, so no duration text arrives and the size reads 0
        // until playVideo refills both from the file.
        Intent videoPathIntent = new Intent(activity, CompleteVideoActivity.class);
        videoPathIntent.putExtra(KEY_PATH_OF_VIDEO, videoPath);
        videoPathIntent.putExtra(KEY_VIEW_TYPE, 1);
        activity.startActivityForResult(videoPathIntent, requestCode);
    }

    /**
     * Same as the overload below with sound left on.
     */
    public static void startToPlayFile(Activity activity, KDFileInfo fileInfo, String duration, String use_size,
                         String previewUrl) {
        startToPlayFile(activity, fileInfo, duration, use_size, previewUrl, false);
    }

    /**
     * Launches without a result and without a path extra, so loadPreview falls back to the file
     * info's local path or a download. use_size must be a decimal number string: Long.valueOf
     * throws NumberFormatException otherwise, including on null.
     */
    public static void startToPlayFile(Activity activity, KDFileInfo fileInfo, String duration, String use_size,
                         String previewUrl, boolean closeSound) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_KDFILE_OF_VIDEO, fileInfo);
        bundle.putString(KEY_TIME_OF_VIDEO, duration);
        bundle.putLong(KEY_SIZE_OF_VIDEO, Long.valueOf(use_size));
        bundle.putString(KEY_URL_OF_PREVIEW, previewUrl);
        bundle.putInt(KEY_VIEW_TYPE, 1);
        bundle.putBoolean(KEY_CLOSE_SOUND, closeSound);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Type 0 shows use and retake; the caller gets RESULT_OK only through confirmUseVideo, while
     * retake finishes with the default canceled result.
     */
    public static void startToReviewRecording(MelveNixFragmentActivity activity, String videoPath, String durationText,
                         long videoSize, int requestCode) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH_OF_VIDEO, videoPath);
        bundle.putString(KEY_TIME_OF_VIDEO, durationText);
        bundle.putLong(KEY_SIZE_OF_VIDEO, videoSize);
        bundle.putInt(KEY_VIEW_TYPE, 0);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before content is added to the window, hence
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_complete_video);

        tv_video_record_time = (TextView) findViewById(R.id.tv_video_record_time);
        tv_rephotograph = (TextView) findViewById(R.id.tv_rephotograph);
        tv_video_use = (TextView) findViewById(R.id.tv_video_use);

        surface_play_video = (SurfaceView) findViewById(R.id.surface_play);
        iv_preview_bitmap = (ImageView) findViewById(R.id.iv_preview_bitmap);

        iv_play_video = (ImageView) findViewById(R.id.iv_play_video);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        loadingCircleView = (LoadingCircleView) findViewById(R.id.loading_circle_view);

        // Makes sure the video directory exists before anything here writes into it.
        File dirfile = new File(FileUtils.VIDEO_DIR);
        if (!dirfile.exists() || !dirfile.isDirectory()) {
            dirfile.mkdirs();
        }

        videoPath = getIntent().getStringExtra(KEY_PATH_OF_VIDEO);
        videoSize = getIntent().getLongExtra(KEY_SIZE_OF_VIDEO, 0);
        durationText = getIntent().getStringExtra(KEY_TIME_OF_VIDEO);
        // Defaults to 1, so an intent without a type gets the close-button mode.
        viewType = getIntent().getIntExtra(KEY_VIEW_TYPE, 1);
        previewUrl = getIntent().getStringExtra(KEY_URL_OF_PREVIEW);
        fileInfo = (KDFileInfo) getIntent().getSerializableExtra(KEY_KDFILE_OF_VIDEO);
        closeSound = getIntent().getBooleanExtra(KEY_CLOSE_SOUND, false);
        // Runs after the extras are read, because the thumbnail needs videoPath and the label
        // needs durationText.
        initViews();

        mSurfaceHolder = surface_play_video.getHolder();
        // With this activity as callback, surfaceCreated starts the mode-specific setup once the
        // surface exists.
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void initViews() {
        iv_preview_bitmap.setVisibility(View.VISIBLE);
        tv_video_record_time.setVisibility(View.VISIBLE);
        tv_video_record_time.setText(durationText);
        showPreviewThumbnail();
    }

    /**
     * Used by the close button and by back in type 1: stops any running playback and ticking,
     * cancels a pending download, then finishes.
     */
    public void close() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            iv_play_video.setImageResource(R.drawable.video_btn_play);
            mediaPlayer.stop();
            handler.removeCallbacks(progressTicker);
        }
        cancelDownload();
        finish();
    }

    /** Cancels only when a download was submitted and is still marked running; cleared first, a cancel is no failure. */
    private void cancelDownload() {
        if (downloadId != -1 && isDownloading) {
            isDownloading = false;
            RequestExecutor.getInstance().cancel(downloadId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The thumbnail covers the surface again on return; the next call to playVideo hides it.
        iv_preview_bitmap.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            iv_play_video.setImageResource(R.drawable.video_btn_play);
            // Marked paused so the next tap goes through the resume branch of playVideo rather
            // than pausing again.
            paused = true;
            mediaPlayer.pause();
            handler.removeCallbacks(progressTicker);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed without close() (swipe-back, the system) still stops its tick and its
        // download, so neither plays on here.
        handler.removeCallbacks(progressTicker);
        cancelDownload();
        // 释放mediaplayer
        releasePlayer();
        // Recycled last; confirmUseVideo has already written it out as the cover if the clip was
        // used.
        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through handleBack, so its outcome depends on the mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    public void handleBack() {
        // In review mode back discards the recording: retake deletes the file and its cover before
        // finishing.
        if (viewType == 0) {
            // 默认重新拍摄
            retake();
        } else {
            close();
        }
    }

    public void releasePlayer() {
        // The field is nulled so playVideo's null check builds a fresh player next time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void showPreviewThumbnail() {
        try {
            // Returns null for a file it cannot read, which clears the image; any exception, e.g.
            // with no path in type 1, leaves the view as it was.
            thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            iv_preview_bitmap.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_preview_bitmap.setImageBitmap(thumbnailBitmap);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created, so after a return from the background a type 1
        // file plays again from the start, while a recorded clip waits for a tap.
        if (viewType == 0) {
            // 刚拍好的视频文件
            showPhotoControls();
        } else {
            // 其他来源：本地文件或下载后播放
            loadPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The player draws onto this surface, so it is stopped and released with it; the next
        // playVideo call creates a new one.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            handler.removeCallbacks(progressTicker);
        }
        releasePlayer();
    }

    private void pausePlayback() {
        // Does nothing unless the player is actually playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            iv_play_video.setImageResource(R.drawable.video_btn_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressTicker);
        }
    }

    private void resumePlayback() {
        // Only reached from playVideo's else branch, where the player exists.
        mediaPlayer.start();
        handler.post(progressTicker);
        iv_play_video.setImageResource(R.drawable.video_btn_suspend);
    }

    private void playVideo() {
        // On the first call the player is created and prepared; on later calls playback is toggled
        // between pause and resume.
        iv_preview_bitmap.setVisibility(View.GONE);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // closeSound mutes both channels but leaves the stream playing.
            if (closeSound) {
                mediaPlayer.setVolume(0f, 0f);
            }

            boolean prepared = false;
            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setDisplay(mSurfaceHolder);
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!prepared) {
                // A missing or undecodable file: nothing to play; the next tap tries a new player.
                releasePlayer();
                ToastUtils.show(this, R.string.video_play_error);
                return;
            }

            // Label and size come from the prepared file, replacing whatever the intent carried.
            durationText = FileUtils.getDurationText(mediaPlayer, videoPath);
            File file = new File(videoPath);
            videoSize = file.length();
            tv_video_record_time.setVisibility(View.VISIBLE);
            tv_video_record_time.setText(durationText);
            // Milliseconds to whole seconds, e.g. 12500 gives 12.
            count = mediaPlayer.getDuration() / 1000;
            // On completion the full duration label returns, ticking stops and paused becomes
            // true, so the next tap calls start, which replays from the beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    count = mediaPlayer.getDuration() / 1000;
                    tv_video_record_time.setText(durationText);
                    handler.removeCallbacks(progressTicker);
                    iv_play_video.setImageResource(R.drawable.video_btn_play);
                    isPlaying = false;
                    paused = true;
                }
            });
            // Sizing waits until after prepare because the video width and height are only known
            // then.
            adjustSurfaceSize();
            iv_play_video.setVisibility(View.VISIBLE);
            iv_play_video.setImageResource(R.drawable.video_btn_suspend);
            mediaPlayer.start();
            // Posted at once so the first remaining time shows without waiting a second.
            handler.post(progressTicker);
            isPlaying = true;
            paused = false;
        } else {
            paused = !paused;
            if (paused) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    private void confirmUseVideo() {
        setResult(RESULT_OK);
        releasePlayer();
        // Cover sits beside the video with the extension swapped, e.g. clip.mp4 becomes clip.jpg.
        String coverPath = videoPath.replace(".mp4", ".jpg");
        // The thumbnail made in initViews is saved as that cover before the screen finishes.
        ImageUtil.saveBitmap(PathUtils.getDirectory(this), thumbnailBitmap, 0,
                coverPath);

        finish();
    }

    private void retake() {
        // Pauses a playing clip before deleting its file.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            iv_play_video.setImageResource(R.drawable.video_btn_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressTicker);
        }
        deleteVideoAndExit();
    }

    class ProgressTicker implements Runnable {
        @Override
        public void run() {
            // Remaining seconds, e.g. duration 15000 and position 3400 give 11 and "0:11"; 7 gives
            // "0:07" and 0 gives "0:00".
            if (mediaPlayer.isPlaying()) {

                count = (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000;
                if(count >= 10){
                    progressText = "0:" + count;
                    count--;
                }else if(count > 0){
                    progressText = "0:0" + count;
                    count--;
                }else{
                    progressText = "0:00";
                }
                tv_video_record_time.setText(progressText);
            }
            // Reschedules itself every 1000 ms whether or not playback is running; only
            // removeCallbacks stops the chain.
            handler.postDelayed(progressTicker, 1000);
        }
    }

    private void adjustSurfaceSize() {
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();

        double aspectratio = (double) width / height;

        // Measures the surface with unspecified specs, leaving the laid-out width and height for
        // the ratio test below.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        surface_play_video.measure(w, h);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surface_play_video
                .getLayoutParams();
        // Compares the video ratio with screen width over the current surface height; a wider
        // video keeps the width and shrinks the height, otherwise the height is kept. E.g. screen
        // 1080, height 1920 gives 0.5625; a 720x1280 video (0.5625) is not wider, so width =
        // 0.5625 * 1920 = 1080. The sizes are the laid-out ones: the params hold match_parent (-1).
        double value = (double) KeyboardUtils.getScreenWidth(this) / surface_play_video.getHeight();
        if (aspectratio > value) {
            layoutParams.height = (int) (surface_play_video.getWidth() / aspectratio);
        } else {
            layoutParams.width = (int) (aspectratio * surface_play_video.getHeight());
        }

        surface_play_video.setLayoutParams(layoutParams);
        // The preview image gets the same params so the thumbnail lines up with the video area.
        iv_preview_bitmap.setLayoutParams(layoutParams);
    }

    public void onPlayVideoClick(View v) {
        // The play button toggles through playVideo, which creates the player on the first tap.
        playVideo();
    }

    public void onRephotoGraphClick(View v) {
        retake();
    }

    public void onVideoUseClick(View v) {
        // Paused, not stopped: discarding the question below lets the next tap play on.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            paused = true;
            mediaPlayer.pause();
            handler.removeCallbacks(progressTicker);
            iv_play_video.setImageResource(R.drawable.video_btn_play);
        }
        // Megabytes rounded to two places, e.g. 1572864 bytes gives 1.5, so the question is asked;
        // 1048576 bytes gives exactly 1 and sends at once.
        double size = Math.round(videoSize / 1024.0 / 1024.0 * 100) / 100.0;
        if (size > 1) {
            // Only the send button has a listener; the discard button is given null.
            DialogUtils.showDialog(CompleteVideoActivity.this, getResources().getString(R.string.tip),
                    String.format(
                            getString(R.string.compress_video_tips_im), size),
                    getResources().getString(R.string.enterprise_discard), null,
                    getResources().getString(R.string.send), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View v) {
                            confirmUseVideo();
                        }

                    });
        } else {
            confirmUseVideo();
        }
    }

    public void onClickClose(View v) {
        close();
    }

    /**
     * 刚拍好的视频文件，显示使用和重新拍摄按钮
     */
    private void showPhotoControls() {
        // Review mode: no close button; use and retake take its place.
        iv_close.setVisibility(View.GONE);
        tv_video_use.setVisibility(View.VISIBLE);
        tv_rephotograph.setVisibility(View.VISIBLE);
    }

    private void loadPreview() {
        // Viewing mode: only the close button shows, and the play button stays hidden until
        // playVideo shows it.
        iv_close.setVisibility(View.VISIBLE);
        tv_video_use.setVisibility(View.GONE);
        tv_rephotograph.setVisibility(View.GONE);
        iv_play_video.setVisibility(View.GONE);

        // Order of sources: an explicit path, then the file info's local path, then a preview
        // image followed by a download.
        if (StringUtils2.isBlank(videoPath)) {
            if (!(DensityUtils.isEmpty(
                    FileInfoUtils.getLocalPath(fileInfo)))) {
                videoPath =
                        FileInfoUtils.getLocalPath(fileInfo);
                playVideo();
            } else {
                // Hidden while the image loads and shown again when it arrives; success and
                // failure of the image load both start the download.
                iv_preview_bitmap.setVisibility(View.GONE);
                ImageLoader.loadImage(this, previewUrl, iv_preview_bitmap, R.drawable.dm_btn_tag_pic,
                        new ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view) {
                                downloadVideo();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                iv_preview_bitmap.setVisibility(View.VISIBLE);
                                downloadVideo();
                            }
                        });
            }
        } else {
            playVideo();
        }
    }

    private void downloadVideo() {
        int color = getResources().getColor(R.color.percent_25_transparent_white);
        // Dims the preview with a multiply filter and shows the progress circle until the download
        // ends.
        iv_preview_bitmap.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        tv_video_record_time.setVisibility(View.GONE);
        loadingCircleView.setVisibility(View.VISIBLE);
        DownloadTask downloadTask = new DownloadTask(fileInfo, new DownloadTask.Listener() {
            @Override
            public void onProgress(final int progress) {
                // Download callbacks may arrive off the UI thread, so every view change is posted
                // through runOnUiThread.
                CompleteVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingCircleView.setProgerss(progress, true);
                    }
                });
            }

            @Override
            public void onSuccess() {
                // Cleared on success so a later cancelDownload from close or onDestroy leaves a
                // finished task alone.
                isDownloading = false;
                CompleteVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingCircleView.setVisibility(View.GONE);
                        iv_preview_bitmap.clearColorFilter();
                        // The record is saved before the local path is read back from the same
                        // file info and played.
                        com.melvenix.android.data.file.FileRecordHelper.saveRecord(fileInfo);
                        videoPath =
                                FileInfoUtils.getLocalPath(fileInfo);
                        playVideo();
                    }
                });
            }

            @Override
            public void onFailure() {
                CompleteVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingCircleView.setVisibility(View.GONE);
                        iv_preview_bitmap.clearColorFilter();
                        // Toast only while still marked downloading: cancelDownload clears the
                        // flag first, so a cancelled download stays silent.
                        if (isDownloading) {
                            ToastUtils.show(CompleteVideoActivity.this, R.string.file_download_error);
                        }
                        isDownloading = false;
                    }
                });
            }
        });
        // Marked running before submission; the returned id is what cancelDownload passes to
        // cancel.
        isDownloading = true;
        downloadId = RequestExecutor.getInstance().execute(downloadTask);
    }

    private void deleteVideoAndExit() {
        // Finishes without setResult, so the caller of startToReviewRecording gets the default
        // canceled result.
        FileUtils.deleteFile(videoPath);
        releasePlayer();
        String coverPath = videoPath.replace(".mp4", ".jpg");
        // The cover of the deleted video goes too (its thumbnail was saved as the cover before).
        FileUtils.deleteFile(coverPath);
        finish();
    }
}
