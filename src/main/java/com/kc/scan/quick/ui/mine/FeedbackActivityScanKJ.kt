/*
 * Feedback form screen. On submit it rejects an empty trimmed text, builds a KJSupFeedbackBean
 * from the form and calls getFeedback on the view model that Koin provides. Whatever message the
 * view model posts to feedback is shown as a toast, and then the screen closes.
 */
package com.kc.scan.quick.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.kc.scan.quick.R
import com.kc.scan.quick.bean.KJSupFeedbackBean
import com.kc.scan.quick.ext.click
import com.kc.scan.quick.ui.base.ZsBaseVMActivityKJ
import com.kc.scan.quick.util.KJAppUtils
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.vm.FeedbackViewModelSupKJ
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivityScanKJ : ZsBaseVMActivityKJ<FeedbackViewModelSupKJ>() {

    override fun initVM(): FeedbackViewModelSupKJ = getViewModel()

    override fun setLayoutId(): Int {
        return R.layout.ps_activity_feedback_sup
    }

    override fun initView(savedInstanceState: Bundle?) {
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // The fields are read at click time, so the latest input is sent; an empty entry only
        // shows a toast and sends nothing.
        findViewById<TextView>(R.id.tv_submit).click {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (content.isEmpty()) {
                KJToastUtils.showShort("请输入反馈内容")
                return@click
            }
            // 反馈类型按选中项的位置：1 APP主题功能 2 APP显示样式 3 VIP功能 4 其他
            val rgType = findViewById<RadioGroup>(R.id.rg_type)
            mViewModel.getFeedback(KJSupFeedbackBean().apply {
                // The type is the checked button's position among rg_type's children plus one, so
                // the second child gives 2. With nothing checked, findViewById(-1) is null,
                // indexOfChild gives -1 and the type becomes 0.
                feedbackType = rgType.indexOfChild(rgType.findViewById(rgType.checkedRadioButtonId)) + 1
                appSource = "kjsmds"
                appVersion = KJAppUtils.getAppVersionName()
                this.content = content
                // The contact field is optional and is sent trimmed, possibly as an empty string.
                contactInformation = findViewById<EditText>(R.id.et_contact).text.toString().trim()
            })
        }
    }

    override fun startObserve() {
        // Every posted value finishes the activity, so the message only decides the toast text.
        mViewModel.feedback.observe(this, Observer {
            KJToastUtils.showShort(it)
            finish()
        })
    }
}
