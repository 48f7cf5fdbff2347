/*
 * Asks for update status by passing the request to the data source's getUpdateStatu. It returns
 * that result to the caller as received, success or failure alike.
 */
package com.kc.scan.quick.repository

import com.kc.scan.quick.bean.KJSupUpdateBean
import com.kc.scan.quick.bean.KJSupUpdateRequest
import com.kc.scan.quick.bean.base.KJResultDataSup
import com.kc.scan.quick.repository.datasource.RemoteDataSourceKJ

class MainRepositoryKJ(
    private val mainDatasource: RemoteDataSourceKJ
) {


    suspend fun getUpdate(updateRequest: KJSupUpdateRequest): KJResultDataSup<KJSupUpdateBean> {
        val result = mainDatasource.getUpdateStatu(updateRequest)
        if (result is KJResultDataSup.Success) {
        }
        return result
    }
}
