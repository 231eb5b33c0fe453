package com.milavel.sd.gxyy.yyyw.utils

import java.math.BigDecimal

/**
 * Operands go through Double.toString(), so the short decimal form is used and 0.1 + 0.2 gives
 * "0.30". NaN or infinite input throws NumberFormatException. ROUND_DOWN drops extra digits toward
 * zero, so 1.239 gives "1.23" and -1.239 gives "-1.23".
 */
object BigDecimalUtils {

    //小数保留长度
    const val DECIMAL_POINT_NUMBER = 2

    /**
     * 加
     * @param d1 被加数
     * @param d2 加数
     */
    @JvmStatic
    fun add(d1: Double, d2: Double): String {
        return BigDecimal(d1.toString()).add(BigDecimal(d2.toString())).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN)
                .toString()
    }

    /**
     * 减
     * @param d1 被减数
     * @param d2 减数
     */
    @JvmStatic
    fun sub(d1: Double, d2: Double): String {
        return BigDecimal(d1.toString()).subtract(BigDecimal(d2.toString()))
                .setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toString()
    }

    /**
     * 乘
     * @param d1 被乘数
     * @param d2 乘数
     */
    @JvmStatic
    fun mul(d1: Double, d2: Double, decimalPoint: Int = 2): String {
        return BigDecimal(d1.toString()).multiply(BigDecimal(d2.toString()))
                .setScale(decimalPoint, BigDecimal.ROUND_DOWN).toString()
    }

    /**
     * 除
     * @param d1 被被除数
     * @param d2 除数
     */
    @JvmStatic
    fun div(d1: Double, d2: Double, decimalPoint: Int = 2): String {
        // A zero divisor throws ArithmeticException. The quotient is already cut to decimalPoint
        // places, so 10 / 3 gives "3.33".
        return BigDecimal(d1.toString()).divide(BigDecimal(d2.toString()), decimalPoint, BigDecimal.ROUND_DOWN)
                .setScale(decimalPoint, BigDecimal.ROUND_DOWN).toString()
    }

    /**
     * 加 BigDecimal.ROUND_UP
     * @param d1 被加数
     * @param d2 加数
     */
    @JvmStatic
    fun addUp(d1: Double, d2: Double): String {
        // ROUND_UP rounds away from zero whenever any digit is dropped, so 1.231 gives "1.24".
        return BigDecimal(d1.toString()).add(BigDecimal(d2.toString())).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_UP)
                .toString()
    }



    /**
     * 乘 BigDecimal.ROUND_UP
     * @param d1 被乘数
     * @param d2 乘数
     */
    @JvmStatic
    fun mulUp(d1: Double, d2: Double, decimalPoint: Int = 2): String {
        return BigDecimal(d1.toString()).multiply(BigDecimal(d2.toString()))
                .setScale(decimalPoint, BigDecimal.ROUND_UP).toString()
    }

}
