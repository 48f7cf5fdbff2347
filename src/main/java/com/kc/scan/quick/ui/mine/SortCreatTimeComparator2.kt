/*
 * Same ordering as SortCreatTimeComparator: ascending creatTime of FileDaoBean items, with any
 * null value sorting first.
 */
package com.kc.scan.quick.ui.mine

import com.kc.scan.quick.dao.FileDaoBean

import java.util.Comparator

class SortCreatTimeComparator2<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)
    }
}
