/*
 * Shared pool of four threads, created on first use; tasks beyond four wait in its queue.
 */
package com.milavel.sd.gxyy.yyyw.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** 后台线程池 */
object AppOperator {

    private val executor: ExecutorService by lazy { Executors.newFixedThreadPool(4) }

    @JvmStatic
    fun runOnThread(runnable: Runnable) {
        executor.execute(runnable)
    }
}
