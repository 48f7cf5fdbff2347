/*
 * A single shared list of open activities in opening order. addActivity skips an activity already
 * present, and getActivity matches the exact class, searching from the newest end.
 */
package com.kc.scan.quick.util

import android.app.Activity

/**
 * 已打开的 Activity 栈：按打开顺序记录，可查找、关闭单个或全部
 */
class XIActivityUtil private constructor() {

    companion object {
        @JvmField
        val INSTANCE = XIActivityUtil()
    }

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    /**
     * 最近打开的该类 Activity，没有则为 null
     */
    fun getActivity(cls: Class<*>): Activity? = activities.lastOrNull { it.javaClass == cls }

    /**
     * 移出栈并关闭（已在关闭中的不再 finish）
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        // isFinishing skips activities already closing, so finish is not called on them twice.
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * 关闭全部 Activity
     */
    fun popAllActivity() {
        // Copying and clearing first means the loop never walks the list it empties, and lookups
        // made while activities are closing find nothing.
        val all = activities.toList()
        activities.clear()
        // The newest activities are finished first.
        for (activity in all.asReversed()) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
