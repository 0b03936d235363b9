/*
 * Shows a local file inside a TbsReaderView, with a bottom bar of file actions under it. start
 * packs the file path, name, format, info and download flag into the launch intent. onCreate reads
 * those extras and finishes at once if the path is empty. Otherwise it wires the bottom bar, adds
 * the reader to the root layout and opens the file. When the reader reports callback code 12, a
 * gesture detector is attached to an inner reader view so that vertical scrolls hide or show the
 * bar. onDestroy stops the reader, releases the helper and unregisters from EventBus.
 */
package com.galvonex.filemanager.ui.activity

import common.StringUtils
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import com.melvenix.android.domain.KDFileInfo as KdFileInfo
import com.melvenix.android.ui.SwipeBackActivity
import com.tencent.smtt.sdk.TbsReaderView
import com.galvonex.filemanager.event.FMEvent
import com.galvonex.filemanager.helper.LocalFilePreviewHelper
import com.melvenix.android.util.FileUtils
import logging.Logger
import java.io.File
import com.wens.galvonex.client.R.drawable as DrawableIds
import com.wens.galvonex.client.R.id as IdIds
import com.wens.galvonex.client.R.layout as LayoutIds
import com.wens.galvonex.client.R.string as StringIds
import org.greenrobot.eventbus.EventBus
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import fileutils.FileHelper

internal class  LocalFilePreviewUI : SwipeBackActivity(), View.OnClickListener {

    companion object{
        /**
         * These are compared with the runtime class name of the reader's inner views. The first
         * view whose class name is in this list gets the gesture touch listener in
         * installTouchListener.
         */
        private val readerViewClassNames = listOf(
                "com.hfdocument.r.a.s",
                "com.Reader.ak",
                "com.Reader.an",
                "com.DOCXReader.as",
                "com.hfdocument.t.a",
                "com.PPTReader.m",
                "com.tencent.mttreader.ReaderLinearView",
                "org.geometerplus.zlibrary.ui.android.view.y"
        )
        /**
         * The extra keys here must match the ones read in readIntentExtras. fileId is stored under
         * the path key and later used as a path on the local file system.
         */
        @JvmStatic
        fun start(context: Context, fileId: String?, fileName: String?, fileFormat: String?,
                  fileInfo: KdFileInfo?, disableDownload: Boolean) {
            val starter = Intent(context, LocalFilePreviewUI::class.java)
                    .putExtra("EXTRA_FILE_PATH", fileId)
                    .putExtra("EXTRA_FILE_FORMAT", fileFormat)
                    .putExtra("EXTRA_FILE_NAME", fileName)
                    .putExtra("EXTRA_FILE_INFO", fileInfo)
                    .putExtra("EXTRA_DISABLE_DOWNLOAD", disableDownload)
            context.startActivity(starter)
        }
    }

    private var rootLayout: RelativeLayout? = null
    private var filePath: String? = null
    private var fileName: String? = null
    private var fileFormat: String? = null
    private var gestureDetector: GestureDetector? = null
    private var fileInfo : KdFileInfo? = null

    private var bottomBar: View? = null

    /**
     * This stays null until initPreview runs. openFile and onReaderCallback dereference it with
     * !!, so both must run after initPreview.
     */
    private var tbsReaderView: TbsReaderView? = null
    private var disableDownload : Boolean? = false
    /**
     * openFile sets this to true only when the extension is exactly "doc". The gesture listener
     * reads it to decide whether scrolls toggle the bottom bar.
     */
    private var docMode : Boolean? = false

    /**
     * Only the bottom-bar buttons wired in initViews reach this method. Collect and open-else are
     * wired only when they are shown.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            IdIds.open_file_else -> {
                FileHelper.openWithOtherApp(this, filePath)
            }
            IdIds.collect_file -> {
                LocalFilePreviewHelper.collectFile(this, fileInfo)
            }
            IdIds.file_more -> {
                LocalFilePreviewHelper.showMoreActions(this, fileInfo)
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.act_local_file_preview)
        initActionBar(this)
        // Registering before the extras check means an early finish still reaches onDestroy, which
        // unregisters. tbsReaderView is still null in that case, so the reader stop is skipped.
        EventBus.getDefault().register(this)
        initGestureDetector()
        if (!readIntentExtras()) {
            finish()
            return
        }
        // initViews must run before initPreview because openFile uses rootLayout and bottomBar
        // with !!. filePath!! is safe here since readIntentExtras returned true only for a
        // non-empty path.
        initViews()
        initPreview(filePath!!, fileName, fileFormat)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // The popup button is hidden, although its icon is still assigned.
        titleBar.setPopUpBtnStatus(View.GONE)
        titleBar.setPopUpBtnIcon(DrawableIds.selector_nav_btn_more)
    }

    override fun onDestroy() {
        tbsReaderView?.apply {
            onStop()
        }
        LocalFilePreviewHelper.release(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * If the file does not exist, a toast is shown and the reader stays empty. The extension is
     * filetype when that is non-empty, otherwise it comes from the path. For example, filetype
     * "doc" makes docMode true and the bar visible, while "pdf" hides the bar. The file is opened
     * only when preOpen returns true; otherwise nothing is shown and no message appears.
     */
    private fun openFile(filePath: String, filetype: String?) {
        if (!File(filePath).exists()) {
            Toast.makeText(this, StringIds.fm_file_not_exist, Toast.LENGTH_LONG).show()
            return
        }
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", FileUtils.getTempPath())
        var exrensionName = filetype
        if (StringUtils.isEmpty(filetype)) {
            exrensionName = getExtension(filePath)
        }
        docMode = TextUtils.equals(exrensionName, "doc")
        bottomBar!!.visibility = if (docMode == true) View.VISIBLE else View.GONE
        val preOpen: Boolean = tbsReaderView!!.preOpen(exrensionName, false)
        if (preOpen) {
            tbsReaderView!!.openFile(bundle)
        }
    }

    private fun getExtension(filePath: String): String {
        return FileHelper.getExtensionName(filePath)
    }

    /**
     * Every callback is logged, but only code 12 triggers installTouchListener. Its result is
     * ignored, so if no view matches, scrolling never toggles the bar.
     */
    private fun onReaderCallback(integer: Int?, o: Any?, o1: Any?) {
        Logger.e("LocalFilePreviewTest", "callBack=$integer,any=$o,any2=$o1")
        if (integer != null) {
            if (integer == 12) {
                installTouchListener(tbsReaderView!!)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initPreview(filePath: String?, fileName: String?, fileType: String?) {
        titleBar.setTopTitle(fileName)
        // The reader is created even for an empty path, but it is added to the layout and opened
        // only for a non-empty one.
        tbsReaderView = TbsReaderView(this) { integer, o, o1 -> onReaderCallback(integer, o, o1) }
        if (!TextUtils.isEmpty(filePath)) {
            // -1 is MATCH_PARENT for both width and height, so the reader fills the root layout.
            rootLayout!!.addView(tbsReaderView, RelativeLayout.LayoutParams(-1, -1))
            openFile(filePath!!, fileType)
        }
    }

    private fun initViews(){
        rootLayout = findViewById(IdIds.rl_root)
        bottomBar = findViewById(IdIds.layoutFileBottomBar)
        // Inside run, findViewById searches only the bar's subtree. this@LocalFilePreviewUI is
        // needed because plain this refers to the bar. If the bar is not found, none of the
        // buttons are wired.
        bottomBar?.run {
            val openElse = findViewById<View>(IdIds.open_file_else)
            val openElseLine = findViewById<View>(IdIds.open_else_line)
            val collect = findViewById<View>(IdIds.collect_file)
            val collectLine = findViewById<View>(IdIds.collect_line)
            val more = findViewById<View>(IdIds.file_more)
            // Collect is shown only when FileHelper reports the file as collectable and
            // disableMoreFunc does not contain 0.
            if (FileHelper.isCollectable(fileInfo) && !isCollectDisabled(fileInfo)) {
                collect.visibility = View.VISIBLE
                collectLine.visibility = View.VISIBLE
                collect.setOnClickListener(this@LocalFilePreviewUI)
            } else {
                collect.visibility = View.GONE
                collectLine.visibility = View.GONE
            }
            // Open-else is shown unless disableMoreFunc contains 5. A null fileInfo or a null list
            // also leaves it shown.
            if (!isOpenElseDisabled(fileInfo)) {
                openElse.visibility = View.VISIBLE
                openElseLine.visibility = View.VISIBLE
                openElse.setOnClickListener(this@LocalFilePreviewUI)
            } else {
                openElse.visibility = View.GONE
                openElseLine.visibility = View.GONE
            }
            // More is wired no matter what fileInfo contains.
            more.setOnClickListener(this@LocalFilePreviewUI)
        }
    }

    private fun isCollectDisabled(fileInfo: KdFileInfo?): Boolean {
        // A null fileInfo or a null list yields false, meaning the action is not disabled.
        return fileInfo?.disableMoreFunc?.contains(0) ?: false
    }

    private fun isOpenElseDisabled(fileInfo: KdFileInfo?): Boolean {
        return fileInfo?.disableMoreFunc?.contains(5) ?: false
    }


    /**
     * When the intent is null, the fields keep their earlier values. filePath then stays null, the
     * method returns false and onCreate finishes.
     */
    private fun readIntentExtras(): Boolean {
        if (intent != null) {
            filePath = intent.getStringExtra("EXTRA_FILE_PATH")
            fileFormat = intent.getStringExtra("EXTRA_FILE_FORMAT")
            fileName = intent.getStringExtra("EXTRA_FILE_NAME")
            fileInfo = intent.getSerializableExtra("EXTRA_FILE_INFO") as KdFileInfo?
            disableDownload = intent.getBooleanExtra("EXTRA_DISABLE_DOWNLOAD", false)
        }
        return !StringUtils.isEmpty(filePath)
    }

    private fun initGestureDetector() {
        gestureDetector = GestureDetector(this, gestureListener)
    }

    /**
     * Attaches the gesture detector to the reader's content view, searched up to two levels below the
     * reader's first child.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun installTouchListener(tbsReaderView: TbsReaderView): Boolean {
        (tbsReaderView.getChildAt(0) as ViewGroup).run {
            // Only two levels are searched: the direct children of the first child, then each
            // child's own children. The first match wins and stops the search.
            for (index in 0 until childCount){
                getChildAt(index).apply {
                    if (readerViewClassNames.contains(javaClass.name)){
                        // The listener returns the detector's result, so a touch is consumed only
                        // when the detector handles it.
                        setOnTouchListener(View.OnTouchListener { _, event -> gestureDetector!!.onTouchEvent(event) })
                        return true
                    }
                    if (this is ViewGroup){
                        for (j in 0 until childCount){
                            getChildAt(j).apply {
                                if (readerViewClassNames.contains(javaClass.name)){
                                    setOnTouchListener(View.OnTouchListener { _, event -> gestureDetector!!.onTouchEvent(event) })
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * distanceY is the previous Y minus the current Y within one scroll callback, and it does not
     * accumulate. For example, 60 hides the bar, -60 shows it, and 30 does nothing. In doc mode
     * scrolls are ignored and the bar stays as openFile set it.
     */
    private val gestureListener: GestureDetector.OnGestureListener =
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                    if (docMode == true){
                        return super.onScroll(e1, e2, distanceX, distanceY)
                    }
                    if (distanceY >= 50) {
                        LocalFilePreviewHelper.hideBottomBar(bottomBar)
                    }
                    if (distanceY <= -50) {
                        LocalFilePreviewHelper.showBottomBar(bottomBar)
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
            }



    /**
     * Events arrive on the main thread while the subscription is active, from register in onCreate
     * until unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileManageFlagEvent(event: FMEvent){
        event.actionType
    }


}
