/*
 * Shows scanned documents and folders in up to three nested levels, with selection, share, delete,
 * rename, search and sort actions. The root list comes from the fileList LiveData of
 * CameraViewModelKJ. Opening a folder decodes that item's fileDaoBeans JSON with Gson into
 * childDatas or childTwoDatas. The level field picks which of the three lists getDatas() returns
 * and the adapter shows. Each handler toggles the header, the file toolbar, the search bar and the
 * bottom action bar. A pull to refresh or a StartMsg event re-queries the data only at level 0,
 * and every new result resets the screen to level 0.
 */
package com.kc.scan.quick.ui.mine

import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.R
import com.kc.scan.quick.adapter.KJMineDocumentAdapter
import com.kc.scan.quick.bean.StartMsg
import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.dao.Photo
import com.kc.scan.quick.dialog.CommonTipDialog
import com.kc.scan.quick.dialog.EditContentDialog
import com.kc.scan.quick.dialog.MoreFoldDialogKJ
import com.kc.scan.quick.dialog.ProgressDialogKJ
import com.kc.scan.quick.dialog.SortDialogKJ
import com.kc.scan.quick.ext.showSoftInput
import com.kc.scan.quick.ui.base.ZsBaseVMFragmentKJ
import com.kc.scan.quick.ui.home.KJScanComplateActivity
import com.kc.scan.quick.ui.zsscan.KJShareFileScan
import com.kc.scan.quick.util.KJStatusBarUtilKJ
import com.kc.scan.quick.util.KJToastUtils
import com.kc.scan.quick.util.RxUtilsKJ
import com.kc.scan.quick.vm.CameraViewModelKJ
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.io.File
import kotlinx.android.synthetic.main.fragment_mine_document.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The fragment is its own OnRefreshListener, so a pull on sry_content calls onRefresh below.
 */
class MineDocumentFragment : ZsBaseVMFragmentKJ<CameraViewModelKJ>() ,OnRefreshListener {
    /**
     * The adapter is lazy because requireActivity() only works once the fragment is attached.
     */
    val mAdapter by lazy { KJMineDocumentAdapter(requireActivity()) }
    @JvmField var datas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * oldDatas is an alias, not a copy: it points to whichever level list getDatas() last
     * returned, so sorting or editing it changes that level's list.
     */
    private var oldDatas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Lists decoded from a folder's fileDaoBeans JSON; changes to them are not written back to the
     * parent item in this class.
     */
    var childDatas: MutableList<FileDaoBean> = mutableListOf()
    var childTwoDatas: MutableList<FileDaoBean> = mutableListOf()
    var isInvertSord=true
    /**
     * Current depth: 0 is the root, 1 is inside a root folder, 2 is inside a sub-folder.
     */
    var level=0
    /**
     * childPositon is the index tapped at level 1; positon is the index of the root folder that
     * was opened at level 0.
     */
    var childPositon=0
    var positon=0
    /**
     * Selects one of the six orderings in sortData; see its comment.
     */
    var sortType=0
    var editContentDialog: EditContentDialog? = null
    var sortDialog: SortDialogKJ? = null
    var isRefresh = false
    var progressDialog: ProgressDialogKJ? = null
    var moreFoldDialog: MoreFoldDialogKJ? = null
    var commonTipDialog: CommonTipDialog? = null

    /**
     * The result does not come back here; it arrives asynchronously through the fileList observer
     * in startObserve.
     */
    private fun getData(){
        mViewModel.queryFileList()
    }

    // List shown for the current folder level (0 = root, 1 = folder, 2 = sub-folder)
    fun getDatas(): MutableList<FileDaoBean> {
        // Any level outside 0 to 2 leaves oldDatas unchanged, so the previously returned list
        // comes back.
        when (level) {
            0 -> oldDatas = datas
            1 -> oldDatas = childDatas
            2 -> oldDatas = childTwoDatas
        }
        return oldDatas
    }

    /**
     * The dialog is built once and reused, so the confirm listener is replaced on every call with
     * the current tag and position. setContent refreshes the title because the constructor's
     * content is used only the first time.
     */
    fun reName(position: Int, tag: String) {
        if (editContentDialog == null) {
            editContentDialog = EditContentDialog(requireActivity(), "重命名", content = getDatas()[position].title)
        }
        editContentDialog!!.setConfirmListen(RenameConfirmListener(this, tag, position))
        editContentDialog!!.show()
        editContentDialog!!.setContent("重命名", content = getDatas()[position].title)
    }

    fun showProgressDialog() {
        // Built lazily on first use and reused for later calls.
        if (progressDialog == null) {
            progressDialog = ProgressDialogKJ(requireActivity(), 1)
        }
        progressDialog!!.showDialog(childFragmentManager)
    }

    /**
     * sortType 0 and 1 order by creatTime, 2 and 3 by the pinyin of the title, 4 and 5 by
     * updateTime; 0, 2 and 5 are descending. Null keys sort first, so after reverse() they end up last.
     */
    fun sortData() {
        // Every getDatas() call returns the same list object for the current level, so the sort
        // and the following reverse act on one list in place. For example, sortType 0 sorts by
        // creatTime and then reverses, which gives newest first.
        when (sortType) {
            0 -> {
                getDatas().sortWith(SortCreatTimeComparator())
                getDatas().reverse()
            }
            1 -> getDatas().sortWith(SortCreatTimeComparator2())
            2 -> {
                getDatas().sortWith(SortPinYinComparator())
                getDatas().reverse()
            }
            3 -> getDatas().sortWith(SortPinYinComparator2())
            4 -> getDatas().sortWith(SortUpdateTimeComparator())
            5 -> {
                getDatas().sortWith(SortUpdateTimeComparator2())
                getDatas().reverse()
            }
        }
        // The redraw shows the new order only if the adapter holds that same list object.
        mAdapter.notifyDataSetChanged()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_mine_document
    }

    override fun initData() {
     getData()
    }


    override fun initView() {
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this)
        sry_content.setEnableRefresh(true)
        sry_content.setOnRefreshListener(this)
        KJStatusBarUtilKJ.setPaddingSmart(requireActivity(), ly_top)
        KJStatusBarUtilKJ.setPaddingSmart(requireActivity(), ly_top_file)
        KJStatusBarUtilKJ.setPaddingSmart(requireActivity(), ly_search)
        // Leaves selection mode: restores the normal header and clears isChoose on every item.
        tv_cancel.setOnClickListener {
            ly_top.visibility=View.VISIBLE
            ly_top_file.visibility=View.GONE
            ly_buttom_action.visibility=View.GONE
            mAdapter.updateAllItems(false)
        }
        tv_all_selector.setOnClickListener {
            mAdapter.updateAllItems(true)
            // Counts the chosen non-folder items. When more than one is chosen, rename is hidden
            // because it edits one title at a time.
            val count=getDatas().count { it.isChoose and !it.isFolder }
            if (count>1){
                tv_rename.visibility=View.GONE
            }
        }
        // Moves up one level, 2 to 1 or 1 to 0, without decoding again. childDatas still holds the
        // list opened earlier, so going from 2 back to 1 shows it again.
        tv_back_level.setOnClickListener {
            if (level==2){
                level=1
                iv_add_fold.visibility=View.VISIBLE
            }else if (level==1){
                level=0
                iv_add_fold.visibility=View.VISIBLE
            }
            if (level==0){
                tv_back_level.visibility=View.GONE
            }
            if (ly_buttom_action.visibility==View.VISIBLE){
                ly_buttom_action.visibility=View.GONE
            }
            if (ly_top_file.visibility==View.VISIBLE){
                ly_top_file.visibility=View.GONE
            }
            if (ly_search.visibility==View.VISIBLE){
                ly_search.visibility=View.GONE
            }
            if (ly_top.visibility==View.GONE){
                ly_top.visibility=View.VISIBLE
            }
            // Hands the adapter the list for the new level.
            mAdapter.setNewInstance(getDatas())
        }
        iv_search.setOnClickListener {
            iv_search.showSoftInput()
            et_search_content.setText("")
            ly_top.visibility=View.GONE
            ly_search.visibility=View.VISIBLE
        }

        // The getDatas() call only re-points oldDatas at the current level's list before the
        // redraw.
        tv_cancle.setOnClickListener {
            ly_top.visibility=View.VISIBLE
            ly_search.visibility=View.GONE
            ly_top_file.visibility=View.GONE
            getDatas()
            mAdapter.notifyDataSetChanged()
        }
        et_search_content.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed. An empty or blank keyword shows a toast
                // instead of opening KJSearchActivity with request code 300.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = v!!.text.toString().trim()
                    if (keyword.isNotEmpty()) {
                        startActivityForResult(Intent(requireActivity(), KJSearchActivity::class.java).putExtra("keyword",v.text.toString().trim()),300)
                    } else {
                        KJToastUtils.showShort("搜索内容不能为空")
                    }
                    return true
                }
                return false
            }

        })
        //分享
        tv_share.setOnClickListener {
            // Collects every image path from each chosen item's images JSON array. If nothing is
            // chosen, openFileByApp still receives an empty list.
            val shareFiles = arrayListOf<File>()
            if (getDatas().size >0){
                for (index in getDatas().indices){
                    if (getDatas()[index].isChoose){
                        if (!getDatas()[index].images.isNullOrEmpty()){
                            val type = object : TypeToken<MutableList<String>>() {}.type
                            val  imagePaths=Gson().fromJson<MutableList<String>>(getDatas()[index].images,type)
                            for (i in imagePaths.indices){
                                shareFiles.add(File(imagePaths[i]))
                            }
                        }

                    }
                }

            }
            KJShareFileScan.openFileByApp(requireActivity(), shareFiles)
            // After sharing, the fragment leaves selection mode the same way tv_cancel does.
            ly_top.visibility=View.VISIBLE
            ly_top_file.visibility=View.GONE
            ly_buttom_action.visibility=View.GONE
            mAdapter.updateAllItems(false)
        }
        //删除
        tv_delete.setOnClickListener(CommonTipClickListener(this))
        //重命名
        tv_rename.setOnClickListener {
            // Each chosen item calls reName, but all calls reuse one dialog. With items 1 and 3
            // chosen, the dialog ends with position 3's listener and title.
            if (getDatas().size >0){
                for (index in getDatas().indices){
                    if (getDatas()[index].isChoose){
                        reName(index, "renmae_fifle")
                    }
                }
            }
        }
        rv_document.adapter = mAdapter
        // Inflated with no parent and used as the adapter's empty view for levels with no items.
        val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_empty, null)
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnItemChildClickListener(MineDocumentItemClickListener(this))

        //点击事件
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A plain tap clears any selection before navigating.
                mAdapter.updateAllItems(false)
                // Records the tapped index for the current level. At level 2 neither index
                // changes, so childPositon keeps the level-1 folder index.
                if (level==0){
                    positon=position
                }else if (level==1){
                    childPositon=position
                }
                if (getDatas()[position].isFolder){
                    tv_back_level.visibility=View.VISIBLE
                    // At level 0, positon has just been set to position, so the folder decoded is
                    // the tapped one.
                    if (level==0){
                        iv_add_fold.visibility=View.VISIBLE
                        if (getDatas()[position].isFolder){
                            val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                            childDatas= if (!getDatas()[positon].fileDaoBeans.isNullOrEmpty()){
                                Gson().fromJson<MutableList<FileDaoBean>>(getDatas()[positon].fileDaoBeans,type)
                            }else{
                                mutableListOf()
                            }
                        }
                        level=1
                    }else if (level==1){
                        // Opening a sub-folder from level 1 hides the add-folder button, so it
                        // does not appear at level 2.
                        iv_add_fold.visibility=View.GONE
                        if (getDatas()[position].isFolder){
                            val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                            childTwoDatas= if (!getDatas()[position].fileDaoBeans.isNullOrEmpty()){
                                Gson().fromJson<MutableList<FileDaoBean>>(getDatas()[position].fileDaoBeans,type)
                            }else{
                                mutableListOf()
                            }

                        }
                        level=2
                    }
                    mAdapter.setNewInstance(getDatas())
                }else{
                    // A non-folder opens only when it has images. creatTime!! throws if the item
                    // has no creation time.
                    if (!getDatas()[position].images.isNullOrEmpty()){
                        val paths= mutableListOf<String>()
                        val type= object : TypeToken<ArrayList<String>>() {}.type
                        val images: MutableList<String> = Gson().fromJson(getDatas()[position].images,type)
                        for (i in 0 until images.size)
                            paths.add(images[i])
                        val typeName=getType(getDatas()[position].type)
                        val title=getDatas()[position].title
                        val cardType=getDatas()[position].cardType
                        val creatTime=getDatas()[position].creatTime
                        val photo= Photo(
                                paths,
                                typeName,
                                title,
                                cardType,
                                creatTime!!
                        )
                        // At level 0 this is the tapped item's own id. Deeper, it is the id of the
                        // root folder at positon, and childPositon is sent with it to locate the
                        // entry inside.
                        val id = if (level==0) datas[position].id else datas[positon].id
                        val contentType = getDatas()[position].type
                        startActivity(Intent(requireActivity(),KJScanComplateActivity::class.java).putExtra("level",level).putExtra("id",id).putExtra("childPositon",childPositon).putExtra("photos",photo).putExtra("contentType",contentType).putExtra("cardType",cardType))
                    }
                }
                // Every tap ends with the normal header showing and the other bars hidden.
                ly_buttom_action.visibility=View.GONE
                ly_search.visibility=View.GONE
                ly_top_file.visibility=View.GONE
                ly_top.visibility=View.VISIBLE
            }
        })
        //文件夹排序
        RxUtilsKJ.doubleClick(iv_sort, MineDocumentSortListener(this))
        iv_add_fold.setOnClickListener(EditContentClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because the handler touches views. Any StartMsg triggers a
     * refresh, whatever its tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//用于接收消息
    fun onEvent(startMsg:StartMsg){
        startMsg.tag
        onRefresh(sry_content)
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        // Only the root list is re-queried. Deeper levels are decoded from root items, so there
        // the spinner is simply stopped.
        if (level==0){
            getData()
        }else{
            sry_content.finishRefresh()
        }
        ly_buttom_action.visibility=View.GONE
        ly_top.visibility=View.VISIBLE
        ly_top_file.visibility=View.GONE
        ly_search.visibility=View.GONE
    }

    override fun startObserve() {
        // Null emissions are ignored. Each non-null list replaces datas and is ordered like
        // sortType 0, newest creatTime first.
        mViewModel.fileList.observe(this, Observer {
            it?.let {
                sry_content.finishRefresh ();
                datas = it.toMutableList()
                datas.sortWith(StartObserveCreatTimeComparator())
                datas.reverse()
                // Re-points oldDatas at the new root list, and goes back to level 0, so getDatas()
                // returns what the adapter shows.
                level = 0
                tv_back_level.visibility = View.GONE
                iv_add_fold.visibility = View.VISIBLE
                oldDatas = datas
                mAdapter.setNewInstance(oldDatas)
                // Clears any selection carried over, since the new list may hold fresh item
                // objects.
                mAdapter.updateAllItems(false)
            }
        })
    }

    override fun initVM(): CameraViewModelKJ {
      return getViewModel<CameraViewModelKJ>()
    }

      /**
       * Maps type codes 1, 2 and 3 to their scan labels. Any other value, including 0, falls back
       * to the document-scan label.
       */
      private fun getType(type: Int):String{
           return when  (type){
               1-> "文字提取"
               2-> "证件扫描"
               3-> "二维码扫描"
               else->{
                   "文档扫描"
               }
           }
      }


}
