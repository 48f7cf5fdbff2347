/*
 * Orders FileDaoBean entries by ascending creatTime, using the same comparison as
 * SortCreatTimeComparator.
 */
package com.kc.scan.quick.ui.mine

import com.kc.scan.quick.dao.FileDaoBean

import java.util.Comparator

class StartObserveCreatTimeComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)
    }
}
