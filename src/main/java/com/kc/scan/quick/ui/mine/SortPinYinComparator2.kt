/*
 * Identical to SortPinYinComparator: ascending order by getPinYin of each FileDaoBean title,
 * compared with compareValues.
 */
package com.kc.scan.quick.ui.mine

import com.kc.scan.quick.dao.FileDaoBean
import com.kc.scan.quick.ext.getPinYin

import java.util.Comparator

class SortPinYinComparator2<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues(getPinYin((o1 as FileDaoBean).title), getPinYin((o2 as FileDaoBean).title))
    }
}
