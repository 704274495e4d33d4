package com.talrerex.android.vipbrands

import com.talrerex.android.vipbrands.data.NetworkModule
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.IOException
import java.io.InputStream
import org.robolectric.RuntimeEnvironment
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

    /** Glide answers every web image with a failure at once, so no test reaches an image host. */
    fun noImageHosts() {
        Glide.get(RuntimeEnvironment.getApplication()).registry.replace(GlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                override fun handles(model: GlideUrl) = true
                override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                    ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) =
                            callback.onLoadFailed(IOException("No image hosts in tests"))
                        override fun cleanup() {}
                        override fun cancel() {}
                        override fun getDataClass() = InputStream::class.java
                        override fun getDataSource() = DataSource.REMOTE
                    })
            }
            override fun teardown() {}
        })
    }
}
