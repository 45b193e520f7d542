/*
 * Builds the app's networking objects: a logger and logging interceptor, header interceptors, a
 * disk cache, OkHttp clients with and without auth headers, Gson, Retrofit and Picasso. Each
 * provide method takes its dependencies as parameters and holds no state, so callers wire them in
 * order: cache directory into cache, logger into logging interceptor, those into a client, and
 * then the client (plus Gson) into Retrofit or Picasso.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network

import android.content.Context
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.Converters
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.reservation.SessionStorage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import timber.log.Timber
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    fun provideLogger(): HttpLoggingInterceptor.Logger {
        return OkHttpLogger
    }

    // The interceptor writes through the given logger.
    fun provideLoggingInterceptor(logger: HttpLoggingInterceptor.Logger): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor(logger)
        // BASIC logs only the request and response lines with status, size and timing, not headers
        // or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        return interceptor
    }

    fun provideAcceptHeaderInterceptor() = AcceptHeaderInterceptor()

    fun provideAuthHeaderInterceptor(sessionStorage: SessionStorage) = AuthHeaderInterceptor(sessionStorage)

    fun provideOkHttpClient(cache: Cache, httpLoggingInterceptor: HttpLoggingInterceptor, customAcceptHeaderInterceptor: AcceptHeaderInterceptor, customAuthHeaderInterceptor: AuthHeaderInterceptor): OkHttpClient {
        // Interceptors run in the order added, so the logging interceptor sees each request before
        // the Accept and auth interceptors change it.
        return OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(customAcceptHeaderInterceptor)
            .addInterceptor(customAuthHeaderInterceptor)
            .build()
    }

    /**
     * Same chain without AuthHeaderInterceptor; if passed the same Cache it shares the same disk
     * entries as the authenticated client.
     */
    fun provideOkHttpClientWithoutAuth(cache: Cache, httpLoggingInterceptor: HttpLoggingInterceptor, customAcceptHeaderInterceptor: AcceptHeaderInterceptor): OkHttpClient {
        return OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(customAcceptHeaderInterceptor)
            .build()
    }

    fun provideCache(file: File): Cache {
        // 10 * 1024 * 1024 = 10,485,760 bytes; Int times Long gives a Long, so the product is
        // computed as Long.
        return Cache(file, 10 * 1024 * 1024.toLong())
    }

    fun createCacheDirectory(context: Context): File {
        // The directory sits under the app cache dir, which Android may clear when storage runs
        // low.
        return File(context.cacheDir, "okhttp3-cache")
    }

    fun provideGson(): Gson {
        // The builder goes through Converters.registerDateTime before create(), since a built Gson
        // can't take further adapters.
        return Converters.registerDateTime(GsonBuilder()).create()
    }

    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        // Calls can return RxJava 2 types through the call adapter, bodies are parsed with the
        // given Gson, and the passed client decides which interceptors apply.
        return Retrofit.Builder()
            .baseUrl("https://api.keys-service.example/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
    }

    fun providePicasso(context: Context, okHttpClient: OkHttpClient): Picasso {
        // Images download through the given OkHttp client, so its interceptors and cache apply;
        // LruCache(context) sizes the memory cache from the app's available memory.
        return Picasso.Builder(context)
            .downloader(OkHttp3Downloader(okHttpClient))
            .memoryCache(LruCache(context))
            .indicatorsEnabled(false)
            .build()
    }


    /**
     * Sends OkHttp log lines to Timber at debug level under the tag "OkHTTP"; whether they appear
     * depends on the Timber trees planted.
     */
    object OkHttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Timber.tag("OkHTTP").d(message)
        }
    }
}
