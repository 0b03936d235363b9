/*
 * Keeps a registry from string task ids to soft references of activities, reached through one
 * lazily built shared instance. Activities are registered and unregistered under an id.
 * bringTaskToFront looks an id up and, if that activity is still alive, asks ActivityManager to
 * move its task forward and passes data to it when it is a MultipleTaskHost. finishAll empties the
 * registry and finishes each activity that can still be reached.
 */
package com.galvonex.router

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.lang.ref.SoftReference
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import multitask.MultipleTaskHost

/**
 * 维护activity集合
 */

class MultipleTaskStackManger {

    companion object {
        @JvmStatic
        val instance: MultipleTaskStackManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MultipleTaskStackManger()
        }

        /**
         * 判断intent是否带有multipleTaskId
         */
        @JvmStatic
        fun hasMultipleTaskId(intent: Intent?): Boolean {
            // True only for a non-null intent whose multipleTaskId string extra is present and
            // non-empty.
            return !intent?.getStringExtra("multipleTaskId").isNullOrEmpty()
        }
    }

    /**
     * Soft references let the system reclaim an activity that was never unregistered; its entry
     * then reads as null.
     */
    private val taskActivities = mutableMapOf<String, SoftReference<Activity>>()

    fun finishAll() {
        val iterator = taskActivities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            // Removing through the iterator drops entries mid-loop without a
            // ConcurrentModificationException.
            iterator.remove()
            activity.value.get()?.finish()
        }
    }

    fun bringTaskToFront(context: Context, taskId: String, data: Bundle?, options: ActivityOptions?): Boolean {
        val reference = getActivity(taskId)
        // A cleared reference, a finishing activity or a destroyed one all fall through to false.
        reference?.takeIf { !it.isFinishing && !it.isDestroyed }
            ?.let { activity ->
                (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .moveTaskToFront(
                        activity.taskId,
                        ActivityManager.MOVE_TASK_NO_USER_ACTION,
                        (options
                            ?: if (context is Activity)
                                ActivityOptions.makeSceneTransitionAnimation(context)
                            else null)?.toBundle()
                    )
                (activity as? MultipleTaskHost)?.onBroughtToFront(data)
                // Caller options win; otherwise an Activity context gets a scene transition
                // bundle, and any other context passes none.
                return true
            }
        return false
    }

    fun getActivity(taskId: String): Activity? {
        return taskActivities[taskId]?.get()
    }

    fun registerActivity(taskId: String, activity: Activity) {
        // Registering an id that is already in use replaces the earlier reference.
        taskActivities[taskId] = SoftReference(activity)
    }

    fun unregisterActivity(taskId: String) {
        taskActivities.remove(taskId)
    }
}
