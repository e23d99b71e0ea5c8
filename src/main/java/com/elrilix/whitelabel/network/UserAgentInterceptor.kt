/*
 * Rewrites the User-Agent and Connection headers of every request passing through this OkHttp
 * interceptor. The User-Agent is built once in the constructor from the given app name, fixed
 * version, package and build values, and the device's Android release, then reused for each
 * request.
 */
package com.elrilix.whitelabel.network

import android.os.Build
import android.util.Log

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(appName: String) : Interceptor {
    private var userAgent: String

    init {
        // With appName "App" on Android 14 this gives "App/2025.8.1
        // (com.elrilix.ironworkersafety; build:182; Android 14)".
        userAgent = String.format(
            "%s/%s (%s; build:%d; Android %s)",
            appName,
            "2025.8.1",
            "com.elrilix.ironworkersafety",
            182,
            Build.VERSION.RELEASE
        )
        // Only ñ is replaced; other non-ASCII characters remain and are accepted below by
        // addUnsafeNonAscii, which plain add would reject.
        userAgent = userAgent.replace('ñ', 'n')
        Log.d("NetworkService", "userAgent: $userAgent")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val headerBuilder = chain.request().headers.newBuilder()
        // Removing first leaves exactly one value, since add appends.
        headerBuilder.removeAll("User-Agent")
        headerBuilder.addUnsafeNonAscii("User-Agent", userAgent)
        headerBuilder.removeAll("Connection")
        headerBuilder.add("Connection", CONECTION_HEADER_REPLACEMENT)
        val headers: Headers = headerBuilder.build()
        val newRequest = chain.request().newBuilder()
            .headers(headers)
            .build()
        return chain.proceed(newRequest)
    }

    companion object {
        // Value sent in place of any "Connection" header on outgoing requests.
        val CONECTION_HEADER_REPLACEMENT = "imho-ignore-me"
    }

}
