/*
 * Reacts to "delete_iamge" by posting StartMsg(1,0) and then keeping the activity open, calling
 * showOld and refreshing mAdapter instead of finishing.
 */
package com.kc.scan.quick.ui.home

import androidx.lifecycle.Observer
import com.kc.scan.quick.bean.StartMsg
import org.greenrobot.eventbus.EventBus

public class DeleteImageRefreshObserver<T>(private val deleteEvent:DeleteEvent) : Observer<String> {
    override fun onChanged(t: String?) {
        if (t.equals("delete_iamge")) {
            EventBus.getDefault().post(StartMsg(1,0))
            deleteEvent.activity.showOld()
            deleteEvent.activity.mAdapter.notifyDataSetChanged()
        }
    }
}
