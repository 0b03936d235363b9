/*
 * Runs a face verification screen: camera frames from a LiveCameraView go to a FaceProcessor,
 * which reports live-check success or failure back through the listener methods below. On success,
 * the cached camera bitmap is encoded to Base64 and sent to FaceCloudCompare. The cloud callback
 * then decides whether the activity returns the wrapped result and finishes, or restarts
 * detection. The camera and OpenCV start only once camera permission is held, from onResume or the
 * permission callback, and onPause stops them again. An AtomicBoolean flag gates new comparisons
 * while one is pending, and an optional timeout from the intent's config stops detection and hands
 * exit to ExitDispatcher.
 */
package com.galvonex.face.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import common.CollectionUtils2
import facecompare.FaceCloudCompare
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.galvonex.face.business.LiveCheckStatus
import com.galvonex.face.data.FaceCompareData
import com.galvonex.face.data.wrapper.FaceCompareWrapper
import com.galvonex.face.manager.FaceRecognizeConfig
import com.galvonex.face.widget.view.LiveCameraView
import com.galvonex.utils.ImmersiveBarHelper
import com.galvonex.utils.RxHelper
import window.WindowHelper
import com.galvonex.permission.PermissionCallback
import com.galvonex.permission.PermissionUtils
import com.melvenix.client.R.anim as AnimRes
import com.melvenix.client.R.color as ColorRes
import com.melvenix.client.R.drawable as DrawableRes
import com.melvenix.client.R.id as IdRes
import com.melvenix.client.R.layout as LayoutRes
import com.melvenix.client.R.string as StringRes
import com.galvonex.utils.ImageUtils
import helper.MainThreadHandler
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.core.Mat
import org.opencv.android.OpenCVLoader as OpenCvLoader
import org.greenrobot.eventbus.EventBus
import facedetect.CloudCompareCallback
import facedetect.CompareStatus
import facedetect.FaceProcessor
import facedetect.LiveCheckListener
import dialog.ExitDispatcher
import image.ImageEncoder

/**
 * Serves as its own frame listener, permission callback, live-check listener and click listener,
 * so the overrides below are driven by the views and processor it wires to itself.
 */
class FaceRecognizeActV2 : MelveNixFragmentActivity(), LiveCameraView.CameraFrameListener,
    PermissionCallback, LiveCheckListener, View.OnClickListener,ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Assigned in initViews and read with !!, so any method that dereferences these views must run
     * after onCreate has reached initViews.
     */
    private var cameraView: LiveCameraView? = null
    private var statusText: TextView? = null
    private var friendTipView: TextView? = null
    private var cancelButton: View? = null
    /**
     * Created in initFaceProcessor with this activity as both context and listener; processFrame
     * checks for the null it holds before then.
     */
    private var faceProcessor: FaceProcessor? = null
    private var progressAnimation: LottieAnimationView? = null
    private var verifyIcon: ImageView? = null
    private var loadingBar: ProgressBar? = null
    /**
     * Null when the intent carries no config; readers then fall back to no timeout, the false
     * cloud branch and null inParams.
     */
    private var recognizeConfig: FaceRecognizeConfig? = null

    /**
     * Handle of the pending encode task, kept so disposeEncode can cancel it on destroy.
     */
    private var encodeDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * Last encoded image, released on destroy and again when a compare fails and detection
     * restarts.
     */
    private var imageBase64: String? = null
    private val verifying = java.util.concurrent.atomic.AtomicBoolean(false)
    /**
     * Kept so onDestroy can remove it from the main-thread handler.
     */
    private var timeoutRunnable: Runnable? = null

    /**
     * Unregisters itself on its first call, so it reacts to one layout pass only.
     */
    override fun onGlobalLayout() {
        cameraView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Hiding also cancels playback, so the animation does not keep running while gone.
     */
    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            progressAnimation!!.visibility = View.VISIBLE
            progressAnimation!!.playAnimation()
        } else {
            progressAnimation!!.visibility = View.GONE
            progressAnimation!!.cancelAnimation()
        }
    }

    /**
     * Sets the loading bar, verify icon, status text, text colour and friend tip for a status.
     * errCode is read only for LIVE_FAIL, and setLiveStatus passes 0 for every other case.
     * Statuses not listed fall to the else branch, which only hides the progress animation.
     */
    private fun updateStatusView(status: LiveCheckStatus, errCode: Int) {
        when (status) {
            LiveCheckStatus.LIVE_CHECKING -> {
                loadingBar!!.visibility = View.VISIBLE
                verifyIcon!!.visibility = View.GONE
                statusText!!.setText(StringRes.face_recognize_face_loading)
                statusText!!.setTextColor(
                    ResourcesCompat.getColor(
                        this@FaceRecognizeActV2.resources,
                        ColorRes.fc1,
                        null
                    )
                )
                friendTipView!!.visibility = View.VISIBLE
            }

            LiveCheckStatus.LIVE_FAIL -> {
                loadingBar!!.visibility = View.VISIBLE
                verifyIcon!!.visibility = View.GONE
                // e.g. errCode 4098 shows face_recognize_face_detect_failed_2.
                statusText!!.text = errorMessageFor(errCode)
                statusText!!.setTextColor(
                    ResourcesCompat.getColor(
                        this@FaceRecognizeActV2.resources,
                        ColorRes.fc1,
                        null
                    )
                )
                friendTipView!!.visibility = View.VISIBLE
            }

            LiveCheckStatus.LIVE_SUCCESS -> {
                loadingBar!!.visibility = View.VISIBLE
                verifyIcon!!.visibility = View.GONE
                // Both the loading bar and the Lottie animation show while the cloud compare runs;
                // onCompareResult hides the animation again.
                setProgressVisible(true)
                statusText!!.setText(StringRes.face_recognize_face_verifying)
                statusText!!.setTextColor(
                    ResourcesCompat.getColor(
                        this@FaceRecognizeActV2.resources,
                        ColorRes.fc1,
                        null
                    )
                )
                friendTipView!!.visibility = View.GONE
            }

            // The result states swap the loading bar for an icon: a check mark with theme_fc18
            // here, an error icon with fc4 for VERIFY_FAIL.
            LiveCheckStatus.VERIFY_SUCCESS -> {
                loadingBar!!.visibility = View.GONE
                verifyIcon!!.visibility = View.VISIBLE
                verifyIcon!!.setImageResource(DrawableRes.common_select_check)
                statusText!!.setText(StringRes.face_recognize_ok)
                statusText!!.setTextColor(
                    ResourcesCompat.getColor(
                        this@FaceRecognizeActV2.resources,
                        ColorRes.theme_fc18,
                        null
                    )
                )
                friendTipView!!.visibility = View.GONE
            }

            LiveCheckStatus.VERIFY_FAIL -> {
                loadingBar!!.visibility = View.GONE
                verifyIcon!!.visibility = View.VISIBLE
                verifyIcon!!.setImageResource(DrawableRes.ic_tip_error)
                statusText!!.setText(StringRes.face_recognize_face_verify_failed)
                statusText!!.setTextColor(
                    ResourcesCompat.getColor(
                        this@FaceRecognizeActV2.resources,
                        ColorRes.fc4,
                        null
                    )
                )
                friendTipView!!.visibility = View.GONE
            }

            else -> setProgressVisible(false)
        }
    }

    /**
     * Must run before initFaceProcessor, which passes cameraView to the FaceProcessor constructor.
     * The camera view is configured here but not enabled; enableView waits for the OpenCV loader
     * callback.
     */
    private fun initViews() {
        ImmersiveBarHelper(this).setup()
        cameraView = findViewById(IdRes.livePreview)
        cancelButton = findViewById(IdRes.btnCancel)
        statusText = findViewById(IdRes.tvRecognizeStatus)
        friendTipView = findViewById(IdRes.tvFriendTip)
        progressAnimation = findViewById(IdRes.lottieProgressView)
        verifyIcon = findViewById(IdRes.ivVerify)
        loadingBar = findViewById(IdRes.pbLoading)

        cameraView!!.visibility = android.view.View.VISIBLE
        // 98: front camera
        cameraView!!.setCameraIndex(98)
        cameraView!!.setCameraFrameListener(this)
        cameraView!!.setMaxFrameSize(640, 640)
        setProgressVisible(false)
        cancelButton!!.setOnClickListener(this)
    }


    /**
     * Unknown codes get the same text as 4099, so every code yields a message.
     */
    private fun errorMessageFor(errCode: Int): String {
        return when (errCode) {
            4097 ->
                CollectionUtils2.getString(StringRes.face_recognize_face_detect_failed_3)

            4098 ->
                CollectionUtils2.getString(StringRes.face_recognize_face_detect_failed_2)

            4099 ->
                CollectionUtils2.getString(StringRes.face_recognize_face_detect_failed_1)

            else ->
                CollectionUtils2.getString(StringRes.face_recognize_face_detect_failed_1)
        }
    }

    /**
     * Reads the config passed under EXTRA_FACE_RECOGNIZE_CONFIG; the nullable cast lets
     * recognizeConfig stay null.
     */
    private fun readConfigFromIntent() {
        intent?.let {
            recognizeConfig =
                CollectionUtils2.cast(it.getSerializableExtra("EXTRA_FACE_RECOGNIZE_CONFIG")) as FaceRecognizeConfig?
        }
    }

    /**
     * With bundled OpenCV (initLocal true) the callback is invoked directly; otherwise the async
     * loader calls the same callback later. Either way, camera startup happens only in
     * openCvLoaderCallback.
     */
    private fun initOpenCv() {
        if (!OpenCvLoader.initLocal()) {
            OpenCvLoader.initAsync("3.0.0", this, openCvLoaderCallback);
        } else {
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)
        }
    }

    /**
     * Window features must be requested before content is set, hence requestWindowFeature first.
     * readConfigFromIntent precedes initFaceProcessor so the timeout is known, and initViews
     * precedes it so cameraView is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(LayoutRes.act_face_recognize_v2)
        WindowHelper.setup(this)
        readConfigFromIntent()
        initViews()
        initFaceProcessor()
    }

    /**
     * The timeout counts from creation, not from camera start. For example, verifyTimeout 30000
     * stops the camera and processor 30 s after onCreate, whether or not a compare is pending. The
     * activity finishes only when ExitDispatcher reports 100; other values leave it open.
     */
    fun initFaceProcessor() {
        faceProcessor = FaceProcessor(this@FaceRecognizeActV2, cameraView, this@FaceRecognizeActV2)
        val timeout = recognizeConfig?.verifyTimeout ?: 0L
        if (timeout > 0) {
            // stop detection once the configured timeout has passed
            timeoutRunnable = Runnable {
                cameraView?.disableView()
                faceProcessor?.stop()
                ExitDispatcher.dispatch(this) {
                    if (it == 100) {
                        finish()
                    }
                }
            }
            MainThreadHandler.get().postDelayed(timeoutRunnable!!, timeout)
        }
    }

    /**
     * Cancels the pending timeout, stops the camera, releases the processor and the last encoded
     * image, then cancels an unfinished encode.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeoutRunnable?.let { MainThreadHandler.get().removeCallbacks(it) }
        cameraView?.disableView()
        faceProcessor?.release()
        ImageUtils.release(imageBase64)
        disposeEncode()
    }

    /**
     * Skips a handle that is missing or already disposed.
     */
    fun disposeEncode() {
        if (encodeDisposable != null && !encodeDisposable!!.isDisposed) {
            encodeDisposable!!.dispose()
        }
    }

    /**
     * Every call, from cancel, success or timeout, gets the top-to-bottom exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            AnimRes.hold,
            AnimRes.anim_top_to_bottom_out
        )
    }

    /**
     * A comparison starts only when none is pending. The flag is cleared in the cloud callback,
     * or at once when there is no picture or its encoding fails, so further verifications are
     * ignored until then.
     */
    override fun onLiveVerified() {
        if (!verifying.get()) {
            verifying.set(true)
            // Ignores a cached frame that has already been recycled.
            val bitmap = cameraView!!.cacheBitmap?.takeIf { !it.isRecycled }
            if (bitmap == null) {
                // No picture to compare: the flag is cleared, so a later verification can start one.
                verifying.set(false)
                return
            }
            // Encoding starts before detection is paused and LIVE_SUCCESS is shown; the compare
            // result later either resumes detection or finishes.
            encodeAndRecognize(bitmap)
            cameraView!!.pauseDetect()
            setLiveStatus(LiveCheckStatus.LIVE_SUCCESS)
        }
    }

    /**
     * Shows the mapped error text, then returns to the checking text after 500 ms; detection
     * itself is not paused here.
     */
    override fun onLiveCheckFailed(errCode: Int) {
        updateStatusView(LiveCheckStatus.LIVE_FAIL, errCode)
        MainThreadHandler.get().postDelayed({ setLiveStatus(LiveCheckStatus.LIVE_CHECKING) }, 500)
    }

    /**
     * Finishing here sets no result, so the caller receives the default cancelled result.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == IdRes.btnCancel) {
            finish()
        }
    }

    override fun isCameraRequired(): Boolean {
        return true
    }

    /**
     * Starts the camera only after OpenCV is ready: it sets the camera index again, enables the
     * view, starts the processor and shows the checking state. Other statuses go to
     * BaseLoaderCallback's default handling.
     */
    private val openCvLoaderCallback: BaseLoaderCallback = object : BaseLoaderCallback(this) {
        override fun onManagerConnected(status: Int) {
            if (status == LoaderCallbackInterface.SUCCESS) {
                cameraView!!.setCameraIndex(98)
                cameraView!!.enableView()
                faceProcessor?.start()
                setLiveStatus(LiveCheckStatus.LIVE_CHECKING)
            } else {
                super.onManagerConnected(status)
            }
        }
    }

    /**
     * Stops capture and processing whenever the screen leaves the foreground; onResume restarts
     * both through initOpenCv.
     */
    override fun onPause() {
        super.onPause()
        cameraView?.disableView()
        faceProcessor?.stop()
    }

    /**
     * Permission is checked on every resume, so returning from the background reaches initOpenCv
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (!PermissionUtils.hasPermissions(this@FaceRecognizeActV2, Manifest.permission.CAMERA)) {
            // 4097: camera permission request code
            requestPermission(
                4097,
                this@FaceRecognizeActV2,
                Manifest.permission.CAMERA
            )
        } else {
            initOpenCv()
        }
    }

    /**
     * Consumes the back key, so the screen closes only via cancel, a passed compare or the
     * timeout.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Called for each camera frame; until the processor exists, the frame is returned unchanged.
     */
    override fun processFrame(inputFrame: Mat?): Mat? {
        return if (faceProcessor == null) inputFrame else faceProcessor?.processFrame(inputFrame)
    }

    /**
     * Passes 0 as the error code, which updateStatusView ignores for every status except
     * LIVE_FAIL.
     */
    private fun setLiveStatus(status: LiveCheckStatus) {
        updateStatusView(status, 0)
    }

    /**
     * Passes only when compareSuccess and isAuthPassed are both true; e.g. a successful call whose
     * auth did not pass shows VERIFY_FAIL.
     */
    private fun onCompareResult(result: FaceCompareWrapper) {
        setProgressVisible(false)
        setLiveStatus(if (result.compareSuccess && result.isAuthPassed) LiveCheckStatus.VERIFY_SUCCESS else LiveCheckStatus.VERIFY_FAIL)
        scheduleCompareResult(result)
    }

    /**
     * Encodes the frame, stores the text in imageBase64 and forwards it to compareFaceInCloud; a
     * null encoding is forwarded as an empty string. The third lambda handles errors by clearing
     * the flag and resuming detection.
     */
    private fun encodeAndRecognize(bitmap: Bitmap) {
        encodeDisposable = RxHelper.execute({ emitter ->
            val base64 = ImageEncoder.encode(bitmap)
            imageBase64 = base64
            emitter.onNext(base64 ?: "")
            emitter.onComplete()
        }, { base64 -> compareFaceInCloud(base64) }, {
            // An encoding error clears the flag and looks again.
            verifying.set(false)
            cameraView!!.resumeDetect()
        })
    }

    /**
     * Waits 1000 ms so the result state stays visible. On a pass, it posts the wrapper on
     * EventBus, returns it as RESULT_OK under EXTRA_FACE_RECOGNIZE_RESULT and finishes. Otherwise
     * it restarts the processor and detection and releases the stored image.
     */
    private fun scheduleCompareResult(wrapper: FaceCompareWrapper) {
        MainThreadHandler.get().postDelayed({
            if (wrapper.compareSuccess && wrapper.isAuthPassed) {
                EventBus.getDefault().post(wrapper)
                val intent = Intent()
                intent.putExtra("EXTRA_FACE_RECOGNIZE_RESULT", wrapper)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                faceProcessor?.start()
                cameraView!!.resumeDetect()
                setLiveStatus(LiveCheckStatus.LIVE_CHECKING)
                ImageUtils.release(imageBase64)
            }
        }, 1000L)
    }

    private fun compareFaceInCloud(base64: String) {
        // Without a config, the false branch is used.
        val useNewCloudATT = recognizeConfig?.isNewCloudATT ?: false
        FaceCloudCompare.compare(
            useNewCloudATT,
            base64,
            object : CloudCompareCallback {
                override fun onResult(
                    isSuccess: Boolean, imageBase64: String?,
                    cloudRawJsonStr: String?,
                    compareData: FaceCompareData?,
                    compareStatus: CompareStatus
                ): Unit {
                    // Cleared as soon as the cloud answers, whatever the outcome.
                    verifying.set(false)
                    // This imageBase64 is the callback parameter, which shadows the field; the
                    // field is released by scheduleCompareResult or onDestroy.
                    ImageUtils.release(imageBase64)
                    // The status is stored as its code, and the caller's inParams from the config
                    // travel back with the result.
                    val wrapper = FaceCompareWrapper.wrap(
                        isSuccess, compareStatus.code,
                        null, cloudRawJsonStr, compareData, recognizeConfig?.inParams
                    )
                    onCompareResult(wrapper)
                }
            })
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        // Only the camera request code starts OpenCV.
        if (requestCode == 4097) {
            initOpenCv()
        }
    }

    /**
     * Denial does nothing here; the next onResume finds the permission missing and requests it
     * again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
    }

}
