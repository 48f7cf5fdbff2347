/*
 * Opens the sort dialog and turns the chosen option into a sortType code and an isInvertSord
 * direction, then calls sortData. Codes 0 to 5 map in turn to create-new, create-old, name-desc,
 * name-asc, update-old and update-new. The dialog is created once and reused, and its selection
 * listener is replaced on each open.
 */
package com.kc.scan.quick.ui.mine

import com.kc.scan.quick.R
import com.kc.scan.quick.dialog.SortDialogKJ
import com.kc.scan.quick.util.RxUtilsKJ

class MineDocumentSortListener(val fragment: MineDocumentFragment) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        if (fragment.sortDialog == null) {
            fragment.sortDialog = SortDialogKJ(fragment.requireActivity())
        }
        // The listener is attached before showNow, so the first selection in this showing already
        // reaches it.
        fragment.sortDialog!!.onSelectSaveListener = object : SortDialogKJ.OnSelectSaveListener {
            override fun save(type: Int) {
                // type is the view id of the chosen sort option
                when (type) {
                    R.id.tv_sort_create_new -> {
                        fragment.sortType = 0
                        // Every newest-first or descending choice sets isInvertSord true. The
                        // create listener also reads this flag to put new folders at the top.
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }
                    R.id.tv_sort_create_old -> {
                        fragment.sortType = 1
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }
                    R.id.tv_sort_name_desc -> {
                        fragment.sortType = 2
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }
                    R.id.tv_sort_name_asc -> {
                        fragment.sortType = 3
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }
                    R.id.tv_sort_update_old -> {
                        fragment.sortType = 4
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }
                    R.id.tv_sort_update_new -> {
                        fragment.sortType = 5
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }
                }
            }
        }
        fragment.sortDialog!!.showNow(fragment.childFragmentManager, "sortDialog")
        // defalut receives the pending isRefresh value after showNow, and isRefresh is then
        // cleared, so only the first open after a refresh sees true.
        fragment.sortDialog!!.defalut = fragment.isRefresh
        fragment.isRefresh = false
    }
}
