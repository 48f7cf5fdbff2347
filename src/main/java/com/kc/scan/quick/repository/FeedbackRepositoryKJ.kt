/*
 * Sends a feedback bean through the remote data source and returns its KJResultDataSup<String> to
 * the caller unchanged, whether it is a success or not.
 */
package com.kc.scan.quick.repository

import com.kc.scan.quick.bean.KJSupFeedbackBean
import com.kc.scan.quick.bean.base.KJResultDataSup
import com.kc.scan.quick.repository.datasource.RemoteDataSourceKJ

class FeedbackRepositoryKJ(
    private val feedbackRemoteDataSource: RemoteDataSourceKJ
) {
    suspend fun feedback(kjSupFeedbackBean: KJSupFeedbackBean): KJResultDataSup<String> {
        val result = feedbackRemoteDataSource.feedback(kjSupFeedbackBean)
        if (result is KJResultDataSup.Success) {

        }
        return result
    }
}
