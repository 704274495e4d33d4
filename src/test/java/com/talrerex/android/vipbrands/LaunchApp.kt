package com.talrerex.android.vipbrands

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.FacebookSdk
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.selectCountryLanguage.SelectCountryLanguageActivity
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as Android does: the manifest's launcher activity, under GlobalApp, against the
 * stand-in shop server. It follows every screen the app opens until the main screen, choosing
 * English and the first country on the country screen, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LaunchApp {

    @Test
    fun launchToTheHomePage() {
        fresh()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            screen = open(intent)
            println("== ${screen.javaClass.simpleName}")
            texts(screen).forEach { println("   $it") }
            if (screen is SelectCountryLanguageActivity) {
                println("   -> English, ${click(screen.findViewById<RecyclerView>(R.id.rvCountry).getChildAt(0))}, Apply")
                choose(screen, screen.buttonArabicEn, 0)
            }
            repeat(8) { if (shadowOf(app).peekNextStartedActivity() == null) settle() }
            intent = shadowOf(app).nextStartedActivity
        }
        assertTrue(screen is MainActivity)
        val pager = screen!!.findViewById<ViewPager>(R.id.viewPager)
        val titles = (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) }
        assertEquals(listOf("Women", "Men", "Beauty"), titles)
        assertTrue(texts(screen).containsAll(listOf("Silk Wrap Dress", "Pleated Maxi Dress")))
    }

    companion object {
        /**
         * A new install: empty preferences and database, no events or deep link left from a run
         * before, and the manifest's content providers created as Android does at process start.
         */
        fun fresh() {
            val app = RuntimeEnvironment.getApplication()
            // Facebook's SDK does no background work and Glide fails every web image, so no test reaches their hosts.
            FacebookSdk.setExecutor {}
            TestShop.noImageHosts()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
            TestShop.start()
            answersArriveLater()
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
            AppDatabase.INSTANCE = null
            EventBus.getDefault().removeAllStickyEvents()
        }

        /**
         * A reply reaches the screen on the main looper a little after the request, as on a device,
         * not inside the call that asked for it.
         */
        fun answersArriveLater() {
            val main = AndroidSchedulers.from(Looper.getMainLooper())
            RxAndroidPlugins.setMainThreadSchedulerHandler {
                object : Scheduler() {
                    override fun createWorker(): Worker {
                        val worker = main.createWorker()
                        return object : Worker() {
                            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable =
                                worker.schedule(run, unit.toMillis(delay) + 100, TimeUnit.MILLISECONDS)
                            override fun dispose() = worker.dispose()
                            override fun isDisposed() = worker.isDisposed
                        }
                    }
                }
            }
        }

        /** The app opened from the launcher once a country is saved: the splash, then the main screen. */
        fun reopen(): MainActivity {
            val app = RuntimeEnvironment.getApplication()
            open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            settle(3500)
            return open(shadowOf(app).nextStartedActivity) as MainActivity
        }

        /** On the country screen: a language button, the country in the given row, then Apply. */
        fun choose(screen: SelectCountryLanguageActivity, language: View, row: Int) {
            language.performClick()
            settle()
            screen.findViewById<RecyclerView>(R.id.rvCountry).getChildAt(row).performClick()
            settle()
            screen.findViewById<Button>(R.id.btnApply).performClick()
            settle()
        }

        /** Lets replies, layout and posted work run, as time passes on a device. */
        fun settle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

        fun open(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            return activity
        }

        fun click(view: View): String = texts(view).joinToString(" ")

        /** The texts a user sees on the screen, its open dialog included, top to bottom. */
        fun texts(activity: Activity): List<String> =
            texts(activity.window.decorView) + (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::texts) ?: emptyList())

        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
