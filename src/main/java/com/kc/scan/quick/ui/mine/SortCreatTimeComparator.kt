/*
 * Orders file entries by ascending creatTime, and each argument is cast to FileDaoBean, so other
 * types throw.
 */
package com.kc.scan.quick.ui.mine

import com.kc.scan.quick.dao.FileDaoBean

import java.util.Comparator

class SortCreatTimeComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)
    }
}
