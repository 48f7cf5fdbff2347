/*
 * Declares the server calls as Retrofit suspend functions, each answered in the KJSupResponse
 * envelope that Gson fills from the JSON reply.
 */
package com.kc.scan.quick.api

import com.kc.scan.quick.bean.KJSupAgreementConfig
import com.kc.scan.quick.bean.KJSupAppListBean
import com.kc.scan.quick.bean.KJSupAppListRequest
import com.kc.scan.quick.bean.KJSupFeedbackBean
import com.kc.scan.quick.bean.KJSupUpdateBean
import com.kc.scan.quick.bean.KJSupUpdateRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.util.ArrayList

/**
 * 服务端统一返回：code 为 200 时 data 有效
 */
class KJSupResponse<T>(val code: Int, val message: String?, val data: T)

/**
 * 应用服务端接口
 */
interface KJSupApiService {

    /**
     * Paths are relative, so they are joined to the base URL that SupRetrofitClientKJ sets; POST
     * bodies go out as JSON through the Gson converter.
     */
    @POST("config/getConfig")
    suspend fun getUpdate(@Body request: KJSupUpdateRequest): KJSupResponse<KJSupUpdateBean>

    @POST("feedback/add")
    suspend fun getFeedResult(@Body bean: KJSupFeedbackBean): KJSupResponse<String>

    @GET("agreement/list")
    suspend fun getAgreementConfig(): KJSupResponse<List<KJSupAgreementConfig>>

    @POST("app/list")
    suspend fun getAppList(@Body request: KJSupAppListRequest): KJSupResponse<ArrayList<KJSupAppListBean>>
}
