/*
 * Binds write-off record rows. Type "1" gets the store icon and the label "到店核销", and every other
 * type gets the self icon and "自核销". Source "1" is labelled "转诊套餐" and any other source "预约服务".
 */
package com.milavel.sd.gxyy.yyyw.ui.store.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CodeCloseRecordItem
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * 文件描述：核销记录列表
 * ------------------------------------------------------
 */
class CodeCloseRecordListAdapter(data: MutableList<CodeCloseRecordItem>) : BaseQuickAdapter<CodeCloseRecordItem, BaseViewHolder>(R.layout.item_verification_write_off_record_list_layout, data) {
    override fun convert(holder: BaseViewHolder, item: CodeCloseRecordItem) {
        if (item.type == "1") {
            holder.setImageResource(R.id.itemCloseOffImageIv, R.mipmap.ic_item_close_store)
        } else {
            holder.setImageResource(R.id.itemCloseOffImageIv, R.mipmap.ic_item_close_myself)
        }

        // An 11-character phone keeps its first three and last four characters, so "12345678901"
        // shows as "123 **** 8901". Any other length, including null, is shown unmasked.
        holder.setText(R.id.itemPhoneTv, if (item.phone?.length == 11) "${item.phone?.substring(0, 3)} **** ${item.phone?.substring(7)}" else item.phone)
        // A null add_time becomes 0L before formatting.
        holder.setText(R.id.itemDateTime, StringUtils.dstampToDate(item.add_time?.toLong() ?: 0L))
        holder.setText(R.id.itemCodeNameTv, item.items_name)
        holder.setText(R.id.itemCodeValueTv, item.code)
        holder.setText(R.id.itemCodeTypeName, if (item.source == "1") "转诊套餐" else "预约服务")
        holder.setText(R.id.itemCodeOffType, if (item.type == "1") "到店核销" else "自核销")
        holder.setText(R.id.serviceNumberTv, "服务编号：${item.order_sn}")
    }
}
