/*
 * Builds the Retrofit service with the Gson converter, and each instance builds its own.
 */
package com.kc.scan.quick.api

import com.kc.scan.quick.R
import com.kc.scan.quick.app.KJMyApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 客户端，服务端地址取系统属性 api_base_url，未设置时取资源 api_base_url
 */
class SupRetrofitClientKJ(type: Int) {

    /**
     * Retrofit rejects a base URL that does not end in "/"; if the property is unset,
     * KJMyApplication.CONTEXT must already be set.
     */
    val service: KJSupApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("api_base_url") ?: KJMyApplication.CONTEXT.getString(R.string.api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(KJSupApiService::class.java)
}
