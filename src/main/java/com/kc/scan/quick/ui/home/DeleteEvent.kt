/*
 * Deletes the selected images of the current record from a three-level store, where the top bean's
 * fileDaoBeans holds the second level as JSON and each second-level entry's fileDaoBeans holds the
 * third level as JSON. The activity's level picks which list is searched, and entries are matched
 * to activity.photos by creatTime. When every path is selected, the whole matching entry is
 * removed; at the top level the whole file is deleted. Otherwise only the chosen image paths are
 * removed from that entry's images JSON. Changes are re-serialized upward into fileDaoBean and
 * handed to mViewModel, whose status is then observed.
 */
package com.kc.scan.quick.ui.home

import android.util.Log
import com.google.gson.Gson
import com.kc.scan.quick.util.RxUtilsKJ

/**
 * Holds no state of its own; all lists, the level and the view model are read from and written
 * back to the activity passed in.
 */
class DeleteEvent(val activity: KJScanComplateActivity) : RxUtilsKJ.OnEvent {
    /**
     * Does nothing when activity.photos is null, since every branch compares entries against its
     * creatTime.
     */
    override fun onEventClick() {
        //删除
        if( activity.photos !=  null){
            // A selected count equal to the number of paths means everything is selected, so whole
            // entries are removed instead of single images; for example 3 selected of 3 takes this
            // branch, while 2 of 3 takes the else branch.
            if ( activity.isSelectorNumber ==  activity.paths.size) {
                /**
                 * 点击删除按钮删除最后一项，删除文件如果是在第一层级
                 * fileDaoBean 为第一层的实体类
                 *  activity.photos 根据确认按钮传过来的数据找到的第二层级的实体类
                 */
                if( activity.level == 0){//第一层级
                    // At level 0 the file is deleted only when the top bean's creatTime equals the
                    // photos' creatTime; if they differ, nothing is deleted in this all-selected
                    // case, because the level 1 and 2 checks below do not match level 0.
                    if( activity.fileDaoBean.creatTime !=  null && activity.fileDaoBean.creatTime ==  activity.photos!!.creatTime){
                        /**
                         * 如果第二层被全部删除,删除第一层级。如果点击确定要删除一层文件夹，/
                          fileDaoBean 现在所有者一层级 photos 是第二层级，因为第二层级要更换到第一层
                          级去，要确定这个第二层级是在哪个第一层级。如果文件删除都有第一层级，这些第二层级
                          级都包含在之前的第一层级中，所以要判断第一层级的时间跟第二层中文件的时间是否一样，
                          这样就可以确定是在哪一个一级目录。
                         *
                         */
                         activity.mViewModel.deleteFile( activity.fileDaoBean,"delete_all");
                        // Returning right after registering the observer skips the level checks
                        // below.
                        activity.mViewModel.status.observe( activity,  DeleteAllObserver<String>(this));
                        return
                    }
                }
                // Each matching second-level entry is dropped, then the remaining list is written
                // back as JSON into the top bean before updating.
                if (( activity.level == 1)) {//第二层级
                    /**
                     * 同理删除了第二层级的最后一项，所有第二层级被删除，则将对应的一层级也一并删除
                     */
                    for (i in  activity.childDatas.size - 1 downTo 0) {
                        // Iterating from the end keeps the not-yet-visited indices valid after
                        // removeAt.
                        if (activity.childDatas[i].creatTime !=  null && (activity.childDatas[i].creatTime ==  activity.photos!!.creatTime)) {
                            activity.childDatas.removeAt(i)
                            //将删除之后数据重新存储到数据库
                            activity.fileDaoBean.fileDaoBeans = Gson().toJson(activity.childDatas)
                            //更新到数据库
                             activity.mViewModel.updateFile( activity.fileDaoBean,"delete_iamge")
                            // The update and the observer registration run inside the loop, once
                            // per matched entry, so repeated creatTime values cause several
                            // updates and several observers.
                            activity.mViewModel.status.observe( activity,  DeleteImageObserver<String>(this))
                        }
                    }
                }else if (( activity.level == 2)) {//第三层级
                    //遍历最里面的列表找到需要删除的id，然后删除，并删除后面的数据
                    for (i in  activity.childTwoDatas.size - 1 downTo 0) {
                        // At the third level a matching entry is removed only when its images
                        // string is non-empty; otherwise it stays.
                        if (activity.childTwoDatas[i].creatTime !=  null && (activity.childTwoDatas[i].creatTime ==  activity.photos!!.creatTime)) {
                            // Only entries whose image JSON is non-empty are removed
                            // at this level.
                            if (activity.childTwoDatas[i].images.isNotEmpty()) {
                                val gson = Gson()
                                //删除第三层级
                                activity.childTwoDatas.removeAt(i)
                                // The change has to be pushed up two levels: first into the
                                // second-level entry at childPositon, then the re-serialized
                                // second level into the top bean, which is the only object passed
                                // to updateFile.
                                activity.childDatas[activity.childPositon].fileDaoBeans = gson.toJson(activity.childTwoDatas)
                                //重新将数据保存什么数据库
                                activity.fileDaoBean.fileDaoBeans = gson.toJson(activity.childDatas)
                                activity.mViewModel.updateFile( activity.fileDaoBean,"delete_iamge")
                                activity.mViewModel.status.observe( activity,  DeleteImageObserver<String>(this))
                            }
                        }
                    }
                }
            } else {
                // Partial deletion takes only images marked isChoose out of the matching entry's
                // images JSON, and the entry itself is kept.
                if( activity.level == 0){//第一层级
                    if( activity.fileDaoBean.creatTime !=  null && activity.fileDaoBean.creatTime ==  activity.photos!!.creatTime){
                        if (activity.fileDaoBean.images.isNotEmpty()) {
                            // images holds a JSON array of path strings; it is parsed into a
                            // mutable list so that matches can be removed in place.
                            val imagePaths: MutableList<String> = Gson().fromJson<MutableList<String>>( activity.fileDaoBean.images, StringListType1().getType())
                            //遍历所有的图片记录
                            for (i in  activity.photos!!.paths!!.size - 1 downTo 0) {
                                //如果这个图片被选中
                                if ( activity.paths[i].isChoose) {
                                    //遍历图片列表
                                    for (i1 in imagePaths.size - 1 downTo 0) {
                                        //如果这条记录的path和选中的一样，那么就删除掉这条记录
                                        if ( activity.paths[i].path!!.equals(imagePaths[i1])) {
                                            // Both lists are walked from the end so that removeAt
                                            // does not shift unvisited indices. The loop bound
                                            // comes from photos.paths, while selection flags come
                                            // from activity.paths at the same index, so the two
                                            // lists are used as parallel lists. Example: paths A,
                                            // B, C with only B chosen and images ["A","B","C"]: at
                                            // index 1, B matches imagePaths[1], which leaves
                                            // ["A","C"] and removes B from photos.paths.
                                            imagePaths.removeAt(i1)
                                            //将删除的图片记录，重新设置进去
                                             activity.photos!!.paths!!.removeAt(i)
                                        }
                                    }
                                }
                            }
                            // Writes the shrunk list back as JSON; at level 0 the top bean is the
                            // stored record itself, so no further propagation is needed.
                            activity.fileDaoBean.images = Gson().toJson(imagePaths)
                        }
                    }
                }

                if (( activity.level == 1)) {//第二层级
                    for (i in  activity.childDatas.size - 1 downTo 0) {
                        if (activity.childDatas[i].creatTime !=  null && (activity.childDatas[i].creatTime ==  activity.photos!!.creatTime)) {
                            if (activity.childDatas[i].images.isNotEmpty()) {
                                // Applies the same selection matching as level 0 to the
                                // second-level entry with the same creatTime.
                                val imagePaths: MutableList<String> = Gson().fromJson<MutableList<String>>(activity.childDatas[i].images, StringListType2().getType())
                                //遍历所有的图片记录
                                for (i1 in  activity.photos!!.paths!!.size - 1 downTo 0) {
                                    //如果这个图片被选中
                                    if ( activity.paths[i1].isChoose) {
                                        Log.v("选中","选中")
                                        //遍历图片列表
                                        for (i2 in imagePaths.size - 1 downTo 0) {
                                            //如果这条记录的path和选中的一样，那么就删除掉这条记录
                                            if ( activity.paths[i1].path!!.equals(imagePaths[i2])) {
                                                Log.v("删除","删除")
                                                imagePaths.removeAt(i2)
                                                //将删除的图片记录，重新设置进去
                                                 activity.photos!!.paths!!.removeAt(i1)
                                            }
                                        }
                                    }
                                }
                                // The edited entry lives inside childDatas, so the whole list is
                                // re-serialized into the top bean's fileDaoBeans for saving.
                                activity.childDatas[i].images = Gson().toJson(imagePaths)

                                    //重新将数据保存什么数据库
                                activity.fileDaoBean.fileDaoBeans = Gson().toJson(activity.childDatas)

                            }

                        }

                    }
                }else if (( activity.level == 2)) {//第三层级
                    //遍历最里面的列表找到需要删除的id，然后删除，并删除后面的数据
                    for (i in  activity.childTwoDatas.size - 1 downTo 0) {

                        if (activity.childTwoDatas[i].creatTime !=  null && (activity.childTwoDatas[i].creatTime ==  activity.photos!!.creatTime)) {
                            if (activity.childTwoDatas[i].images.isNotEmpty()) {
                                // Applies the same matching to the third-level entry; the result
                                // is then propagated through childDatas[childPositon] and into the
                                // top bean.
                                val imagePaths: MutableList<String> = Gson().fromJson<MutableList<String>>(activity.childTwoDatas[i].images, StringListType3().getType())
                                //遍历所有的图片记录
                                for (i1 in  activity.photos!!.paths!!.size - 1 downTo 0) {
                                    //如果这个图片被选中
                                    if ( activity.paths[i1].isChoose) {
                                        Log.v("选中","选中")
                                        //遍历图片列表
                                        for (i2 in imagePaths.size - 1 downTo 0) {
                                            //如果这条记录的path和选中的一样，那么就删除掉这条记录
                                            if ( activity.paths[i1].path!!.equals(imagePaths[i2])) {
                                                Log.v("删除","删除")
                                                imagePaths.removeAt(i2)
                                                //将删除的图片记录，重新设置进去
                                                 activity.photos!!.paths!!.removeAt(i1)
                                            }
                                        }
                                    }
                                }
                                activity.childTwoDatas[i].images = Gson().toJson(imagePaths)

                                //将第三层级集合数据设置给第二层级
                                activity.childDatas[activity.childPositon].fileDaoBeans = Gson().toJson(activity.childTwoDatas)

                                //重新将数据保存什么数据库
                                activity.fileDaoBean.fileDaoBeans = Gson().toJson(activity.childDatas)
                            }

                        }

                    }

                }
                /**
                 * 只删除部分文件
                 * */
                activity.mViewModel.updateFile( activity.fileDaoBean,"delete_iamge");
                // Runs for every level in the partial case, even when no entry matched, so the top
                // bean is always saved and DeleteImageRefreshObserver is registered.
                activity.mViewModel.status.observe( activity,  DeleteImageRefreshObserver<String>(this))
            }
        }
    }

}
