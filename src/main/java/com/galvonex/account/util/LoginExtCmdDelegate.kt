/*
 * Handles a login-confirmation request that arrives either as a push message or as an extended
 * command. A push with mode 7 and action "loginConfirm" is shown as a high-priority notification
 * only while the app is in the background. Showing it starts a 60-second timer on a main-looper
 * TimeoutHandler, which cancels the notification when it fires. A matching command opens a web
 * page for its appId and urlParam on top of the current activity, but only if its updatetime is
 * newer than the stored handled time and less than a minute old. It then cancels the notification
 * and stores that updatetime in AppConfig. Taps on the notification are swallowed by actionPush.
 */
package com.galvonex.account.util

import android.app.Notification
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.didi.drouter.annotation.Service
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.domain.PushMessage
import com.melvenix.android.ui.activity.StartActivity
import com.melvenix.android.ui.notification.NotifyChannelType
import com.melvenix.android.ui.notification.NotifyIds
import com.melvenix.android.ui.notification.NotifyManager
import com.galvonex.delegate.IExtCmdDelegate
import com.galvonex.delegate.IPushDelegate
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams

import com.melvenix.android.util.Logger

import helper.MainThreadHandler

import org.json.JSONObject

import p9.AppConfig

import qc.MiniAppUrls

@Service(
    function = [IExtCmdDelegate::class, IPushDelegate::class],
    cache = 2
)
class LoginExtCmdDelegate : IExtCmdDelegate, IPushDelegate {

    /**
     * Only message 0 is ever sent, and each notification reschedules it, so at most one timeout is
     * pending.
     */
    private val mHandler: Handler = TimeoutHandler(Looper.getMainLooper())

    companion object {
        // Used as the command name, the log tag and the AppConfig key that holds the last handled
        // updatetime.
        const val LOGIN_CONFIRM = "open_login_confirm"
    }

    private fun showNotification(pushMessage: PushMessage) {
        val context = MelvenixApplication.getContext()
        val notifyId = NotifyIds.LOGIN_CONFIRM
        val pIntent = PushMessage.getPendingIntent(context, notifyId, pushMessage)

        val typeNotification = NotifyChannelType.LOGIN_CONFIRM

        val builder = NotifyManager
                .getInstance()
                .createBuilder(context, typeNotification)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, com.wens.galvonex.client.R.drawable.notif_large_icon))
                .setSmallIcon(com.wens.galvonex.client.R.drawable.notify_small_icon)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setTicker(pushMessage.content)
                .setContentTitle(context.getString(com.wens.galvonex.client.R.string.app_name))
                .setContentText(pushMessage.content)
                .setContentIntent(pIntent)
                .setOngoing(true)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        // Any earlier login notification is removed before the new one is posted under the same
        // id.
        NotifyManager.getInstance().cancel(notifyId)
        NotifyManager.getInstance()
            .notify(typeNotification, notifyId, builder.build())

        // Dropping the pending message first restarts the 60-second window, so the timeout counts
        // from the latest notification, not the first.
        mHandler.removeMessages(0)
        mHandler.sendEmptyMessageDelayed(0, 60 * 1000)
    }

    /**
     * Returns true for a loginConfirm message so the tap is treated as handled with nothing
     * opened; returns false for anything else.
     */
    override fun actionPush(pushMessage: PushMessage): Boolean {
        if (pushMessage.mode == 7
            && pushMessage.action == "loginConfirm"
        ) {
            Logger.info(LOGIN_CONFIRM, "ignore loginConfirm click")
            return true
        }
        return false
    }

    override fun parseExtCmd(cmd: String, updateTime: Long, jsonObject: JSONObject): Boolean {
        if (TextUtils.equals(cmd, LOGIN_CONFIRM)) {
            //已处理的时间
            val receiveTime =
                AppConfig.getInstance().getLong(LOGIN_CONFIRM)
            // A missing updatetime gives 0 and is discarded because it is far older than a minute.
            // Example: stored 1000, updatetime 5000 and now 30000 gives an age of 25000 ms, so the
            // command is handled; at now 70000 the age is 65000 ms, which is at least 60000, so it
            // is discarded.
            val cmdUpdateTime = jsonObject.optLong("updatetime")
            Logger.info(
                LOGIN_CONFIRM,
                "local spTime:$receiveTime,updateTime:$cmdUpdateTime," + "open_login_confirm time span：${System.currentTimeMillis() - cmdUpdateTime}"
            )
            //该状态消息 updateTime 新于 优先处理
            if (cmdUpdateTime > receiveTime && System.currentTimeMillis() - cmdUpdateTime < 60 * 1000) {
                // The URL is BASE_URL + appId + "/index.html?" + urlParam, so an empty urlParam
                // leaves a trailing "?".
                val appId = jsonObject.optString("appId", "10721")
                val urlParam = jsonObject.optString("urlParam")
                val url =
                    MiniAppUrls.BASE_URL + appId + "/index.html?" + urlParam
                val builder =
                    WebParams.Builder()
                        .setUrl(url)
                        .setAppId(appId)
                // With no current activity, or one that is finishing, nothing opens and no time is
                // stored, so a later copy of the same command can still succeed.
                val goingActivity = MelvenixApplication.getInstance().getCurrentActivity()
                goingActivity?.apply {
                    if (!this.isFinishing) {
                        val isStartActivity =
                            TextUtils.equals(javaClass.name, StartActivity::class.java.name)
                        //如果是启动页面需要延迟打开页面
                        MainThreadHandler.get().postDelayed({
                            // The activity is looked up again when the task runs, since after the
                            // 999 ms start-screen delay it may have changed. The handled time is
                            // stored only once the page has been opened.
                            MelvenixApplication.getInstance().getCurrentActivity()?.also {
                                //取消登录通知
                                NotifyManager.getInstance().cancel(NotifyIds.LOGIN_CONFIRM)
                                LightAppUIHelper.goToWeb(it, builder)
                                AppConfig.getInstance().putLong(LOGIN_CONFIRM, cmdUpdateTime)
                            }
                        }, if (isStartActivity) 999L else 0L)
                    }
                }
            } else {
                Logger.info(LOGIN_CONFIRM, "open_login_confirm discard")
            }
            return true
        }
        return false
    }

    override fun parsePush(pushMessage: PushMessage): Boolean {
        if (pushMessage.mode == 7
            && pushMessage.action == "loginConfirm"
        ) {
            // In the foreground the message is only logged, yet true is still returned, so it
            // counts as handled.
            if (MelvenixApplication.isForeground()) {
                Logger.info(LOGIN_CONFIRM, "ignore loginConfirm showNotification")
            } else {
                showNotification(pushMessage = pushMessage)
            }
            return true
        }
        return false
    }
}
