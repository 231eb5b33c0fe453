/*
 * toArray builds an array whose runtime element type is cls, via reflection. move shifts by
 * adjacent swaps, e.g. move([a,b,c,d], 0, 2) gives [b,c,a,d]; from equal to to changes nothing.
 */
package com.milavel.sd.gxyy.yyyw.utils

import java.util.Collections

object CollectionUtil {

    /** List -> 指定元素类型的数组 */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> toArray(list: List<T>, cls: Class<T>): Array<T> {
        val array = java.lang.reflect.Array.newInstance(cls, list.size) as Array<T>
        for (i in list.indices) array[i] = list[i]
        return array
    }

    /** 把 from 位置的元素移到 to 位置，其间元素顺移一位 */
    @JvmStatic
    fun <T> move(list: MutableList<T>, from: Int, to: Int) {
        if (from < to) {
            for (i in from until to) Collections.swap(list, i, i + 1)
        } else {
            for (i in from downTo to + 1) Collections.swap(list, i, i - 1)
        }
    }
}
