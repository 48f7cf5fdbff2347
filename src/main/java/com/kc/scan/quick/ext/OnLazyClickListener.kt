/*
 * Click listener that ignores null views and any click that clickEnable turns down, and passes
 * every other click to onLazyClick.
 */
package com.kc.scan.quick.ext

import android.view.View

//只有 clickEnable 允许时才分发到 onLazyClick
interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v != null && clickEnable(v)) {
            onLazyClick(v)
        }
    }

    fun onLazyClick(view: View)
}
