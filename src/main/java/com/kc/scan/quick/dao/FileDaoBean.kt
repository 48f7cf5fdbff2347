/*
 * Room row for one file or folder, with its title, times, selection flag, image string and nesting
 * level.
 */
package com.kc.scan.quick.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = FileDaoBean.TABLE_NAME)
class FileDaoBean {
    companion object {
        const val TABLE_NAME = "file"
    }

    /**
     * Left at 0 so Room generates the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Int = 0

    var title:String=""

    /*是否为文件夹*/
    var isFolder =false

    var fileDaoBeans = ""

    //创建时间
    var creatTime:Long?=0

    var type:Int=0

    //更新时间
    var updateTime:Long?=creatTime

    /*选择状态 true代表选中 */
    var isChoose = false

    var images=""

    var cardType=""

    var level=0
}
