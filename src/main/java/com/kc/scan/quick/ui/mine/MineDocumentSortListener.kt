package com.kc.scan.quick.ui.mine

import com.kc.scan.quick.dialog.SortDialogKJ
import com.kc.scan.quick.util.RxUtilsKJ

/**
 * Opens the sort dialog and applies the chosen order to the list.
 */
class MineDocumentSortListener(val fragment: MineDocumentFragment) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        // Created once and reused across clicks.
        if (fragment.sortDialog == null) {
            val activity = fragment.requireActivity()
            fragment.sortDialog = SortDialogKJ(activity)
        }
        fragment.sortDialog!!.onSelectSaveListener = object : SortDialogKJ.OnSelectSaveListener {
            override fun save(type: Int) {
                // type is the view id of the chosen sort option
                when (type) {
                    // Each option sets sortType 0 to 5 and a direction, then re-sorts. An id not
                    // listed here leaves the current order unchanged.
                    2131231208 -> {
                        fragment.sortType = 0
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }
                    2131231209 -> {
                        fragment.sortType = 1
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }
                    2131231210 -> {
                        fragment.sortType = 2
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }
                    2131231211 -> {
                        fragment.sortType = 3
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }
                    2131231169 -> {
                        fragment.sortType = 4
                        fragment.isInvertSord = false
                        fragment.sortData()
                    }
                    2131231170 -> {
                        fragment.sortType = 5
                        fragment.isInvertSord = true
                        fragment.sortData()
                    }
                }
            }
        }
        // defalut is set from isRefresh after showing, and isRefresh is then cleared, so it only
        // affects this opening.
        fragment.sortDialog!!.showNow(fragment.childFragmentManager, "sortDialog")
        fragment.sortDialog!!.defalut = fragment.isRefresh
        fragment.isRefresh = false
    }
}
