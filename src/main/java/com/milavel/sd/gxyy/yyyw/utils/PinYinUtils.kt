/*
 * Converts Chinese text to Hanyu Pinyin with pinyin4j. One method spells every character in
 * lowercase with tone marks, and the other returns one uppercase initial. Characters in the range
 * U+4E00 to U+9FA5 go through PinyinHelper, and everything else is copied as is.
 */
package com.milavel.sd.gxyy.yyyw.utils

import java.util.regex.Pattern
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

object PinYinUtils {
    /**
     * 获取汉字全拼
     */
    @Throws(BadHanyuPinyinOutputFormatCombination::class)
    @Synchronized fun getAllPinYin(string: String): String {
        val defaultFormat = HanyuPinyinOutputFormat()
        defaultFormat.let {
            //输出小写
            it.caseType = HanyuPinyinCaseType.LOWERCASE
            //输出带音调
            it.toneType = HanyuPinyinToneType.WITH_TONE_MARK
            //ü 以 unicode 字符输出
            it.vCharType = HanyuPinyinVCharType.WITH_U_UNICODE
        }
        // Only leading and trailing whitespace is trimmed; inner spaces are kept and also get a
        // space appended.
        val s = string.trim()
        val c = s.toCharArray()
        val pinyinBuffer = StringBuilder()
        c.forEach {
            //正则表达式判断是否为汉字字符
            if (Pattern.matches("[\\u4E00-\\u9FA5]+", it.toString())) {
                // For a polyphonic character only the first reading is used, and a null lookup
                // keeps the character itself. Every unit, Chinese or not, is followed by a space,
                // so "中a" gives "zhōng a " with a trailing space.
                pinyinBuffer.append(PinyinHelper.toHanyuPinyinStringArray(it,defaultFormat)?.get(0) ?: it.toString())
                pinyinBuffer.append(" ")
            }
            //非汉字字符
            else{
                pinyinBuffer.append(it)
                pinyinBuffer.append(" ")
            }
        }
        return pinyinBuffer.toString()
    }


    /**
     * 根据汉字拼音首字母
     */
    fun getFirstPinYin(string: String): String {
        val defaultFormat = HanyuPinyinOutputFormat()
        defaultFormat.let {
            //输出大写
            it.caseType = HanyuPinyinCaseType.UPPERCASE
            it.vCharType = HanyuPinyinVCharType.WITH_U_AND_COLON
            //输出无音调
            it.toneType = HanyuPinyinToneType.WITHOUT_TONE
        }

        //获取指定汉语拼音形式
        val pinyinBuffer = StringBuilder()
        val s = string.trim()
        val c = s.toCharArray()
        c.forEach {

            // 长 and 厦 get fixed initials C and X without a pinyin lookup.
            when (it.toString()) {
                "长" -> {
                    pinyinBuffer.append("C")
                }
                "厦" -> {
                    pinyinBuffer.append("X")
                }
                else -> {
                    if (Pattern.matches("[\\u4E00-\\u9FA5]+", it.toString())) {
                        // Takes the first letter of the first reading, so 北 gives B.
                        pinyinBuffer.append(PinyinHelper.toHanyuPinyinStringArray(it, defaultFormat)[0][0])
                    } else {
                        pinyinBuffer.append(c[0])
                    }
                }
            }
        }

        // Only the first appended character is returned, so the result depends on the first
        // character alone: "北京" gives "B", and "abc" gives "a" with its case unchanged. An empty
        // or all-blank string leaves the buffer empty, and substring then throws
        // StringIndexOutOfBoundsException.
        return pinyinBuffer.substring(0,1)
    }
}
