package com.brivetec.moon.sdk.http

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.common.Callback
import com.brivetec.moon.sdk.http.exception.HttpException
import com.brivetec.moon.sdk.http.impl.SdkHttpRequestParams
import com.brivetec.moon.sdk.http.impl.SdkHttpResponse
import com.brivetec.moon.sdk.http.loader.IResourceLoader
import com.brivetec.moon.sdk.http.util.HttpHelper
import com.brivetec.moon.sdk.http.util.OkHttpClientDelegate
import com.brivetec.moon.sdk.log.LogUtil
import java.io.File
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import okhttp3.Response

/**
 * 网络请求入口：请求在网络线程池执行，结果按请求参数的解析器解析后回到主线程
 */
object HttpSdk {

    /**
     * For Java callers: HttpSdk.http().get(...).
     */
    @JvmStatic
    fun http(): HttpSdk = this

    /**
     * typeOf keeps T's type arguments, so List<User> is parsed as a list of User rather than as a
     * bare List.
     */
    inline fun <reified T> get(
            params: IRequestParams.IHttpRequestParams,
            noinline onResponse: (T) -> Unit = {},
            noinline onError: (BaseException) -> Unit = {},
            noinline onFinish: () -> Unit = {},
            noinline onProgress: ((Long, Long) -> Unit)? = null
    ) = request(HttpMethod.GET, params, typeOf<T>().asJavaType(), null, onResponse, onError, onFinish, onProgress)

    inline fun <reified T> post(
            params: IRequestParams.IHttpRequestParams,
            noinline onResponse: (T) -> Unit = {},
            noinline onError: (BaseException) -> Unit = {},
            noinline onFinish: () -> Unit = {},
            noinline onProgress: ((Long, Long) -> Unit)? = null
    ) = request(HttpMethod.POST, params, typeOf<T>().asJavaType(), null, onResponse, onError, onFinish, onProgress)

    /**
     * get(params) { data -> } : the trailing block receives the data.
     */
    inline fun <reified T> get(params: IRequestParams.IHttpRequestParams, noinline onResponse: (T) -> Unit) =
            get(params, onResponse, {})

    inline fun <reified T> post(params: IRequestParams.IHttpRequestParams, noinline onResponse: (T) -> Unit) =
            post(params, onResponse, {})

    /**
     * get(params, callback): the data is read as the callback's KType when it is KTyped, else as the
     * type that the callback's class gives SimpleCallback, and onFinished follows onSuccess or onError.
     */
    fun <T> get(params: IRequestParams.IHttpRequestParams, callback: Callback.SimpleCallback<T>) =
            request(HttpMethod.GET, params, callback)

    fun <T> post(params: IRequestParams.IHttpRequestParams, callback: Callback.SimpleCallback<T>) =
            request(HttpMethod.POST, params, callback)

    private fun <T> request(method: HttpMethod, params: IRequestParams.IHttpRequestParams, callback: Callback.SimpleCallback<T>) {
        // Set by the success block, which is posted before the finish block, so onFinished sees
        // the outcome.
        var success = false
        callback.onStarted()
        // A KTyped callback's own KType wins; otherwise the type comes from the generic
        // superclass, which only a subclass with a concrete argument keeps.
        request<T>(method, params, (callback as? Callback.KTyped)?.typed?.asJavaType() ?: resultType(callback.javaClass), null,
                { success = true; callback.onSuccess(it) }, callback::onError, { callback.onFinished(success) }, null)
    }

    /** The ResultType that a callback class (a Java `new SimpleCallback<List<X>>() {}`) gives SimpleCallback, else Any. */
    private fun resultType(type: Class<*>?): Type {
        // Reaching Object with no SimpleCallback parent gives Any, so the data is handed over
        // unparsed.
        val parent = type?.genericSuperclass ?: return Any::class.java
        return if (parent is ParameterizedType && parent.rawType == Callback.SimpleCallback::class.java)
            // A type variable (a generic subclass such as MyCallback<T>) names no type, so Any is
            // used.
            parent.actualTypeArguments[0].takeIf { it !is TypeVariable<*> } ?: Any::class.java
        else resultType(type.superclass)
    }

    /**
     * Sends a POST on the calling thread and returns its data read as [clazz]; failures throw.
     */
    fun <T> postSync(params: IRequestParams.IHttpRequestParams, clazz: Class<T>): T {
        // Runs on the caller's thread without progress, and throws whatever execute throws.
        @Suppress("UNCHECKED_CAST")
        return execute(HttpMethod.POST, params, clazz, null) as T
    }

    /**
     * Runs the request on the http pool; the callbacks are posted to the main thread, and are
     * dropped once [owner] (a page) is destroyed.
     */
    fun <T> request(
            method: HttpMethod,
            params: IRequestParams.IHttpRequestParams,
            type: Type,
            owner: Any?,
            onResponse: (T) -> Unit,
            onError: (BaseException) -> Unit,
            onFinish: () -> Unit,
            onProgress: ((Long, Long) -> Unit)?
    ) {
        // the owner's lifecycle as the request starts: a removed fragment gets a fresh one, and this one stays destroyed
        val lifecycle = (owner as? LifecycleOwner)?.lifecycle
        // The owner is checked when each block runs, not when the request ends, so a page closed
        // meanwhile gets nothing.
        fun deliver(block: () -> Unit) = CommonSdk.task().post {
            // a fragment that its host has let go of is a closed page too
            val destroyed = lifecycle?.currentState == Lifecycle.State.DESTROYED || (owner as? Fragment)?.isAdded == false
            // Dropped blocks include onFinish, so a closed page sees no finish either.
            if (!destroyed) block()
        }
        // Each progress report is re-posted through deliver, once per write or read, so a large
        // body yields many posts.
        val progress = onProgress?.let { listener -> { done: Long, total: Long -> deliver { listener(done, total) } } }
        CommonSdk.executor().http().execute {
            try {
                @Suppress("UNCHECKED_CAST")
                val result = execute(method, params, type, progress) as T
                deliver { onResponse(result) }
            } catch (e: Exception) {
                LogUtil.e("request failed: ${e.message}")
                // Anything that is not a BaseException becomes one with code -1, keeping the
                // original as its cause.
                val error = e as? BaseException ?: BaseException(-1, e.message ?: "网络请求失败", e)
                deliver { onError(error) }
            } finally {
                // Posted after onResponse or onError, so onFinish always runs after them.
                deliver(onFinish)
            }
        }
    }

    private fun execute(method: HttpMethod, params: IRequestParams.IHttpRequestParams, type: Type, onProgress: ((Long, Long) -> Unit)?): Any? {
        // The shared builder adds headers, socket factory and sign to these params on every send.
        params.getDefaultParamBuilder().build(params)
        (params as? SdkHttpRequestParams)?.method = method
        // Params with download features have their body written to a file; all others are read as
        // text.
        val loader: IResourceLoader<*> = if (params is IRequestParams.IDownloadFeatures) FileLoader(onProgress) else TextLoader
        val cacheable = (params as? SdkHttpRequestParams)?.takeIf { it.cacheable() }
        val data = try {
            // Only POST takes the listener, for upload progress; download progress comes from
            // FileLoader.
            val response = if (method == HttpMethod.POST) OkHttpClientDelegate.post(params, onProgress) else OkHttpClientDelegate.get(params)
            // The cache is saved only after a load that did not throw, so an HTTP error or parser
            // failure keeps the old entry.
            response.use { loader.load(params, it) }.also { cacheable?.saveCache(params, loader) }
        } catch (e: IOException) {
            // Only an IOException falls back to the cache; with nothing cached the original
            // exception is rethrown.
            val cached = cacheable?.let { HttpHelper.readCache(it.getCacheKey()) } ?: throw e
            // Written back so the response's data matches what the caller receives.
            cached.also { params.response.data = it }
        }
        return HttpHelper.parseData(data, type)
    }

    /**
     * Reads the body as text and runs the response's parser over it; the result is the parsed data.
     */
    private object TextLoader : IResourceLoader<String?> {
        override fun load(params: IRequestParams.IHttpRequestParams, response: Response): String? {
            // The body is read before the status check, so an unsuccessful response's text is
            // dropped.
            val body = response.body?.string() ?: ""
            if (!response.isSuccessful) throw HttpException(response.code, response.message.ifEmpty { "网络请求失败" })
            val result = params.response
            val parser = (result as? SdkHttpResponse)?.parser
            // Without an SdkHttpResponse parser the raw body is the data; a parser may throw to
            // fail the request.
            if (parser == null) result.data = body else parser.parse(body, result)
            return result.data
        }
    }

    /**
     * Writes the body to the download path; a Json answer instead of a file goes through the
     * response's parser, so its error status is reported.
     */
    private class FileLoader(private val onProgress: ((Long, Long) -> Unit)?) : IResourceLoader<File> {
        override fun load(params: IRequestParams.IHttpRequestParams, response: Response): File {
            // A null body fails with the status code before the success check.
            val body = response.body ?: throw HttpException(response.code, "下载失败")
            if (!response.isSuccessful) throw HttpException(response.code, response.message.ifEmpty { "下载失败" })
            // A Json answer in place of a file is parsed to fill state and message, then always
            // fails the request.
            if (body.contentType()?.subtype == "json") {
                TextLoader.load(params, response)
                throw HttpException(params.response.state, params.response.message)
            }
            // The cast holds because only download params get this loader.
            val file = File((params as IRequestParams.IDownloadFeatures).downloadFileSavePath)
            // Missing parent directories are created; an existing file at the path is overwritten.
            file.parentFile?.mkdirs()
            // OkHttp gives -1 when the length is unknown, so listeners may see -1 as total.
            val total = body.contentLength()
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // Called after every read: a 20000-byte body read in full 8192-byte chunks
                        // reports 8192, 16384, then 20000.
                        onProgress?.invoke(done, total)
                    }
                }
            }
            return file
        }
    }
}

/**
 * PublishedApi so the public inline get and post can call this internal function.
 */
@PublishedApi
@OptIn(ExperimentalStdlibApi::class)
internal fun kotlin.reflect.KType.asJavaType(): Type = javaType
