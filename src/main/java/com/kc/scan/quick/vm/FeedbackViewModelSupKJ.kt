/*
 * Sends a feedback bean through the repository on the IO dispatcher and publishes the returned
 * string in feedback when the result is a Success.
 */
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

    fun getFeedback(bean: KJSupFeedbackBean) = launchUI {
        val result =
            withContext(Dispatchers.IO) {
                feedbackRepository.feedback(bean)
            }
        // Any other result leaves feedback holding its previous value, so observers are not
        // notified.
        if (result is KJResultDataSup.Success) {
            feedback.value = result.data
        }
    }
}
