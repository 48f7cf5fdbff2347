/*
 * Gives suspend access to stored file records: each method forwards its argument to FileDao on the
 * shared AppDatabase instance and returns what the DAO returns, unchanged.
 */
package com.kc.scan.quick.repository

import com.kc.scan.quick.dao.AppDatabase
import com.kc.scan.quick.dao.FileDaoBean

class CameraRepositor {

    /**
     * The instance is fetched on first use, so creating a repository does not open the database.
     */
    private val database by lazy{ AppDatabase.getInstance() }

    suspend fun getFileList(): List<FileDaoBean>{
        return database.FileDao().queryFileAll()
    }

    /**
     * The Long returned here is whatever the DAO insert gives back.
     */
    suspend fun insertFile(fileDaoBean: FileDaoBean) :Long{
        return database.FileDao().insertFile(fileDaoBean)
    }

    suspend fun updateFile(fileDaoBean: FileDaoBean) {
        return database.FileDao().updateFile(fileDaoBean)
    }

    suspend fun deleteFile(fileDaoBean: FileDaoBean) {
        database.FileDao().deleteFile(fileDaoBean)
    }
    suspend fun queryFile(id:Int): FileDaoBean? {
        return database.FileDao().queryFile(id)
    }
    suspend fun queryFileTile(tile:String): List<FileDaoBean> {
        return database.FileDao().queryFileTile(tile)
    }
}
