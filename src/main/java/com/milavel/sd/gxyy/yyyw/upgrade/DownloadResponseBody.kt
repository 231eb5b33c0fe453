/*
 * Wraps another response body so that reading it reports download progress over EventBus. Type and
 * length delegate to the wrapped body, while source() wraps its source once in a counting
 * ForwardingSource and caches the buffered result, so all readers share one running total.
 */
package com.milavel.sd.gxyy.yyyw.upgrade

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import org.greenrobot.eventbus.EventBus

class DownloadResponseBody(var responseBody: ResponseBody?) : ResponseBody() {

    var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? {
        return responseBody?.contentType()
    }

    override fun contentLength(): Long {
        return responseBody?.contentLength() ?: 0
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = source(responseBody!!.source()).buffer()
        }
        return bufferedSource!!
    }

    /**
     * Wraps the source so that every read posts a [DownloadProgressEvent].
     */
    private fun source(source: BufferedSource): Source {
        return object : ForwardingSource(source) {

            /**
             * Running total for this wrapper, starting at zero.
             */
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // End of stream returns -1, which must not be added to the total.
                totalBytesRead += if (bytesRead != -1L) {
                    bytesRead
                } else {
                    0L
                }
                // Example: with length 1000 and reads of 400, 600 and then -1, the events carry
                // 400, 1000 and finally 1000 with done set; a null body reports 1 as its length.
                val downloadProgressEvent = DownloadProgressEvent(totalBytesRead, responseBody?.contentLength()
                        ?: 1, bytesRead == -1L)
                EventBus.getDefault().post(downloadProgressEvent)
                return bytesRead
            }
        }
    }
}
