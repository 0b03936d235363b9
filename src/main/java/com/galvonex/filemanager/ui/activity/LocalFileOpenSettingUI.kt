/*
 * Shows which apps the saved default-open setting names for each file category, and lets the user
 * clear that setting. onCreate binds the nine description views and then calls loadApps. loadApps
 * reads the stored setting, puts each file key into exactly one category, and joins that
 * category's app names with SPLIT; the second lambda of RxHelper.execute then writes the resulting
 * map into the views. The clear button opens a confirm dialog. Confirming it deletes the setting,
 * posts an event and closes the page after 200 ms.
 */
package com.galvonex.filemanager.ui.activity

import android.os.Bundle
import android.view.View
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.filemanager.api.core.OpenLocalFileType
import com.galvonex.filemanager.bean.FileOpenDefAtt
import com.galvonex.filemanager.event.FMEvent
import com.galvonex.filemanager.ui.dialog.FileCommTipDialog
import com.galvonex.filemanager.ui.widget.OpenFileDescView
import com.galvonex.utils.RxHelper
import common.CollectionUtils2
import com.melvenix.android.config.AppConfig
import fileutils.FileHelper
import fileutils.StringJoinUtil
import io.reactivex.disposables.Disposable
import logging.Logger
import org.greenrobot.eventbus.EventBus
import com.wens.galvonex.client.R.id as IdIds
import com.wens.galvonex.client.R.layout as LayoutIds
import com.wens.galvonex.client.R.string as StringIds
import helper.MainThreadHandler

class LocalFileOpenSettingUI : SwipeBackActivity(), View.OnClickListener {
    private var clearView: View? = null
    private var pdfView: OpenFileDescView? = null
    private var excelView: OpenFileDescView? = null
    private var pptView: OpenFileDescView? = null
    private var zipView: OpenFileDescView? = null
    private var videoView: OpenFileDescView? = null
    private var audioView: OpenFileDescView? = null
    private var wordView: OpenFileDescView? = null
    private var txtView: OpenFileDescView? = null
    private var otherView: OpenFileDescView? = null
    /**
     * Holds the task started by loadApps, so onDestroy can dispose it if it is still running when
     * the page goes away.
     */
    private var loadAppsDisposable: Disposable? = null

    companion object {
        /**
         * Separator that appendAppName puts after every app name it adds.
         */
        private const val SPLIT = "、"
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setTopTitle(CollectionUtils2.getString(StringIds.fm_open_local_file_default))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.act_local_file_open_manage)
        initActionBar(this)
        initView()
        loadApps()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadAppsDisposable != null && !loadAppsDisposable!!.isDisposed) {
            loadAppsDisposable!!.dispose()
        }
    }

    private fun initView() {
        pdfView = findViewById(IdIds.layoutPdf)
        excelView = findViewById(IdIds.layoutExcel)
        pptView = findViewById(IdIds.layoutPpt)
        zipView = findViewById(IdIds.layoutZip)
        videoView = findViewById(IdIds.layoutVideo)
        audioView = findViewById(IdIds.layoutAudio)
        wordView = findViewById(IdIds.layoutWord)
        txtView = findViewById(IdIds.layoutTxt)
        otherView = findViewById(IdIds.layoutOther)
        clearView = findViewById(IdIds.btnClear)
        clearView!!.setOnClickListener(this)
    }

    private fun loadApps() {
        loadAppsDisposable = RxHelper.execute({ emitter ->
            val map = HashMap<String, String>()
            // Per category, apps holds the names already added, so each name appears once in that
            // category's text. Only map, which holds one text per category value, is emitted.
            val apps = HashMap<String, MutableList<String>>()
            val builderPDF = StringBuilder()
            apps[OpenLocalFileType.PDF.value] = ArrayList()
            val builderExcel = StringBuilder()
            apps[OpenLocalFileType.EXCEL.value] = ArrayList()
            val builderPPT = StringBuilder()
            apps[OpenLocalFileType.PPT.value] = ArrayList()
            val builderZIP = StringBuilder()
            apps[OpenLocalFileType.ZIP.value] = ArrayList()
            val builderVideo = StringBuilder()
            apps[OpenLocalFileType.VIDEO.value] = ArrayList()
            val builderAudio = StringBuilder()
            apps[OpenLocalFileType.AUDIO.value] = ArrayList()
            val builderWord = StringBuilder()
            apps[OpenLocalFileType.WORD.value] = ArrayList()
            val builderTXT = StringBuilder()
            apps[OpenLocalFileType.TXT.value] = ArrayList()
            val builderOther = StringBuilder()
            apps[OpenLocalFileType.OTHER.value] = ArrayList()
            // If the setting or its settingMap is null, the loop is skipped, and every category is
            // emitted with the text built from its empty builder.
            val defAppInfos = AppConfig.getInstance().getObject("biz_file_manager_default_app_open_file", FileOpenDefAtt::class.java)
            if (defAppInfos != null && defAppInfos.settingMap != null) {
                for ((key, value) in defAppInfos.settingMap) {
                    // Keys are tested in this order and the first match wins. A key that matches
                    // more than one FileHelper check lands only in the earliest category.
                    // PDF-alike keys are grouped with PDF, and any key that matches nothing goes
                    // to OTHER.
                    if (FileHelper.isPdf(key) || FileHelper.isPdfAlike(key)) {
                        appendAppName(builderPDF, apps, OpenLocalFileType.PDF, value.appName!!)
                    } else if (FileHelper.isPpt(key)) {
                        appendAppName(builderPPT, apps, OpenLocalFileType.PPT, value.appName!!)
                    } else if (FileHelper.isExcel(key)) {
                        appendAppName(builderExcel, apps, OpenLocalFileType.EXCEL, value.appName!!)
                    } else if (FileHelper.isZip(key)) {
                        appendAppName(builderZIP, apps, OpenLocalFileType.ZIP, value.appName!!)
                    } else if (FileHelper.isVideo(key)) {
                        appendAppName(builderVideo, apps, OpenLocalFileType.VIDEO, value.appName!!)
                    } else if (FileHelper.isAudio(key)) {
                        appendAppName(builderAudio, apps, OpenLocalFileType.AUDIO, value.appName!!)
                    } else if (FileHelper.isTxt(key)) {
                        appendAppName(builderTXT, apps, OpenLocalFileType.TXT, value.appName!!)
                    } else if (FileHelper.isWord(key)) {
                        appendAppName(builderWord, apps, OpenLocalFileType.WORD, value.appName!!)
                    } else {
                        appendAppName(builderOther, apps, OpenLocalFileType.OTHER, value.appName!!)
                    }
                }
            }

            // Builders are converted only after the loop, so each category lists its apps in the
            // order the settingMap iterates them.
            map[OpenLocalFileType.PDF.value] = StringJoinUtil.removeLastSeparator(builderPDF, SPLIT)
            map[OpenLocalFileType.EXCEL.value] = StringJoinUtil.removeLastSeparator(builderExcel, SPLIT)
            map[OpenLocalFileType.PPT.value] = StringJoinUtil.removeLastSeparator(builderPPT, SPLIT)
            map[OpenLocalFileType.ZIP.value] = StringJoinUtil.removeLastSeparator(builderZIP, SPLIT)
            map[OpenLocalFileType.VIDEO.value] = StringJoinUtil.removeLastSeparator(builderVideo, SPLIT)
            map[OpenLocalFileType.AUDIO.value] = StringJoinUtil.removeLastSeparator(builderAudio, SPLIT)
            map[OpenLocalFileType.WORD.value] = StringJoinUtil.removeLastSeparator(builderWord, SPLIT)
            map[OpenLocalFileType.TXT.value] = StringJoinUtil.removeLastSeparator(builderTXT, SPLIT)
            map[OpenLocalFileType.OTHER.value] = StringJoinUtil.removeLastSeparator(builderOther, SPLIT)

            // One map is emitted, holding all nine categories, and the stream then completes.
            emitter.onNext(map)
            emitter.onComplete()
        }, { map ->
            pdfView?.setDesc(OpenLocalFileType.PDF, map[OpenLocalFileType.PDF.value] ?: "")
            excelView?.setDesc(OpenLocalFileType.EXCEL, map[OpenLocalFileType.EXCEL.value] ?: "")
            pptView?.setDesc(OpenLocalFileType.PPT, map[OpenLocalFileType.PPT.value] ?: "")
            zipView?.setDesc(OpenLocalFileType.ZIP, map[OpenLocalFileType.ZIP.value] ?: "")
            videoView?.setDesc(OpenLocalFileType.VIDEO, map[OpenLocalFileType.VIDEO.value] ?: "")
            audioView?.setDesc(OpenLocalFileType.AUDIO, map[OpenLocalFileType.AUDIO.value] ?: "")
            wordView?.setDesc(OpenLocalFileType.WORD, map[OpenLocalFileType.WORD.value] ?: "")
            txtView?.setDesc(OpenLocalFileType.TXT, map[OpenLocalFileType.TXT.value] ?: "")
            otherView?.setDesc(OpenLocalFileType.OTHER, map[OpenLocalFileType.OTHER.value] ?: "")
        }, { e -> Logger.error("fetch local file open setting occur errMsg:" + e.message) })
    }

    /**
     * Keeps builder and list in step for one category. For example, the names A, B, A give the
     * builder "A、B、" and the list [A, B].
     */
    private fun appendAppName(builder: StringBuilder, apps: HashMap<String, MutableList<String>>,
                              type: OpenLocalFileType, name: String) {
        // The !! relies on loadApps having put a list for every type it passes in; a type without
        // a list would throw here.
        val current = apps[type.value]!!
        if (current.contains(name)) {
            return
        }
        builder.append(name).append(SPLIT)
        current.add(name)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == IdIds.btnClear) {
                // The dialog only asks; nothing is cleared until its confirm listener calls
                // clearData.
                val dialog = FileCommTipDialog.newInstance(null, CollectionUtils2.getString(StringIds.fm_local_file_setting_clear_tip))
                dialog.setOnConfirmListener { which -> clearData(which) }
                dialog.show(supportFragmentManager, FileCommTipDialog.TAG)
            }
        }
    }

    private fun clearData(which: Int) {
        // Stores null under the same key that loadApps reads, so the next load finds no settings
        // and shows empty texts.
        AppConfig.getInstance().putObject("biz_file_manager_default_app_open_file", null)
        // After the setting is gone, FMEvent(100) is posted on the default EventBus for its
        // subscribers.
        EventBus.getDefault().post(FMEvent(100))
        // The page closes after a 200 ms delay on the main-thread handler instead of closing at
        // once.
        MainThreadHandler.get().postDelayed({ finishActivity() }, 200)
    }

    private fun finishActivity() {
        finish()
    }

}
