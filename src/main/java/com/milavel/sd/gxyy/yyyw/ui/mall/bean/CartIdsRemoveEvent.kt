package com.milavel.sd.gxyy.yyyw.ui.mall.bean

/**
 * 购物车删除对应商品的事件
 *  @param cartIds 需要移除的id
 */
class CartIdsRemoveEvent(val cartIds: String)
