package com.kc.scan.quick.vm

import androidx.lifecycle.MutableLiveData
import com.kc.scan.quick.bean.KJSupFeedbackBean
import com.kc.scan.quick.bean.base.KJResultDataSup
import com.kc.scan.quick.repository.FeedbackRepositoryKJ
import com.kc.scan.quick.vm.base.KJBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModelSupKJ(val feedbackRepository: FeedbackRepositoryKJ):
    KJBaseViewModel() {
    val feedback = MutableLiveData<String>()

    fun getFeedback(beanSup: KJSupFeedbackBean) = launchUI {
        // The repository call runs on Dispatchers.IO, and the result is handled back in the
        // coroutine's original context.
        val sup =
            withContext(Dispatchers.IO) {
                feedbackRepository.feedback(beanSup)
            }
        // Any result other than Success is dropped, so feedback keeps its previous value and
        // observers are not notified.
        if (sup is KJResultDataSup.Success) {
            feedback.value = sup.data
        }
    }
}
