/*
 * Declares the suspend Room queries that look up, insert, update and delete FileDaoBean rows in
 * the file table.
 */
package com.kc.scan.quick.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * Insert with REPLACE overwrites a row with the same id and returns the new row id. queryFileTile
 * lists exact title matches, newest creatTime first.
 */
@Dao
interface FileDao {
    /* 按id查询文件实体 */
    @Query("SELECT * FROM ${FileDaoBean.TABLE_NAME} WHERE id = :id")
    suspend fun queryFile(id: Int): FileDaoBean?

    /* 按标题查询文件实体 */
    @Query("SELECT * FROM ${FileDaoBean.TABLE_NAME} WHERE title = :title ORDER BY creatTime DESC")
    suspend fun queryFileTile(title: String): List<FileDaoBean>

    /* 查询所有文件实体 */
    @Query("SELECT * FROM ${FileDaoBean.TABLE_NAME}")
    suspend fun queryFileAll(): List<FileDaoBean>

    /* 新增文件 */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFile(fileDaoBean: FileDaoBean): Long

    /* 修改文件 */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateFile(fileDaoBean: FileDaoBean)

    /* 删除文件 */
    @Delete
    suspend fun deleteFile(fileDaoBean: FileDaoBean)

}
