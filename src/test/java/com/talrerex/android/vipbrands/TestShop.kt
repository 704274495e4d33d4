package com.talrerex.android.vipbrands

import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import shopserver.ShopServer

/**
 * Starts the stand-in shop server once for the test run, points the app's NetworkModule at it and
 * runs RxJava's io and main-thread work on the calling thread, so a screen shows its answer at once.
 */
object TestShop {
    val server: ShopServer by lazy { ShopServer().start(0) }

    fun start() {
        NetworkModule.baseUrl = "http://127.0.0.1:${server.port}/"
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }
}
