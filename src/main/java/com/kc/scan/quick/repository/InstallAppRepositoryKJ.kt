/*
 * Fetches the app list for a request by passing it straight to the remote data source and
 * returning the wrapped ArrayList result as received.
 */
package com.kc.scan.quick.repository

import com.kc.scan.quick.bean.KJSupAppListBean
import com.kc.scan.quick.bean.KJSupAppListRequest
import com.kc.scan.quick.bean.base.KJResultDataSup
import com.kc.scan.quick.repository.datasource.RemoteDataSourceKJ
import java.util.ArrayList

class InstallAppRepositoryKJ(
    private val remoteDataSource: RemoteDataSourceKJ
) {

    suspend fun getApps(bean: KJSupAppListRequest): KJResultDataSup<ArrayList<KJSupAppListBean>> =
        remoteDataSource.getApps(bean)
}
