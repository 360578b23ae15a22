package com.jallalio.area

import androidx.core.content.FileProvider
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * Robolectric runs AreaApplication under this name. Each test starts what it needs: the app's own
 * start (Koin, osmdroid, billing, theme) runs when a test calls start(), and Koin stops after each test.
 */
class TestAreaApplication : AreaApplication(), TestLifecycleApplication {
    override fun onCreate() {}

    fun start() = super.onCreate()

    /** FileProvider keeps each authority's paths in a static cache, while each test has its own data dir. */
    override fun beforeTest(method: Method) {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
    override fun prepareTest(test: Any) {}
    override fun afterTest(method: Method) {
        stopKoin()
    }
}
