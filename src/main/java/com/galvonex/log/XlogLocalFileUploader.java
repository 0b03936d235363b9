/*
 * Collects local xlog files into one zip and uploads it with XlogUploadFileRequest. Files come
 * from the internal log directory, and also from the external one when storage permission is
 * granted. Every public method runs collectUploadFiles and then sends the result, either with a
 * progress dialog and toasts, silently in the background, or once a day on Wi-Fi. Forced passes
 * take every file. The daily pass takes only files from the last uploaded name up to, but not
 * including, today's. A successful upload saves the date and today's names to LogUploadPrefs, and
 * these become the next lower bound.
 */
package com.galvonex.log;

import android.content.Context;

import androidx.core.content.PermissionChecker;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.LogUploadPrefs;
import com.melvenix.android.network.MessageLoader;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.ZipUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxHelper;
import com.galvonex.xlog.FilePathHelper;
import com.galvonex.xlog.XlogManager;
import com.galvonex.xlog.net.NetworkUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class XlogLocalFileUploader {
    private final String TAG = "UploadXLogLocalFileManager";
    /**
     * 自动上传时间间隔：一天
     */
    private final long intervalMillis = 1000 * 60 * 60 * 24;
    /**
     * 上次上传日志记录标志
     */
    private String currentLogName;
    /**
     * Today's main-process file name, with the yzj_ prefix. It is the upper bound when picking
     * main-process files and is saved as the last main-process name after a successful upload.
     */
    private String yzjLogName;

    {
        // Today's names are set when the instance is built and set again before each collection.
        // The range checks below compare them to file names as strings, so the date
        // format must sort in date order.
        currentLogName = EnvConfig.getLogFilePrefix() + "_" + DateUtils.format(new Date(), DateUtils.DATE_FORMAT) + ".xlog";
        yzjLogName = "yzj_" + EnvConfig.getLogFilePrefix() + "_" + DateUtils.format(new Date(), DateUtils.DATE_FORMAT) + ".xlog";
    }

    /**
     * Returns an array the size of the directory listing in which only picked files are set and
     * every other slot stays null. Only names containing yzj_ are picked. With isAll every such
     * file is taken. Otherwise the range runs from the saved name up to today's: if the saved name
     * is for day D1 and today is D3, the D1 and D2 files are picked but D3 is not.
     */
    private File[] listMainLogFiles(String basePath, boolean isAll) {
        File dir = new File(basePath + MelvenixApplication.getProcessName());
        if (!dir.exists())
            return null;

        String fileName = LogUploadPrefs.getLastYzjLogName();
        File[] logFiles = dir.listFiles();

        File[] result = new File[logFiles.length];
        // Null comes back for an empty listing, or for a single entry in a non-forced pass.
        // ArrayUtils.addAll treats a null array as empty when the results are merged.
        if (isAll) {
            if (logFiles.length <= 0)
                return null;
        } else {
            if (logFiles.length <= 1)
                return null;
        }
        for (int i = 0; i < logFiles.length; i++) {
            final File f = logFiles[i];
            final String logFileName = f.getName();
            if (logFileName.contains("yzj_")) {
                if (isAll) {
                    result[i] = f;
                    continue;
                }
                // When the saved name is already today's, an upload has happened today, so the
                // lower bound is dropped and every earlier yzj_ file is taken again.
                if (fileName.equals(yzjLogName)) {
                    if (yzjLogName.compareTo(logFileName) > 0) {
                        result[i] = f;
                    }
                } else {
                    // Bounds compare whole names as strings: the saved name is included and
                    // today's name is excluded.
                    if (fileName.compareTo(logFileName) <= 0
                            && yzjLogName.compareTo(logFileName) > 0) {
                        result[i] = f;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same scheme as listMainLogFiles, applied to the imservice process directory, but with no
     * yzj_ filter and no special case when the saved name equals today's. A forced pass takes
     * every entry, and a normal one takes the half-open range from the last uploaded name to
     * currentLogName.
     */
    private File[] listImServiceLogFiles(String basePath, boolean isAll) {
        File dir = new File(basePath + MelvenixApplication.getProcessName() + ":imservice");
        if (!dir.exists()) {
            return null;
        }
        String fileName = LogUploadPrefs.getLastLogName();
        File[] logFiles = dir.listFiles();

        File[] result = new File[logFiles.length];
        if (isAll) {
            if (logFiles.length <= 0) {
                return null;
            }
        } else {
            if (logFiles.length <= 1) {
                return null;
            }
        }
        for (int i = 0; i < logFiles.length; i++) {
            final File f = logFiles[i];
            final String logFileName = f.getName();
            if (isAll) {
                result[i] = f;
                continue;
            }
            if (fileName.compareTo(logFileName) <= 0 && currentLogName.compareTo(logFileName) > 0) {
                result[i] = f;
            }
        }
        return result;
    }

    /**
     * Rebuilds logZip.zip in the internal log directory, deleting any earlier copy first. Both
     * delete helpers use the same path. Any exception gives null, which the upload methods treat
     * as nothing to send.
     */
    private File zipLogFiles(File[] in) {
        try {
            File zipFile = new File(FilePathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
            if (zipFile.exists()) {
                zipFile.delete();
            }
            zipFile.createNewFile();

            ZipUtils.zipFiles(in, zipFile);
            File zip = new File(FilePathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
            return zip;
        } catch (Exception e) {
        }
        return null;
    }

    private static XlogLocalFileUploader instance;

    private XlogLocalFileUploader() {

    }

    /**
     * Created on first call. Today's log names are set again each time files are collected.
     */
    public static XlogLocalFileUploader getInstance() {
        if (instance == null) {
            synchronized (XlogLocalFileUploader.class) {
                instance = new XlogLocalFileUploader();
            }
        }
        return instance;
    }

    /**
     * Runs after a successful upload and swallows any exception so the finished task is not
     * failed. It returns false only when an exception was caught.
     */
    private boolean deleteZipFileQuietly() {
        try {
            File zipFile = new File(FilePathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
            if (zipFile.exists()) {
                zipFile.delete();
            }
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Runs after a failed upload. Unlike deleteZipFileQuietly, it lets exceptions propagate to the
     * calling task.
     */
    private void deleteZipFile() {
        File zipFile = new File(FilePathHelper.getInternalLogDir(MelvenixApplication.getContext()) + "logZip.zip");
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    /**
     * True whenever the saved upload date differs from today's, including when the saved value is
     * null, since equals returns false for null.
     */
    private boolean hasDateChanged() {
        String lastDate = LogUploadPrefs.getLastUploadDate();
        String currentDate = DateUtils.getCurrentDateString();
        if (currentDate.equals(lastDate)) return false;
        return true;

    }

    /**
     * Today's names are recomputed first because the singleton can outlive a day. The list is then
     * built in this order: internal imservice, internal main, external imservice, external main.
     * isForce is passed on as isAll, and any exception yields null.
     */
    private File collectUploadFiles(boolean isForce) {
        try {
            String today = DateUtils.format(new Date(), DateUtils.DATE_FORMAT);
            currentLogName = EnvConfig.getLogFilePrefix() + "_" + today + ".xlog";
            yzjLogName = "yzj_" + EnvConfig.getLogFilePrefix() + "_" + today + ".xlog";
            File[] files = ArrayUtils.addAll(imServiceLogFiles(isForce), mainLogFiles(isForce));
            Context context = MelvenixApplication.getContext();
            if (PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                    == PermissionChecker.PERMISSION_GRANTED) {
                // 外存权限已经允许，需要扫描是否存在外部日志
                files = ArrayUtils.addAll(files, listImServiceLogFiles(FilePathHelper.getExternalLogDir(context), isForce));
                files = ArrayUtils.addAll(files, listMainLogFiles(FilePathHelper.getExternalLogDir(context), isForce));
            }
            return zipLogFiles(files);
        } catch (Exception e) {
            return null;
        }
    }

    private File[] mainLogFiles(boolean isAll) {
        return listMainLogFiles(FilePathHelper.getInternalLogDir(MelvenixApplication.getContext()), isAll);
    }

    private File[] imServiceLogFiles(boolean isAll) {
        return listImServiceLogFiles(FilePathHelper.getInternalLogDir(MelvenixApplication.getContext()), isAll);
    }

    /**
     * 手动上传
     *
     */
    public void uploadLogsWithCallback(final Context context, final long effectiveMillis) {

        // The dialog is dismissed in both success and fail.
        ProgressDialogHelper.getInstance().show(context, "");
        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {
            // Kept as a field so success can read what run produced. It stays null when there
            // was nothing to upload, and then no toast is shown.
            Response response = null;

            @Override
            public void run(Object object) throws AbsException {
                // The appender is flushed before a forced collection, because that collection
                // includes today's files.
                XlogManager.getInstance().appenderFlush(true);

                File zip = XlogLocalFileUploader.this.collectUploadFiles(true);
                if (zip == null || zip.length() <= 0) {// 日志文件为空，不上传
                    return;
                }
                XlogUploadFileRequest fileRequest = new XlogUploadFileRequest(null);
                List<String> logPath = new ArrayList<>();
                logPath.add(zip.getPath());
                fileRequest.setmFilePaths(logPath);
                fileRequest.setSaveAs("1");
                response = NetManager
                        .getInstance().performRequest(fileRequest);
                // On success the saved date and names move forward, so the next daily upload
                // starts from today's files.
                if (response.isSuccess()) {
                    LogUploadPrefs.setLastUploadDate(DateUtils.getCurrentDateString());
                    LogUploadPrefs.setLastLogName(currentLogName);
                    LogUploadPrefs.setLastYzjLogName(yzjLogName);
                    // uploadLogsNow passes -1, so the stored effective time is left unchanged.
                    if (effectiveMillis > 0) {
                        LogUploadPrefs.setUploadEffectiveTime(effectiveMillis);
                    }
                    XlogLocalFileUploader.this.deleteZipFileQuietly();
                    return;
                }
                XlogLocalFileUploader.this.deleteZipFile();
            }

            @Override
            public void success(Object object) {
                ProgressDialogHelper.getInstance().dismiss();
                if (response == null) return;
                if (response.isSuccess()) {
                    ToastUtils.show(context, context.getString(R.string.xlog_upload_success));
                    return;
                }
                if (response.getError() == null) {
                    return;
                }
                ToastUtils.show(context, response.getError().getErrorMessage());
                return;
            }

            @Override
            public void fail(Object object, AbsException e) {
                ProgressDialogHelper.getInstance().dismiss();
                ToastUtils.show(context, e.getMsg());
                return;
            }
        });

    }

    /**
     * Same flow as the manual upload but with no dialog or toasts. The effective time is stored on
     * success whatever its value, and failures are not reported.
     */
    public void uploadLogsInBackground(final long effectiveMillis) {

        RxHelper.execute(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {

                XlogManager.getInstance().appenderFlush(true);

                File zip = XlogLocalFileUploader.this.collectUploadFiles(true);
                if (zip == null || zip.length() <= 0) {// 日志文件为空，不上传
                    return;
                }

                XlogUploadFileRequest fileRequest = new XlogUploadFileRequest(null);
                List<String> logPath = new ArrayList<>();
                logPath.add(zip.getPath());
                fileRequest.setmFilePaths(logPath);
                fileRequest.setSaveAs("1");
                Response response = NetManager
                        .getInstance().performRequest(fileRequest);
                if (response.isSuccess()) {
                    LogUploadPrefs.setLastUploadDate(DateUtils.getCurrentDateString());
                    LogUploadPrefs.setLastLogName(currentLogName);
                    LogUploadPrefs.setLastYzjLogName(yzjLogName);
                    LogUploadPrefs.setUploadEffectiveTime(effectiveMillis);
                    XlogLocalFileUploader.this.deleteZipFileQuietly();
                    return;
                }

                XlogLocalFileUploader.this.deleteZipFile();
            }
        });

    }


    /**
     * Runs at most once per stored date and only on Wi-Fi. It does not flush the appender, and its
     * non-forced collection leaves out today's files.
     */
    public void autoUploadOnWifi(Context context) {
        // 当天已上传过则不再上传
        if (!hasDateChanged()) {
            return;
        }
        // 仅在wifi网络下自动上传
        if (!NetworkUtils.isWifi(context)) {
            return;
        }

        MessageLoader.execute(null, new MessageLoader.TaskCallback<Object>() {

            @Override
            public void run(Object object) throws AbsException {
                // false selects only the range since the last upload, so files already sent are
                // skipped.
                File zip = XlogLocalFileUploader.this.collectUploadFiles(false);
                if (zip == null || zip.length() <= 0) {// 日志文件为空，不上传
                    return;
                }
                XlogUploadFileRequest fileRequest = new XlogUploadFileRequest(null);
                List<String> logPath = new ArrayList<>();
                logPath.add(zip.getPath());
                fileRequest.setmFilePaths(logPath);
                fileRequest.setSaveAs("0");
                Response response = NetManager
                        .getInstance().performRequest(fileRequest);
                // Unlike the other paths, this one does not touch the stored effective time.
                if (response.isSuccess()) {
                    LogUploadPrefs.setLastUploadDate(DateUtils.getCurrentDateString());
                    LogUploadPrefs.setLastLogName(currentLogName);
                    LogUploadPrefs.setLastYzjLogName(yzjLogName);
                    XlogLocalFileUploader.this.deleteZipFileQuietly();
                    return;
                }
                XlogLocalFileUploader.this.deleteZipFile();
            }

            // Both callbacks are empty, so the daily upload reports nothing to the user.
            @Override
            public void success(Object object) {
            }

            @Override
            public void fail(Object object, AbsException e) {

            }

        });

    }

    public void uploadLogsNow(Context context) {
        uploadLogsWithCallback(context, -1);
    }

}
