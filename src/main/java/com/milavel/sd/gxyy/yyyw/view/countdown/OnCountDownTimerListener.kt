/*
 * Callback that both countdown views invoke when their timer runs out.
 */
package com.milavel.sd.gxyy.yyyw.view.countdown

interface OnCountDownTimerListener {
    fun onFinish()
}
