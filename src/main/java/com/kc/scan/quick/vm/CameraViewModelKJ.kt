/*
 * Holds the camera screen's state in LiveData fields and fills them inside coroutines started by
 * launchUI. File queries and edits pass this view model and their arguments to block builders such
 * as queryFileListBlock. In deleteFileInner, such a step calls cameraRepository and then sets
 * status to the caller's keyEvent. Card types and function names are built in memory, not read
 * from the repository.
 */
package com.kc.scan.quick.vm

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.kc.scan.quick.bean.KJCardTypeBean
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.repository.CameraRepositor
import com.kc.scan.quick.vm.base.KJBaseViewModel

class   CameraViewModelKJ(
    //引用仓库
   val cameraRepository: CameraRepositor
) : KJBaseViewModel()   {




    var functions: MutableLiveData<List<String>> = MutableLiveData()
    var fileList: MutableLiveData<List<FileDaoBean>> = MutableLiveData()

    var cardTypes: MutableLiveData<List<KJCardTypeBean>> = MutableLiveData()
    /**
     * In deleteFileInner, this is set to the caller's keyEvent once the repository delete returns,
     * so observers learn which action finished.
     */
    var status: MutableLiveData<String> = MutableLiveData()
    var id: MutableLiveData<Long> = MutableLiveData()

    var fileTileList: MutableLiveData<List<FileDaoBean>> = MutableLiveData()
    var updateFileList: MutableLiveData<List<FileDaoBean>> = MutableLiveData()
    var fileBean: MutableLiveData<FileDaoBean> = MutableLiveData()
    fun queryFileList(filename: String? = null) = launchUI(queryFileListBlock(this, filename))

    fun queryFileTile(title: String) = launchUI(queryFileTileBlock(this,title))

    fun queryFile(id: Int) = launchUI(queryFileBlock(this,id))

    fun deleteFile(fileDaoBean: FileDaoBean,keyEvent:String) = launchUI(deleteFileBlock(this,fileDaoBean,keyEvent))

    fun updateFile(fileDaoBean: FileDaoBean,keyEvent:String) = launchUI(updateFileBlock(this,fileDaoBean,keyEvent))

    /**
     * insertFileBlock takes keyEvent before the bean, unlike the delete and update builders.
     */
    fun insertFile(fileDaoBean: FileDaoBean,keyEvent:String) = launchUI(insertFileBlock(this,keyEvent,fileDaoBean))

    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launchUI {
        val types = arrayListOf<KJCardTypeBean>()
        // Only this first entry is created with true; every later entry gets false.
        types.add(KJCardTypeBean("银行卡",true))
        types.add(KJCardTypeBean("身份证",false))
        types.add(KJCardTypeBean("户口本",false))
        types.add(KJCardTypeBean("户口本(双拼)",false))
        types.add(KJCardTypeBean("护照",false))
        types.add(KJCardTypeBean("驾驶证",false))
        types.add(KJCardTypeBean("行驶证",false))
        types.add(KJCardTypeBean("卡证",false))
        types.add(KJCardTypeBean("卡证(双拼)",false))

        cardTypes.value = types
    }

    //产品功能(文档扫描/ 文字提取/ 证件扫描/ 二维码扫描)
    fun getFuncationData(isagin: Int,contentType:Int) = launchUI {
        // 模拟获取数据
        val datas = arrayListOf<String>()
        // isagin 0 lists all four functions. Any other value lists only the one matching
        // contentType, so isagin 1 with contentType 2 gives just 证件扫描. A contentType outside 0..3
        // leaves the list empty.
        if (isagin == 0) {
            datas.add("文档扫描")
            datas.add("文字提取")
            datas.add("证件扫描")
            datas.add("二维码扫描")
        } else {
            when(contentType) {
                0 -> {
                    datas.add("文档扫描")
                }
                1 -> {
                    datas.add("文字提取")
                }
                2-> {
                    datas.add("证件扫描")
                }
                3 -> {
                    datas.add("二维码扫描")
                }
            }

        }
        functions.value = datas
    }


}
