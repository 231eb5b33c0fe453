/*
 * Base RecyclerView ListAdapter that passes its own private item-diffing callback to the
 * ListAdapter constructor, so subclasses choose only the item type and the ViewHolder and
 * implement creation and binding.
 */
package com.milavel.sd.gxyy.yyyw.basic

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * 基础RecyclerView适配器
 * @param <T>  实体
 * @param <VH> ViewHolder
 */
abstract class BaseListAdapter<T : Any, VH : RecyclerView.ViewHolder> : ListAdapter<T, VH>(BaseDiffCallback<T>()) {

    private class BaseDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {

        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            TODO("not implemented")
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            TODO("not implemented")
        }
    }
}
