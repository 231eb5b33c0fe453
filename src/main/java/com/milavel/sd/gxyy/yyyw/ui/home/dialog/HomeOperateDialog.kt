/*
 * Shows a non-cancelable promotional dialog filled from one OperateItemBean: its picture, title
 * and intro. The detail button's visibility depends on message_state and status. When clicked, the
 * button picks a target screen by message_state, mostly passing item.ext as the extra, and then
 * dismisses the dialog. The close icon only dismisses it.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.bean.OperateItemBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPHospitalDetailActivity2
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponsAvailableOperateActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class HomeOperateDialog(context: Context, item: OperateItemBean) : AppCompatDialog(context, R.style.dialog) {
    /**
     * Makes every lookup non-null with !!, so a missing id in the inflated layout throws at once
     * instead of returning null; every id used below must exist in the layout.
     */
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id)!!

    init {

        setContentView(R.layout.dialog_home_show_operate_layout)
        // Back and outside touches do not close the dialog, so only the close icon or the detail
        // button can dismiss it.
        setCancelable(false)
        //加载广告图
        GlideUtils.loadPhotoXY(this.context, findViewById(R.id.dialogImgIv),
                StringUtils.getPhoto(item.pic), false)
        findViewById<TextView>(R.id.newsName).text = item.title
        findViewById<TextView>(R.id.newsDesc).text = item.intro

        // The button shows only when message_state is not "0" and status is not "3". For example,
        // message_state "1" with status "3" gives INVISIBLE. INVISIBLE rather than GONE keeps the
        // button's space in the layout.
        val status = item.status
        val message_state = item.message_state
        if (message_state != "0") {
            if (status != "3") {
                findViewById<Button>(R.id.showDetail)
                        .visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.showDetail)
                        .visibility = View.INVISIBLE
            }
        } else {
            findViewById<Button>(R.id.showDetail)
                    .visibility = View.INVISIBLE
        }
        findViewById<Button>(R.id.showDetail)
                .setOnClickListener {
                    // Each value maps to one screen with its own extra key. For example, "4" sends
                    // ext under "hospitalId", while "3" and "5" use "param". A null ext becomes an
                    // empty string only in the "1" and "7" branches.
                    when (item.message_state) {
                        "1" -> {
                            this.context?.let { c ->
                                val params = WebActivity.Params(item.title ?: "", item.ext
                                        ?: "")
                                val intent = Intent(c, WebActivity::class.java)
                                intent.putExtra("param", params)
                                c.startActivity(intent)
                            }
                        }
                        "3" -> {
                            val param = item.ext
                            this.context?.run {
                                val intent = Intent(this, MerchantDetailActivity::class.java)
                                intent.putExtra("param", param)
                                startActivity(intent)
                            }
                        }//商家详情
                        "4" -> {
                            val param = item.ext
                            this.context?.run {
                                val intent = Intent(this, GPHospitalDetailActivity2::class.java)
                                intent.putExtra("hospitalId", param)
                                startActivity(intent)
                            }
                        }//医院详情
                        "5" -> {
                            val param = item.ext
                            this.context?.run {
                                val intent = Intent(this, GPDoctorDetailActivity::class.java)
                                intent.putExtra("param", param)
                                startActivity(intent)
                            }
                        }//医生详情
                        "6" -> {
                            this.context?.run {
                                startActivity(Intent(this, LvTongActivity::class.java))
                            }
                        }
                        "7" -> {
                            this.context?.let { c ->
                                val params = MessageDetailActivity.Params("系统消息", item.ext ?: "")

                                val intent = Intent(c, MessageDetailActivity::class.java)
                                intent.putExtra("param", params)

                                c.startActivity(intent)
                            }
                        }
                        "2" -> this.context?.let { c ->
                            val intent = Intent(this.context, GoodDetailActivity::class.java)
                            // Here ext is passed as is, so a null ext puts a null String extra.
                            intent.putExtra("param", item.ext)
                            c.startActivity(intent)
                        }
                        "8" -> {
                            this.context?.run {
                                startActivity(Intent(this, LvTongActivity::class.java))
                            }
                        }
                        // 活动优惠券
                        else -> if (!item.coupons.isNullOrEmpty()) context.startActivity(
                            Intent(context, CouponsAvailableOperateActivity::class.java).putExtra("data", item))
                    }
                    // Runs after every branch, so the dialog closes even when the else branch
                    // starts no activity.
                    dismiss()
                }
        val dialogCloseIv = findViewById<ImageView>(R.id.dialogCloseIv)
        // Closes the dialog without navigating anywhere.
        dialogCloseIv.setOnClickListener {
            dismiss()
        }

    }
}
