/*
 * Records the app's package name and installer package at base-context attach, then installs
 * MultiDex. On create it forces light mode, stores the application context in `appContext`, and
 * then starts the helpers for local broadcasts, networking, saved video chat data, the default
 * notification channel and Facebook app events, in that order. As the `ExceptionListener`,
 * `uncaughtException` logs a throwable's message, and `setupExceptionHandler` routes exceptions
 * from the main looper and from other threads there.
 */
package mini.video.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.facebook.appevents.AppEventsLogger
import com.lanritia.VideoChatData
import com.syvitra.NotificationManager
import com.telbelia.http.NetworkManager
import com.utils.LocalNotificationCenter

class MainApplication : MultiDexApplication(), ExceptionListener {
    companion object {
        /**
         * Set in `onCreate`; reading it before then throws `UninitializedPropertyAccessException`.
         */
        lateinit var appContext: Context
        var PACKAGE_NAME = "unknow"
        /**
         * Nullable because `getInstallerPackageName` returns null when no installer is recorded
         * for the package.
         */
        var INSTALLER: String? = "unknow"
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // If either lookup throws, both fields keep their "unknow" defaults.
        try {
            PACKAGE_NAME = base.packageName
            INSTALLER = base.packageManager.getInstallerPackageName(base.packageName)
        } catch (exception: Exception) {
        }
        MultiDex.install(this)

    }

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(
            AppCompatDelegate.MODE_NIGHT_NO
        )
        // Assigned before `configure()` so the static context is ready while the helpers start.
        appContext = applicationContext
        configure()
        initFacebook()
        initVK()
    }

    fun setupExceptionHandler() {
        // Keeps the main looper running after an exception escapes it
        val handler = Handler(Looper.getMainLooper())
        // The posted task calls `Looper.loop()` on the main thread itself. When a message throws,
        // the throwable is caught and reported, and the `while` restarts the loop, so the main
        // thread keeps handling messages instead of dying.
        handler.post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    uncaughtException(Looper.getMainLooper().thread, e)
                }
            }
        }

        // Covers threads other than the main looper and anything the loop above does not catch.
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            uncaughtException(thread, e)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // A throwable with a null message is not logged at all.
        throwable.message?.let { Log.e("ExampleApp", it) }
    }

    private fun configure() {
        LocalNotificationCenter.initLocalBroadcastManager(baseContext)
        NetworkManager.shared().start(baseContext)
        VideoChatData.restoreVideoChatData(applicationContext)
        //init notifications
        NotificationManager.createDefaultChannel(applicationContext)
    }

    private fun initVK() {
    }

    private fun initFacebook() {
        AppEventsLogger.activateApp(this)
    }
}
