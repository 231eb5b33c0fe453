/*
 * Turns JPush custom messages into an immediate page launch or a system notification. onMessage
 * drops null input and passes the message to processCustomMessage. That method reads img, url, ext
 * and type from the JSON extra. When type is "1", the url value picks a page that starts at once;
 * otherwise it picks the page a tap on the notification opens, with MainActivity as the default.
 * Either way a notification is then posted on one high-importance channel, with a Glide-loaded
 * large icon or the app logo as fallback.
 */
package com.milavel.sd.gxyy.yyyw.push.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.bumptech.glide.Glide
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantServiceDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPHospitalDetailActivity2
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.CouponCodeDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.AfterSaleDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.order.activity.OrderActivity
import com.milavel.sd.gxyy.yyyw.ui.store.activity.StoreCenterActivity
import com.milavel.sd.gxyy.yyyw.ui.store.activity.VerificationWriteOffRecordActivity
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

import org.json.JSONException
import org.json.JSONObject

class PushReceiver : JPushMessageReceiver() {

    /**
     * @param context 上下文
     * @param cusMsg  收到的消息实体。可以获取消息内容标题以及附加字段等
     */
    override fun onMessage(context: Context?, cusMsg: CustomMessage?) {
        super.onMessage(context, cusMsg)
        // A null context or message ends here, so nothing is launched or posted.
        if (context == null || cusMsg == null) {
            return
        }
        processCustomMessage(context, cusMsg)
    }

    private fun processCustomMessage(context: Context, cusMsg: CustomMessage) {
        // Every notification shares channel id "1". Posts are told apart only by notifyId.
        val notificationId: String = "1"
        val notificationName: String = "channel_name"
        val mNotificationManager: NotificationManager = context.getSystemService("notification") as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on. Creating one again with the same id does not
            // add a second channel.
            mNotificationManager.createNotificationChannel(NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH))
        }
        val notification = NotificationCompat.Builder(context, notificationId)
        val title = cusMsg.title
        val message = cusMsg.message
        var iconUrl = ""
        var arg0 = ""
        var arg1 = ""
        var type = ""
        try {
            // If the extra is not valid JSON, the exception is caught and all four values stay
            // empty. optString also returns "" for missing keys. No branch then matches, and the
            // notification opens MainActivity.
            val json = JSONObject(cusMsg.extra)
            iconUrl = json.optString("img")
            arg0 = json.optString("url")
            arg1 = json.optString("ext")
            type = json.optString("type")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Target of the notification tap; type 1 messages open their page right away instead
        var intent = Intent(context, MainActivity::class.java)
        // For type "1" the page starts immediately. The notification below is still posted, with
        // its tap left on MainActivity.
        when (type == "1") {
            true -> {

                val id: String = arg0
                // The url value "1" to "8" picks the page and ext carries its argument; any other
                // value launches nothing. FLAG_ACTIVITY_NEW_TASK is added because a receiver
                // context is not an activity.
                when (id) {
                    "1" -> {
                        if (context != null) {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("param", WebActivity.Params(title ?: "", arg1))
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                    "2" -> {
                        if (context != null) {
                            val intent = Intent(context, GoodDetailActivity::class.java)
                            intent.putExtra("param", arg1)
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                    }
                    "3" -> {
                        if (context != null) {
                            val intent = Intent(context, MerchantDetailActivity::class.java)
                            intent.putExtra("param", arg1)
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                    }
                    "4" -> {
                        if (context != null) {
                            val intent = Intent(context, GPHospitalDetailActivity2::class.java)
                            // This page reads its argument under "hospitalId", not "param".
                            intent.putExtra("hospitalId", arg1)
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                    }
                    "5" -> {
                        if (context != null) {
                            val intent = Intent(context, GPDoctorDetailActivity::class.java)
                            intent.putExtra("param", arg1)
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                    }
                    "6" -> {
                        // Values "6" and "8" both open LvTongActivity with no extras.
                        if (context != null) {
                            context.startActivity(Intent(context, LvTongActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                    }
                    "7" -> {
                        if (context != null) {
                            val intent = Intent(context, MessageDetailActivity::class.java)
                            // The message page always gets a fixed system-message title, with ext
                            // as its second value.
                            intent.putExtra("param", MessageDetailActivity.Params("系统消息", arg1))
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                    }
                    "8" -> {
                        if (context != null) {
                            context.startActivity(Intent(context, LvTongActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                    }
                }
            }
            false -> {
                //处理 type ！=1 的推送
                when (arg0) {
                    "1" -> {
                        intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("param", WebActivity.Params(title ?: "", arg1))
                    }
                    "2" -> {
                        // Values "2" and "6" both open OrderActivity with no extras, and "7" and
                        // "8" carry none either.
                        intent = Intent(context, OrderActivity::class.java)
                    }
                    "3" -> {
                        intent = Intent(context, AfterSaleDetailActivity::class.java)
                        intent.putExtra("afterSaleNumber", arg1)
                    }
                    "4" -> {
                        intent = Intent(context, MerchantServiceDetailActivity::class.java)
                        intent.putExtra("param", arg1)
                    }
                    "5" -> {
                        intent = Intent(context, CouponCodeDetailActivity::class.java)
                        intent.putExtra("couponId", arg1)
                    }
                    "6" -> {
                        intent = Intent(context, OrderActivity::class.java)
                    }
                    "7" -> {
                        intent = Intent(context, StoreCenterActivity::class.java)
                    }
                    "8" -> {
                        intent = Intent(context, VerificationWriteOffRecordActivity::class.java)
                    }
                }

            }
        }

        // Each notification uses its own id as the request code, so every notification keeps
        // its own PendingIntent and extras.
        val notifyId = (System.currentTimeMillis() / 1000).toInt()
        // The int from seconds repeats for two messages in the same second. The later post then
        // replaces the earlier notification, and FLAG_UPDATE_CURRENT swaps in its extras.
        // FLAG_IMMUTABLE gives the explicit mutability that newer Android versions require.
        val pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Auto-cancel removes the notification once it is tapped.
        notification.setAutoCancel(true)
        notification.setContentText(message)
            .setContentTitle(title)
            .setSmallIcon(R.mipmap.ic_logo_rect)
            .setDefaults(Notification.DEFAULT_ALL)
            .setContentIntent(pendingIntent)
        // submit().get() blocks the calling thread until Glide finishes. Any failure, such as a
        // bad or empty URL, falls back to the bundled logo.
        val futureTarget = Glide.with(context).asBitmap().load(StringUtils.getPhoto(iconUrl)).submit()
        var bitmap: Bitmap? = null
        bitmap = try {
            futureTarget.get()
        } catch (e: Exception) {
            e.printStackTrace()
            BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo_rect)
        }
        notification.setLargeIcon(bitmap)
        // Posting with notifyId means a later message in another second adds a new entry rather
        // than replacing this one.
        mNotificationManager.notify(
            notifyId,
            notification.build()
        )
    }
}
