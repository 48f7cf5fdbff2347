/*
 * Same ascending updateTime ordering as SortUpdateTimeComparator, casting each argument to
 * FileDaoBean.
 */
package com.kc.scan.quick.ui.mine

import com.kc.scan.quick.dao.FileDaoBean

import java.util.Comparator

class SortUpdateTimeComparator2<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).updateTime, (o2 as FileDaoBean).updateTime)
    }
}
