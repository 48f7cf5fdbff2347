/*
 * Observes a string value, and only on "delete_iamge" posts StartMsg(1,0) to the default EventBus
 * before finishing the DeleteEvent's activity.
 */
package com.kc.scan.quick.ui.home

import androidx.lifecycle.Observer
import com.kc.scan.quick.bean.StartMsg
import org.greenrobot.eventbus.EventBus

public class DeleteImageObserver<T>(private val deleteEvent:DeleteEvent) : Observer<String> {
    override fun onChanged(t: String?) {
        if (t.equals("delete_iamge")) {
            EventBus.getDefault().post(StartMsg(1,0))
            deleteEvent.activity.finish()
        }
    }
}
