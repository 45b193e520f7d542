package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.network

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request to another server: scheme, host and port of each URL are replaced by those
 * of the given address, path and query stay. Added when the "hma.server" setting names a server
 * (for example -Dhma.server=http://127.0.0.1:8080/), so the API base URL and the image host point
 * there instead of their defaults.
 */
class ServerAddressInterceptor(private val server: HttpUrl) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().newBuilder()
            .scheme(server.scheme())
            .host(server.host())
            .port(server.port())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        const val SETTING = "hma.server"

        /**
         * The interceptor for the server the setting names, or null when it names none.
         */
        @JvmStatic
        fun fromSetting(): ServerAddressInterceptor? {
            val address = System.getProperty(SETTING) ?: return null
            return HttpUrl.parse(address)?.let { ServerAddressInterceptor(it) }
        }
    }
}
