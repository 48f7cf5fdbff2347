/*
 * Fetches feedback results, update status and an app list from a remote service and returns each
 * as a KJResultDataSup. Each public wrapper hands its request method to safeApiCall. The request
 * method builds a client, calls the service, and maps code 200 to Success with the response data.
 * Any other code becomes an Error wrapping an IOException that carries the server message.
 */
package com.kc.scan.quick.repository.datasource

import com.kc.scan.quick.api.SupRetrofitClientKJ
import com.kc.scan.quick.bean.KJSupAppListBean
import com.kc.scan.quick.bean.KJSupAppListRequest
import com.kc.scan.quick.bean.KJSupFeedbackBean
import com.kc.scan.quick.bean.KJSupUpdateBean
import com.kc.scan.quick.bean.KJSupUpdateRequest
import com.kc.scan.quick.bean.base.KJResultDataSup
import com.kc.scan.quick.util.safeApiCall
import java.io.IOException
import java.util.ArrayList

class RemoteDataSourceKJ {

    suspend fun feedback(bean: KJSupFeedbackBean): KJResultDataSup<String> =
        safeApiCall { requestFeedback(bean) }

    suspend fun getUpdateStatu(request: KJSupUpdateRequest): KJResultDataSup<KJSupUpdateBean> =
        safeApiCall { updateStatu(request) }

    suspend fun requestFeedback(bean: KJSupFeedbackBean): KJResultDataSup<String> {
        // A new client is built on every call, and the class holds no state between calls.
        val responseData = SupRetrofitClientKJ(1).service.getFeedResult(bean)
        // Only code 200 counts as success; a 500, for example, becomes an Error.
        return if (responseData.code == 200) {
            KJResultDataSup.Success(responseData.data)
        } else {
            // The server message is appended with no separator, so a message of "bad" gives
            // "Failed to get feedbackbad".
            KJResultDataSup.Error(IOException("Failed to get feedback${responseData.message}"))
        }
    }

    suspend fun updateStatu(request: KJSupUpdateRequest): KJResultDataSup<KJSupUpdateBean> {
        val responseData = SupRetrofitClientKJ(1).service.getUpdate(request)
        return if (responseData.code == 200) {
            KJResultDataSup.Success(responseData.data)
        } else {
            // This message names no action, so a message of "timeout" reads "Failed to timeout".
            KJResultDataSup.Error(IOException("Failed to ${responseData.message}"))
        }
    }

    /**
     * This follows the same pairing as feedback and getUpdateStatu, with requestApps doing the
     * network work.
     */
    suspend fun getApps(request: KJSupAppListRequest): KJResultDataSup<ArrayList<KJSupAppListBean>> =
        safeApiCall { requestApps(request) }

    suspend fun requestApps(request: KJSupAppListRequest): KJResultDataSup<ArrayList<KJSupAppListBean>> {
        val responseData = SupRetrofitClientKJ(1).service.getAppList(request)
        return if (responseData.code == 200) {
            KJResultDataSup.Success(responseData.data)
        } else {
            KJResultDataSup.Error(IOException("Failed to get apps${responseData.message}"))
        }
    }

}
