/*
 * A Retrofit converter factory that reads each response body as a JSON tree. It throws
 * ApiException for any object whose "code" is present and not 200, and otherwise converts the tree
 * to the declared type with Gson. Request bodies go through the standard Gson converter.
 */
package com.milavel.sd.gxyy.yyyw.net

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.milavel.sd.gxyy.yyyw.net.base.ApiException
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Gson 转换：服务端 code 不是 200 时抛出 ApiException(code, msg, data)，
 * 不再按接口的 data 类型解析（失败时 data 的类型常与成功时不同）
 */
class MyGsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    private val delegate: GsonConverterFactory = GsonConverterFactory.create(gson)

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // The type adapter is looked up when Retrofit asks for this converter, not on each
        // response.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { value ->
            value.use {
                val json = it.string()
                val element: JsonElement = JsonParser.parseString(json)
                if (element.isJsonObject) {
                    val obj: JsonObject = element.asJsonObject
                    val codeEl = obj.get("code")
                    // Bodies with no code, a null code, or no JSON object at the top skip the
                    // check and are converted as usual.
                    if (codeEl != null && !codeEl.isJsonNull) {
                        val code = codeEl.asInt
                        if (code != 200) {
                            val msgEl = obj.get("msg")
                            val msg = if (msgEl == null || msgEl.isJsonNull) "" else msgEl.asString
                            val dataEl = obj.get("data")
                            // For example, {"code":401,"msg":"expired","data":null} throws
                            // ApiException(401, "expired", ""). Non-null data becomes plain Gson
                            // maps, lists or values rather than the declared type.
                            val data: Any = if (dataEl == null || dataEl.isJsonNull) "" else gson.fromJson(dataEl, Any::class.java)
                            throw ApiException(code, msg, data)
                        }
                    }
                }
                // Parsing once into a tree lets the code check and the conversion share it without
                // reading the body twice.
                adapter.fromJsonTree(element)
            }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    companion object {
        @JvmStatic
        fun create(): MyGsonConverterFactory = create(Gson())

        @JvmStatic
        fun create(gson: Gson): MyGsonConverterFactory = MyGsonConverterFactory(gson)
    }
}
