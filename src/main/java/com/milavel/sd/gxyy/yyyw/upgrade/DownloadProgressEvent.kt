package com.milavel.sd.gxyy.yyyw.upgrade

/**
 * 下载进度：bytes read so far, the body's length, and whether the body has been read to its end.
 */
class DownloadProgressEvent(val bytesRead: Long, val contentLength: Long, val done: Boolean)
