/*
 * Extends the base activity so that the ViewModel exists before the base setup in
 * super.initActivity runs, and observers attach only after that setup.
 */
package com.kc.scan.quick.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * 带 ViewModel 的 Activity 基类：先创建 ViewModel，再初始化控件和数据，最后注册观察
 */
abstract class ZsBaseVMActivityKJ<VM : ViewModel> : ZsBaseActivityKJ() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initActivity(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        // mViewModel is lateinit, so reading it before initVM has returned throws.
        super.initActivity(savedInstanceState)
        startObserve()
    }
}
