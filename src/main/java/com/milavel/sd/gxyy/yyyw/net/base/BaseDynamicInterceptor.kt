/*
 * Rebuilds the parameters of each outgoing OkHttp request through the abstract dynamic method.
 * intercept sends GET requests down the query path and POST, PUT and DELETE requests down the body
 * path. Each path gathers the existing parameters into a key-sorted TreeMap, passes it to dynamic
 * and writes the returned map back. Existing GET query keys are kept, form and empty bodies are
 * replaced by the returned map, and multipart bodies keep their file parts; other methods pass
 * through untouched.
 */
package com.milavel.sd.gxyy.yyyw.net.base

import java.util.TreeMap

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

/**
 * 动态参数拦截器
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseDynamicInterceptor<R : BaseDynamicInterceptor<R>> : Interceptor {

    private var isSign: Boolean = false
    private var isTimeStamp: Boolean = false
    private var isAccessToken: Boolean = false

    /**
     * Each setter returns this cast to the self type R, so calls chain on the subclass type.
     */
    fun sign(sign: Boolean): R {
        isSign = sign
        return this as R
    }

    fun timeStamp(timeStamp: Boolean): R {
        isTimeStamp = timeStamp
        return this as R
    }

    fun accessToken(accessToken: Boolean): R {
        isAccessToken = accessToken
        return this as R
    }

    /**
     * Receives the request's current parameters sorted by key; its result decides what is sent, as
     * each branch below shows.
     */
    abstract fun dynamic(dynamicMap: TreeMap<String, String>): TreeMap<String, String>

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if ("GET" == request.method) {
            request = addGetParamsSign(request)
        } else if ("POST" == request.method || "PUT" == request.method || "DELETE" == request.method) {
            request = addParamsSign(request)
        }
        return chain.proceed(request)
    }

    private fun addGetParamsSign(req: Request): Request {
        val oldParamsUrl = req.url
        val builder = oldParamsUrl.newBuilder()
        val queryParamsNameList = ArrayList(oldParamsUrl.queryParameterNames)

        val oldParamsMap = TreeMap<String, String>()
        var i = 0
        while (i < queryParamsNameList.size) {
            val key = queryParamsNameList[i]
            // For a repeated key only the first value is kept, and a key without a value maps to
            // an empty string.
            val strValue =
                if (oldParamsUrl.queryParameterValues(key).isNotEmpty()) oldParamsUrl.queryParameterValues(key)[0] ?: "" else ""
            oldParamsMap[key] = strValue
            i++
        }

        val newParams = dynamic(oldParamsMap)
        Utils.checkNotNull(newParams, "newParams==null")
        for ((key, value) in newParams!!.entries) {
            // Only new keys are appended, so an existing key keeps its URL value even if dynamic
            // changed it. For example, with ?b=2&a=1 and a result of {a=9, b=2, t=5}, only t=5 is
            // added and a stays 1.
            if (!queryParamsNameList.contains(key)) {
                builder.addQueryParameter(key, value)
            }
        }

        val url = builder.build()
        return req.newBuilder()
            .url(url)
            .build()
    }

    private fun addParamsSign(req: Request): Request {
        var req = req
        if (req.body is FormBody) {
            // The new form body holds only what dynamic returns, so an original field survives
            // only if dynamic keeps it.
            val builder = FormBody.Builder()
            val oldFormBody = req.body as FormBody?
            val oldParamsMap = TreeMap<String, String>()
            var i = 0
            val size = oldFormBody!!.size
            while (i < size) {
                oldParamsMap[oldFormBody.name(i)] = oldFormBody.value(i)
                i++
            }

            val newParams = dynamic(oldParamsMap)
            Utils.checkNotNull(newParams, "newParams==null")
            for ((key, value) in newParams!!.entries) {
                builder.add(key, value)
            }
            var fullUrlStr = req.url.toUrl().toString()
            // The URL with the parameters appended is built only for logging; the request URL
            // itself is not changed.
            fullUrlStr = HttpUtil.createUrlFromParams(fullUrlStr, newParams)
            HttpLog.i(fullUrlStr)
            val body = builder.build()
            // Only POST and PUT receive the rebuilt body.
            if ("POST" == req.method) {
                req = req.newBuilder()
                    .post(body).build()
            } else if ("PUT" == req.method) {
                req = req.newBuilder()
                    .put(body).build()
            }
        } else if (req.body is MultipartBody) {
            val oldMultipartBody = req.body as MultipartBody?
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            //构建新的MultipartBody
            //添加新的参数
            val oldParamsMap = getMultipartBodyParam(oldMultipartBody!!)
            val newParams = dynamic(oldParamsMap)
            // The text fields returned by dynamic and the original file parts go into the new
            // body, and the request keeps its method.
            for ((key, value) in newParams!!.entries) {
                builder.addPart(MultipartBody.Part.createFormData(key, value))
            }
            for (part in oldMultipartBody.parts) {
                // A part counts as a file when its Content-Disposition header contains filename=.
                if (part.headers?.get("Content-Disposition")?.contains("filename=") == true) {
                    builder.addPart(part)
                }
            }
            var fullUrlStr = req.url.toUrl().toString()
            fullUrlStr = HttpUtil.createUrlFromParams(fullUrlStr, newParams)
            HttpLog.i(fullUrlStr)
            //构建MultipartBody
            val body = builder.build()
            req = req.newBuilder().method(req.method, body).build()
        } else if (req.body == null || req.body!!.contentLength() == 0L) {
            val builder = FormBody.Builder()

            val newParams = dynamic(TreeMap())
            for ((key, value) in newParams!!.entries) {
                // addEncoded adds names and values as given, without encoding them again.
                builder.addEncoded(key, value)
            }
            var fullUrlStr = req.url.toUrl().toString()
            fullUrlStr = HttpUtil.createUrlFromParams(fullUrlStr, newParams)
            HttpLog.i(fullUrlStr)
            val body = builder.build()
            if ("DELETE" == req.method) {
                req = req.newBuilder()
                    .delete(body).build()
            } else if ("POST" == req.method) {
                req = req.newBuilder()
                    .post(body).build()
            } else if ("PUT" == req.method) {
                req = req.newBuilder()
                    .put(body).build()
            }
        }
        return req
    }

    /**
     * Returns only the text fields of a multipart body, keyed by field name; file parts go into
     * fileMap, which is not returned.
     */
    private fun getMultipartBodyParam(requestBody: MultipartBody): TreeMap<String, String> {
        val partList = requestBody.parts
        val fileMap = LinkedHashMap<String, String>()
        val textMap = TreeMap<String, String>()
        for (part in partList) {
            var score = ""
            var id = ""
            val requestbody = part.body
            val headers = part.headers ?: continue
            // Takes the part's first header, strips spaces and quotes and splits on semicolons.
            // For example, form-data; name="text" becomes [form-data, name=text], which gives two
            // pieces and the key text.
            val headerStrings =
                headers.value(0).replace(" ", "").replace("\"", "").split(";".toRegex())
                    .toTypedArray()
            when (headerStrings.size) {
                // Two pieces mean a plain field; its body is read as UTF-8 only when shorter than
                // 10240000 bytes, so larger text fields are left out.
                2 ->
                    //Form-data; name="text"
                    //这里一般是表单数据
                    if (headerStrings[1].split("=".toRegex()).toTypedArray().size > 1
                        && requestbody.contentLength() < 10240000
                    ) {
                        val key = headerStrings[1].split("=".toRegex()).toTypedArray()[1]
                        val buffer = Buffer()
                        requestbody.writeTo(buffer)
                        textMap[key] = buffer.readUtf8()
                    }
                // Three pieces mean a file part; the name and the filename come from the second
                // and third pieces.
                3 -> {
                    //Form-data; name="imgUrl"; filename="768909cb7c85eeb0b5d334ca35f32d4.jpg"
                    //说明是文件内容这个时候把文件的附件名提取出来

                    if (headerStrings[1].split("=".toRegex()).toTypedArray().size > 1)
                        id = headerStrings[1].split("=".toRegex()).toTypedArray()[1]

                    if (headerStrings[2].split("=".toRegex()).toTypedArray().size > 1)
                        score = headerStrings[2].split("=".toRegex()).toTypedArray()[1]
                    fileMap[id] = score
                }
            }
        }
        println("文件-->$fileMap")
        println("文本-->$textMap")
        return textMap
    }
}
