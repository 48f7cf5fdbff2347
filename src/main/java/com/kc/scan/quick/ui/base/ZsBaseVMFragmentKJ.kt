/*
 * Inflates the subclass's layout and then runs a fixed setup order in onViewCreated, with the
 * ViewModel created first.
 */
package com.kc.scan.quick.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/**
 * 带 ViewModel 的 Fragment 基类：布局建好后创建 ViewModel，初始化控件和数据，再注册观察
 */
abstract class ZsBaseVMFragmentKJ<VM : ViewModel> : Fragment() {

    lateinit var mViewModel: VM

    abstract fun setLayoutResId(): Int

    abstract fun initVM(): VM

    abstract fun initView()

    abstract fun initData()

    abstract fun startObserve()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView, initData and startObserve can all rely on mViewModel; onCreateView and earlier
        // callbacks cannot. The whole sequence runs again each time the view is recreated, which
        // makes a new ViewModel reference and new observers.
        mViewModel = initVM()
        initView()
        initData()
        startObserve()
    }
}
