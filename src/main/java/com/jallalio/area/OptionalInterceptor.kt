package com.jallalio.area

import okhttp3.Interceptor

/**
 * An extra network interceptor for the HTTP clients (such as a debugging tool), or null when the
 * build adds none; this build adds none.
 */
fun optionalInterceptor(): Interceptor? = null
