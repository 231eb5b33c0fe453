/*
 * Runs view-model work as coroutines in viewModelScope and reports any failure as a toast plus an
 * ErrorBean in mException. onLaunch and launchOnUITryCatch both start a coroutine and run the
 * caller's block inside tryCatch. If no catch block is given, tryCatch sends the error to onError,
 * which maps the exception class to a message and code and calls onFailure. The type integer
 * passes unchanged from the launch call into the ErrorBean.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.net.ParseException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.milavel.sd.gxyy.yyyw.net.base.ApiException
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import java.io.NotSerializableException
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

open class BaseViewModel : ViewModel(), LifecycleEventObserver {


    /**
     * Set by value assignment, so onFailure must run on the main thread, as it does when reached
     * from viewModelScope coroutines.
     */
    val mException = MutableLiveData<ErrorBean>()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_DESTROY) {
            // Stops every coroutine started through onLaunch and launchOnUITryCatch when the
            // observed owner is destroyed, not only when the ViewModel is cleared. Only the running
            // children are cancelled, so a view model kept across a recreate can still launch.
            viewModelScope.coroutineContext.cancelChildren()
        }
    }

    private fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            block()
        }
    }

    /**
     * The block runs on the IO dispatcher and this call suspends until it ends; the T result is
     * discarded because the function returns Unit.
     */
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T) {
        withContext(Dispatchers.IO) {
            block()
        }
    }

    /**
     * No catch block is passed and cancellation is handled manually, so a cancelled job reaches
     * onError and becomes onFailure("Job was cancelled"). That sets mException but shows no toast.
     */
    fun onLaunch(type: Int, block: suspend CoroutineScope.() -> Unit) {
        launchOnUI {
            tryCatch(block, finallyBlock = {}, type = type, catchBlock = null, handleCancellationExceptionManually = true)
        }
    }

    fun launchOnUITryCatch(
            tryBlock: suspend CoroutineScope.() -> Unit,
            catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
            finallyBlock: suspend CoroutineScope.() -> Unit,
            handleCancellationExceptionManually: Boolean,
            type: Int
    ) {
        launchOnUI {
            tryCatch(tryBlock, catchBlock, finallyBlock, handleCancellationExceptionManually, type)
        }
    }

    /**
     * When handleCancellationExceptionManually is false, cancellation is rethrown so the coroutine
     * ends as cancelled. finallyBlock runs in every path, including after that rethrow.
     */
    suspend fun tryCatch(
            tryBlock: suspend CoroutineScope.() -> Unit,
            catchBlock: (suspend CoroutineScope.(Throwable) -> Unit)?,
            finallyBlock: suspend CoroutineScope.() -> Unit,
            handleCancellationExceptionManually: Boolean = false,
            type: Int
    ) {
        coroutineScope {
            try {
                tryBlock()
            } catch (e: Throwable) {
                if (e is CancellationException && !handleCancellationExceptionManually) {
                    throw e
                } else {
                    if (catchBlock == null) {
                        onError(e, type)
                    } else {
                        catchBlock(e)
                    }
                }
            } finally {
                finallyBlock()
            }
        }
    }


    /**
     * The toast is skipped for the cancellation message and code 10021, but mException is always
     * updated, here with empty data.
     */
    open fun onFailure(msg: String, code: Int, type: Int) {
        if (!msg.equals("Job was cancelled", true) && code != 10021) {
            SimpleToast.show(msg)
        }
        mException.value = ErrorBean(type, code, "", msg)

    }

    /**
     * Like the other overload, but more codes skip the toast and the exception's data is kept in
     * the ErrorBean.
     */
    open fun onFailure(data: Any, msg: String, code: Int, type: Int) {
        if (!msg.equals("Job was cancelled", true) && code != 10021 && code != 20007 && code != 10082
                && code != 10058 && code != 10059 && code != 10060 && code != 10154) {
            SimpleToast.show(msg)
        }
        mException.value = ErrorBean(type, code, data, msg)
    }

    /**
     * The first matching branch wins. Only an ApiException keeps its own code and data; every
     * other throwable is reported with code -1. A throwable with no message gets the default text.
     */
    internal fun onError(t: Throwable, type: Int) {
        when (t) {
            is ApiException -> onFailure(t.data, t.msg, t.mErrorCode, type)
            is HttpException -> onFailure(t.message(), -1, type)//http协议错误
            is JsonParseException, is JSONException, is JsonSyntaxException, is JsonSerializer<*>, is NotSerializableException, is ParseException -> onFailure("json解析失败", -1, type)
            is ClassCastException -> onFailure("类型转换错误", -1, type)
            is ConnectException -> onFailure("连接失败", -1, type)
            is javax.net.ssl.SSLHandshakeException -> onFailure("证书验证失败", -1, type)
            is ConnectTimeoutException, is java.net.SocketTimeoutException -> onFailure(
                    "连接超时",
                    -1, type
            )
            is java.net.UnknownHostException -> onFailure("当前网络断开", -1, type)
            is CancellationException -> onFailure("Job was cancelled", -1, type)
            else -> onFailure(t.message ?: "未知错误", -1, type)
        }
    }

    companion object {
        /**
         * A default for the type argument that is copied into ErrorBean.
         */
        val TYPE_DEFAULT = 0

    }

    override fun onCleared() {
        super.onCleared()
    }


}
