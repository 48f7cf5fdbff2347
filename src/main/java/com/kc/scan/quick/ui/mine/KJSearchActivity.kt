/*
 * Searches stored scan records by title and shows the matches in a list that can be browsed up to
 * three folder levels deep, where each folder keeps its children as a JSON string in fileDaoBeans.
 * getDatas returns the list for the current level, and the click handlers, the share, delete and
 * rename actions and the adapter all read rows through it. Changes to nested rows are written by
 * re-serializing the child lists up the chain and saving only the top-level record datas[positon]
 * through the view model. Results arrive through LiveData observers on the view model, which close
 * the progress dialog and refresh the adapter.
 */
package com.kc.scan.quick.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.R
import com.kc.scan.quick.adapter.KJMineDocumentAdapter
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.dialog.EditContentDialog
import com.kc.scan.quick.dialog.MoreFoldDialogKJ
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.kc.scan.quick.ui.base.ZsBaseVMActivityKJ
import com.kc.scan.quick.ui.home.KJScanComplateActivity
import com.kc.scan.quick.ui.zsscan.KJShareFileScan
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.vm.CameraViewModelKJ

import java.io.File
import java.lang.reflect.Type

import kotlinx.android.synthetic.main.activity_search.*

import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Implements OnRefreshListener itself so the pull-to-refresh layout calls onRefresh on this
 * activity; the view model comes from Koin in initVM.
 */
class KJSearchActivity: ZsBaseVMActivityKJ<CameraViewModelKJ>(),OnRefreshListener {

    /**
     * Title text to search for; set from the intent extra and replaced by each non-blank search
     * typed into the field, so a refresh repeats the latest search.
     */
    var keyword:String? = null
    var isRefresh:Boolean = false
    /**
     * Built on first access, so the adapter is created with this activity as its context during
     * initView.
     */
    val mAdapter: KJMineDocumentAdapter by lazy { KJMineDocumentAdapter(this) }
    private var moreFoldDialog: MoreFoldDialogKJ? = null
    private var editContentDialog: EditContentDialog? = null
    private var progressDialog: ProgressDialogKJ? = null
    /**
     * Alias of whichever level list getDatas last returned; the adapter is handed this same
     * reference, so edits through it change datas, childDatas or childTwoDatas directly.
     */
    var oldDatas: MutableList<FileDaoBean> =ArrayList()
    @JvmField var datas:  MutableList<FileDaoBean> =ArrayList()
    /**
     * Children of datas[positon], decoded from its fileDaoBeans JSON when that folder is opened.
     */
    var childDatas:  MutableList<FileDaoBean> =ArrayList()
    /**
     * Children of childDatas[childPositon], one level further down, decoded the same way.
     */
    var childTwoDatas:  MutableList<FileDaoBean> =ArrayList()
    var level = 0    //0  第一级      1   第二集     2   第三集
    var positon = 0  //选中的父级position
    var childPositon = 0  //选中的次父级position
    private var commonTipDialog: CommonTipDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initVM(): CameraViewModelKJ {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The keyword extra may be absent, leaving keyword null so the first query in initData
        // does nothing.
        intent?.let {
            keyword = it.getStringExtra("keyword")
        }
        sry_content.setEnableRefresh(true)
        sry_content.setOnRefreshListener(this)
        KJStatusBarUtilKJ.setPaddingSmart(this, ly_top_file)
        KJStatusBarUtilKJ.setPaddingSmart(this, ly_search)

        iv_back.setOnClickListener {
            finish()
        }

        tv_cancle.setOnClickListener {
            finish()
        }


        // Selecting all hides rename, which is only offered when a single file is chosen.
        tv_all_selector.setOnClickListener {
            mAdapter.updateAllItems(all = true)
            tv_rename.visibility = View.GONE
        }

        // Moves up one level without re-reading storage: childDatas stays in memory, so going from
        // level 2 to 1 shows that list as last decoded or edited. Reaching level 0 hides the
        // button.
        tv_back_level.setOnClickListener {
            if(level == 2){
                level = 1
            }else if(level ==1){
                level = 0
            }
            if(level == 0){
                tv_back_level.visibility = View.GONE
            }
            mAdapter.setNewInstance( getDatas())
        }

        // Only the search IME action is handled and consumed; a blank query shows a toast instead
        // of querying, and other actions return false so the system handles them.
        et_search_content.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v!!.text.toString().trim().isNotEmpty()) {
                    keyword = v.text.toString().trim()
                    getData(v.text.toString().trim())
                } else {
                    KJToastUtils.showShort("搜索内容不能为空")
                }
                return@OnEditorActionListener true
            }
            false
        })

        // Collects the image paths of every chosen row that has an images JSON array, shares them
        // as files, then clears the selection. Chosen rows without images add nothing.
        tv_share.setOnClickListener {
            var shareImages:MutableList<File> = ArrayList()
            if(getDatas().size>0){
                for(i in getDatas().indices){
                    if(getDatas()[i].isChoose){
                        if(!getDatas()[i].images.isNullOrEmpty()){
                            val gson = Gson()
                            val type = object : TypeToken<List<String>>() {}.type
                            val images: MutableList<String> = gson.fromJson(getDatas()[i].images,type)
                            for(j in images.indices){
                                shareImages.add(File(images[j]))
                            }
                        }
                    }
                }
            }

            KJShareFileScan.openFileByApp(this,shareImages)
            mAdapter.updateAllItems(all = false)
        }

        // Deletes chosen rows after confirmation. The dialog is shared with folder deletion, so
        // its text and title are set again after show.
        tv_delete.setOnClickListener {
            if(commonTipDialog == null){
                commonTipDialog = CommonTipDialog(this,"温馨提示","确定删除该文件吗？",true)
            }
            commonTipDialog!!.setConfirmListen {
                if(getDatas().size>0){
                    var size = getDatas().size
                    // Runs from the end so removeAt(i) never shifts rows not yet visited; with
                    // rows 1 and 3 of 5 chosen, removing 3 first leaves row 1 still at index 1.
                    for(i in size-1 downTo 0){
                        if(getDatas()[i].isChoose){
                            // Only rows with an image list are removed; chosen rows without one
                            // stay in the list.
                            if(!getDatas()[i].images.isNullOrEmpty()){
                                if(i == getDatas().size-1){
                                    showProgressDialog()
                                }
                                // The item leaves the in-memory list at once: the view model
                                // may report every status of this loop to the last observer.
                                if(level==0){
                                    mViewModel.deleteFile(datas[i],"complate_deleta_fifle")
                                    datas.removeAt(i)
                                } else if(level == 1){
                                    // At deeper levels the item is dropped from the parent's JSON,
                                    // and only the top-level row datas[positon] is written back.
                                    childDatas.removeAt(i)
                                    val gson = Gson()
                                    datas[positon].fileDaoBeans = gson.toJson(childDatas)
                                    mViewModel.updateFile(datas[positon],"complate_udapte_fifle")
                                }else if(level == 2){
                                    childTwoDatas.removeAt(i)
                                    val gson = Gson()
                                    childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
                                    datas[positon].fileDaoBeans = gson.toJson(childDatas)
                                    mViewModel.updateFile(datas[positon],"complate_udapte_fifle")
                                }
                                // Each handled row registers an observer on the shared status
                                // LiveData; any non-null status hides both selection bars and
                                // closes the progress dialog.
                                mViewModel.status.observe(this){
                                    if (it != null) {
                                        when(it){
                                            "complate_deleta_fifle","complate_udapte_fifle"-> {
                                                // The adapter holds the trimmed list, which is
                                                // shown again once the view model reports
                                                // completion.
                                                mAdapter.notifyDataSetChanged()
                                            }
                                        }
                                        ly_top_file.visibility = View.GONE
                                        ly_buttom_action.visibility = View.GONE
                                        progressDialog?.dismiss()
                                    }
                                }
                            }
                        }
                    }
                    // Refreshes the list right away so removed rows disappear before the view
                    // model answers.
                    mAdapter.notifyDataSetChanged()
                }
            }
            commonTipDialog!!.show()
            commonTipDialog!!.setType("确定删除该文件吗？")
            commonTipDialog!!.setTitle("温馨提示")
        }

        // Calls reName for each chosen row with images; the button is visible only while at most
        // one file is chosen, as set by the cb_check handler.
        tv_rename.setOnClickListener {
            if(getDatas().size>0){
                for(i in getDatas().indices){
                    if(getDatas()[i].isChoose){
                        if(!getDatas()[i].images.isNullOrEmpty()){
                            reName(i,"renmae_fifle")
                        }
                    }
                }
            }
        }
        rv_document.adapter = mAdapter
        val empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        // Shown by the adapter whenever its list has no rows, including before the first query
        // returns.
        mAdapter.setEmptyView(empty)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.iv_fold_more){
                // The dialog is built once with the first tapped row's data; setContent after
                // showNow fills it with the row tapped now.
                if(moreFoldDialog == null){
                    moreFoldDialog = MoreFoldDialogKJ(this,getDatas().get(position).title, getDatas().get(position).fileDaoBeans)
                }
                // The listener is replaced on each tap so it captures the current position; option
                // 0 renames and option 2 deletes, and any other value does nothing.
                moreFoldDialog!!.onSelectSaveListener = MoreFoldDialogKJ.OnSelectSaveListener { options ->
                    when(options){
                        0-> {
                            reName(position,"renmae_fold")
                        }
                        2-> {
                            if(commonTipDialog == null){
                                commonTipDialog = CommonTipDialog(this,"温馨提示","确定删除该文件夹吗？",true)
                            }
                            commonTipDialog!!.setConfirmListen {
                                moreFoldDialog?.dismiss()
                                showProgressDialog()
                                // At level 0 the record itself is deleted and its row is removed
                                // only when the status arrives; at level 1 the row is removed
                                // first and the parent record is rewritten.
                                if(level==0) {
                                    mViewModel.deleteFile(datas[position],"complate_delete_fold")
                                }else if(level == 1){
                                    // A deleted second-level folder is dropped from the in-memory
                                    // list before the parent's JSON is written.
                                    childDatas.removeAt(position)
                                    adapter.notifyDataSetChanged()
                                    val gson = Gson()
                                    datas[positon].fileDaoBeans = gson.toJson(childDatas)
                                    mViewModel.updateFile(datas[positon],"complate_udapte_fold")
                                }
                                mViewModel.status.observe(this){
                                    if (it != null) {
                                        when(it){
                                            "complate_delete_fold","complate_udapte_fold"-> {
                                                progressDialog?.dismiss()
                                                if(level==0) {
                                                    datas.removeAt(position)
                                                }
                                                adapter.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                }
                            }
                            commonTipDialog!!.show()
                            commonTipDialog!!.setType("确定删除该文件夹吗？")
                            commonTipDialog!!.setTitle("温馨提示")
                        }
                    }
                }
                moreFoldDialog!!.showNow(supportFragmentManager, "moreFoldDialog")
                moreFoldDialog!!.setContent(getDatas().get(position).title,getDatas().get(position).fileDaoBeans)
            }
            // After toggling, counts chosen rows that are not folders: with one, rename shows;
            // with two or more, it hides; with none, both selection bars hide even if folders are
            // chosen.
            if (view.id == R.id.cb_check) {
                mAdapter.updateItems(position)
                var num:Int = 0
                for(i in getDatas().indices){
                    if(getDatas()[i].isChoose&&!getDatas()[i].isFolder){
                        num++
                    }
                }
                if(num >=2){
                    tv_rename.visibility = View.GONE
                }else{
                    tv_rename.visibility = View.VISIBLE
                }

                if(num == 0){
                    ly_buttom_action.visibility = View.GONE
                    ly_top_file.visibility = View.GONE
                }else{
                    ly_buttom_action.visibility = View.VISIBLE
                    ly_top_file.visibility = View.VISIBLE
                }
            }
        }

        // A folder tap descends one level, decoding its children from fileDaoBeans, where null or
        // empty JSON gives an empty list; at level 2 a folder tap only reloads the same list. A
        // file tap opens its images in the result screen.
        mAdapter.setOnItemClickListener { _, _, i ->
            if(getDatas()[i].isFolder){
                tv_back_level.visibility = View.VISIBLE
                if(level==0){
                    if(datas[i].isFolder){
                        positon = i
                        level = 1
                        val type: Type = object : TypeToken<List<FileDaoBean>>() {}.type
                        val gson = Gson()
                        if (!datas[positon].fileDaoBeans.isNullOrEmpty()) {
                            childDatas = gson.fromJson(datas[positon].fileDaoBeans, type)
                        }else{
                            childDatas = ArrayList()
                        }
                    }
                }else if(level == 1){
                    if(childDatas[i].isFolder){
                        childPositon = i
                        level = 2
                        val type: Type = object : TypeToken<List<FileDaoBean>>() {}.type
                        val gson = Gson()
                        if (!childDatas[i].fileDaoBeans.isNullOrEmpty()) {
                            childTwoDatas = gson.fromJson(childDatas[i].fileDaoBeans, type)
                        }else{
                            childTwoDatas = ArrayList()
                        }
                    }
                }

                mAdapter.setNewInstance( getDatas())
            }else{
                if(!getDatas()[i].images.isNullOrEmpty()){
                    val list:MutableList<String> = ArrayList()
                    val gson = Gson()
                    val type = object : TypeToken<List<String>>() {}.type
                    val images: MutableList<String> = gson.fromJson(getDatas()[i].images,type)
                    for(j in images.indices){
                        list.add(images[j])
                    }
                    // Builds the viewer input from the decoded paths, a label for the type code
                    // and the creation time, which must be non-null here.
                    val photo = Photo(list,getType(getDatas()[i].type), getDatas()[i].title,getDatas().get(i).cardType,getDatas()[i].creatTime!!)
                    // The viewer gets the id of the stored top-level record: the row itself at
                    // level 0, else its ancestor datas[positon], plus level and childPositon to
                    // find the entry inside it.
                    var id = 0
                    if(level == 0){
                        id = datas[i].id
                    }else{
                        id = datas[positon].id
                    }
                    startActivity(
                        Intent(this, KJScanComplateActivity::class.java).putExtra("level",
                            level
                        ).putExtra("id", id).putExtra("childPositon", childPositon).putExtra(
                        "photos", photo).putExtra("contentType", getDatas()[i].type).putExtra("cardType", getDatas().get(i).cardType))
                }
            }

            // Any item tap leaves selection mode by hiding both bars.
            ly_buttom_action.visibility = View.GONE
            ly_top_file.visibility = View.GONE
        }
    }

    /**
     * Picks the list for the current level and records it in oldDatas; for a level outside 0 to 2
     * the previous list is returned. Callers get the live list, not a copy.
     */
    fun getDatas(): MutableList<FileDaoBean> {
        if(level==0){
            oldDatas = datas
        }else if(level == 1){
            oldDatas = childDatas
        }else if(level == 2){
            oldDatas = childTwoDatas
        }
        return oldDatas
    }

    /**
     * Renames row i of the current level. The dialog is created once, so setContent after show
     * refills it with this row's title.
     */
    fun reName(i: Int,status:String) {
        if(editContentDialog == null) {
            editContentDialog = EditContentDialog(this, "重命名", content = getDatas()[i].title)
        }
        editContentDialog!!.setConfirmListen {
            // Folder renames close the more dialog; file renames leave selection mode and clear
            // all chosen marks.
            if(status == "renmae_fold"){
                moreFoldDialog?.dismiss()
                showProgressDialog()
            }else if(status=="renmae_fifle"){
                if(i==0){
                    showProgressDialog()
                }
                ly_top_file.visibility = View.GONE
                mAdapter.updateAllItems(false)
            }
            // At deeper levels the new title is serialized back up: childTwoDatas into
            // childDatas[childPositon], then childDatas into datas[positon].
            if(level==0){
                datas[i].title = it
                datas[i].updateTime = System.currentTimeMillis()
            }else if(level == 1){
                childDatas[i].title = it
                childDatas[i].updateTime = System.currentTimeMillis()
                val gson = Gson()
                datas[positon].fileDaoBeans = gson.toJson(childDatas)
            }else if(level == 2){
                childTwoDatas[i].title = it
                childTwoDatas[i].updateTime = System.currentTimeMillis()
                val gson = Gson()
                childDatas[childPositon].fileDaoBeans = gson.toJson(childTwoDatas)
                datas[positon].fileDaoBeans = gson.toJson(childDatas)
            }
            // At the top level the renamed item itself is stored; deeper levels live inside the parent folder
            mViewModel.updateFile(if(level==0) datas[i] else datas[positon],status)
            // The status string passed in comes back through status, so only renames of the kind
            // started here refresh row i.
            mViewModel.status.observe(this){
                if (it != null) {
                    when(it){
                        "renmae_fifle","renmae_fold"-> {
                            progressDialog?.dismiss()
                            getDatas()
                            mAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
        editContentDialog!!.show()
        editContentDialog!!.setContent("重命名", content = getDatas()[i].title)
    }

    fun showProgressDialog() {
        // Created on first use and reused afterwards.
        if (progressDialog == null) {
            progressDialog = ProgressDialogKJ(this, 1)
        }
        progressDialog!!.showDialog(supportFragmentManager)
    }

    /**
     * Defaults to the last searched keyword, at first the one passed in the intent. A null or
     * empty key runs no query and leaves the list unchanged.
     */
    private fun getData(searchKey:String? = keyword) {
        if(!searchKey.isNullOrEmpty()){
            mViewModel.queryFileTile(searchKey)
            // On each non-null result the list is sorted by creation time and reversed, so times
            // 10, 30, 20 show as 30, 20, 10; the view returns to level 0 with the back button
            // hidden.
            mViewModel.fileTileList.observe(this) {
                it?.let {
                    sry_content.finishRefresh()
                    // toMutableList makes a new list, so sorting leaves the list held by the
                    // LiveData untouched.
                    datas = it.toMutableList()
                    datas.sortBy { date -> date.creatTime }
                    datas.reverse()
                    level = 0
                    tv_back_level.visibility = View.GONE
                    oldDatas = datas
                    mAdapter.setNewInstance(oldDatas)
                }
            }
        }
    }


    /**
     * Nothing is observed up front; observers are attached when a query, delete or rename starts.
     */
    override fun startObserve() {
        }

    @SuppressLint("SuspiciousIndentation")
    override fun initData() {
        // Runs the first query with the keyword taken from the intent.
        getData()
    }

    /**
     * Pulling to refresh re-runs the search only at level 0; inside a folder it just stops the
     * spinner, since nested rows come from the parent's JSON. Both selection bars hide either way.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        if(level==0){
            getData()
        }else{
            sry_content.finishRefresh()
        }
        ly_buttom_action.visibility = View.GONE
        ly_top_file.visibility = View.GONE
    }

    /**
     * Maps the record's type code to the label passed into Photo; codes 1 to 3 have their own
     * labels and any other value, 0 included, gets the default label.
     */
    private fun getType(type: Int):String{
        return when(type){
            1->"文字提取"
            2->"证件扫描"
            3->"二维码扫描"
            else ->"文档扫描"
        }

    }
}
