package com.kc.scan.quick.repository

import com.kc.scan.quick.repository.datasource.RemoteDataSourceKJ

class InstallAppRepositoryKJ(
    private val remoteDataSource: RemoteDataSourceKJ
) {

}
