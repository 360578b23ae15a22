package com.jallalio.area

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

    override fun beforeTest(method: Method) {}
    override fun prepareTest(test: Any) {}
    override fun afterTest(method: Method) {
        stopKoin()
    }
}
