/*
 * Supplies Retrofit service implementations from one lazily built, shared Retrofit instance. get
 * first makes sure that instance exists, then returns a cached proxy keyed by the interface's
 * canonical name, creating and storing one on the first request. The Retrofit uses a Gson with a
 * custom adapter for Map<String, Any>. Its OkHttp client carries the default interceptor followed
 * by RouteInterceptor.
 */
package com.zaldanex.allclass.lib_common.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceFactory {

    /**
     * Applied alike, in seconds, to the read, connect and write timeouts.
     */
    private const val TIMEOUT_SECOND_API = 15

    @Volatile
    private var retrofit: Retrofit? = null

    private val services = ConcurrentHashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(clazz: Class<T>): T {
        buildRetrofit()
        val className = clazz.canonicalName ?: ""
        var service: Any? = try {
            if (services.containsKey(className)) {
                services[className]
            } else {
                null
            }
        } catch (e: java.lang.Exception) {
            null
        }
        if (service == null) {
            service = retrofit!!.create(clazz) as Any
            // putIfAbsent makes concurrent first callers share whichever proxy was stored first;
            // any other proxy created in the race is discarded.
            service = services.putIfAbsent(className, service) ?: service
        }
        return service as T
    }

    private fun buildRetrofit() {
        // Double-checked locking: the @Volatile field lets later calls skip the lock once the
        // instance is published, and the inner check stops two threads from both building it. The
        // base URL is read from AppContext only at this first build.
        if (retrofit == null) {
            synchronized(ServiceFactory::class.java) {
                if (retrofit == null) {
                    val interceptor: Interceptor = OkHttpInterceptor.get()

                    val client = buildApiClient(interceptor)

                    retrofit =
                        Retrofit.Builder().client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(GSON)).baseUrl(AppContext.iSkinHelper.API)
                            .build()
                }
            }
        }

    }


    private fun buildApiClient(defaultInterceptor: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder().readTimeout(TIMEOUT_SECOND_API.toLong(), TimeUnit.SECONDS)
            .connectTimeout(TIMEOUT_SECOND_API.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECOND_API.toLong(), TimeUnit.SECONDS)
            .addInterceptor(defaultInterceptor)
            .addInterceptor(RouteInterceptor())

        return builder.build()
    }


    private val GSON: Gson

    init {
        val builder = GsonBuilder()

        val mapType = object : TypeToken<Map<String, Any>>() {

        }.type
        builder.registerTypeAdapter(mapType, CustomObjectTypeAdapter())

        GSON = builder.create()
    }
}
