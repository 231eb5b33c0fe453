package com.milavel.sd.gxyy.yyyw.utils

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Text helpers. Timestamps from the server are in seconds, except where a parameter says
 * milliseconds.
 */
object StringUtils {

    /**
     * 图片服务器：后台返回的图片路径多为相对路径（如 /uploads/a.jpg），拼上此域名即为完整地址。
     */
    const val IMAGE_HOST = "http://images.example"

    private val PHONE = Pattern.compile("^1[3-9]\\d{9}$")
    private val PWD = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$")
    private val CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]")

    /**
     * A full URL (http/https) is returned as it is, a relative path gets the image host in front,
     * and null or "" gives "".
     */
    @JvmStatic
    fun getPhoto(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        if (path.startsWith("http")) return path
        return if (path.startsWith("/")) IMAGE_HOST + path else "$IMAGE_HOST/$path"
    }

    /** The first picture of a list, as a full URL; "" when the list is null or empty. */
    @JvmStatic
    fun getPhotoForList(list: List<String?>?): String {
        return getPhoto(list?.firstOrNull())
    }

    /** 中国大陆手机号：1 开头、第二位 3-9，共 11 位数字 */
    @JvmStatic
    fun isValidPhone(phone: String?): Boolean {
        if (phone.isNullOrEmpty()) return false
        return PHONE.matcher(phone).matches()
    }

    /** 密码：6-16 位，由数字和字母组成 */
    @JvmStatic
    fun isValidPwd(pwd: String?): Boolean {
        if (pwd.isNullOrEmpty()) return false
        return PWD.matcher(pwd).matches()
    }

    @JvmStatic
    fun isNullOrEmpty(str: String?): Boolean = str.isNullOrEmpty()

    @JvmStatic
    fun isNull(str: String?): Boolean = TextUtils.isEmpty(str)

    @JvmStatic
    fun hasChinese(str: String?): Boolean {
        if (str.isNullOrEmpty()) return false
        return CHINESE.matcher(str).find()
    }

    private fun format(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    /** 秒 -> yyyy-MM-dd HH:mm:ss */
    @JvmStatic
    fun stampToDate(seconds: Long): String = format("yyyy-MM-dd HH:mm:ss", seconds * 1000)

    /** 秒 -> yyyy-MM-dd */
    @JvmStatic
    fun stampToDate2(seconds: Long): String = format("yyyy-MM-dd", seconds * 1000)

    /** 秒 -> yyyy-MM-dd HH:mm */
    @JvmStatic
    fun stampToDate3(seconds: Long): String = format("yyyy-MM-dd HH:mm", seconds * 1000)

    /** 秒 -> yyyy年MM月dd日 HH:mm */
    @JvmStatic
    fun stampToDate4(seconds: Long): String = format("yyyy年MM月dd日 HH:mm", seconds * 1000)

    /** 秒 -> yyyy.MM.dd HH:mm */
    @JvmStatic
    fun dstampToDate(seconds: Long): String = format("yyyy.MM.dd HH:mm", seconds * 1000)

    /** 秒 -> yyyy/MM/dd HH:mm */
    @JvmStatic
    fun dstampToDateN(seconds: Long): String = format("yyyy/MM/dd HH:mm", seconds * 1000)

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    @JvmStatic
    fun getCurrentTimeStr(): String = format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())

    /** 毫秒 -> MM月dd日 HH:mm */
    @JvmStatic
    fun getDateToMonthDayTime(millis: Long): String = format("MM月dd日 HH:mm", millis)

    /** 时间选择器的日期 -> yyyy-MM-dd HH:mm */
    @JvmStatic
    fun getDateString_1(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date)

    /**
     * 预约时段（秒）：同一天为 "yyyy-MM-dd HH:mm-HH:mm"，跨天为 "yyyy-MM-dd HH:mm ~ yyyy-MM-dd HH:mm"。
     */
    @JvmStatic
    fun stampToDateDuration(start: Long, end: Long): String {
        val startDay = format("yyyy-MM-dd", start * 1000)
        return if (startDay == format("yyyy-MM-dd", end * 1000)) {
            "${format("yyyy-MM-dd HH:mm", start * 1000)}-${format("HH:mm", end * 1000)}"
        } else {
            "${format("yyyy-MM-dd HH:mm", start * 1000)} ~ ${format("yyyy-MM-dd HH:mm", end * 1000)}"
        }
    }

    /** 自定义查询的时间段（毫秒）-> "yyyy-MM-dd HH:mm 至 yyyy-MM-dd HH:mm" */
    @JvmStatic
    fun stampToDateDurationBill(startMillis: Long, endMillis: Long): String =
        "${format("yyyy-MM-dd HH:mm", startMillis)} 至 ${format("yyyy-MM-dd HH:mm", endMillis)}"
}
