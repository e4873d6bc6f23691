/*
 * Shows an HTML page in a `WebView`, using the `WebInfoModel` passed in the "webInfo" intent
 * extra. `loadRules` first applies the translation language as the locale. It then builds a URL
 * from the remote-config pages base, the model's `requestPage`, a fixed 3020 segment and the
 * resulting language, and downloads it through `WebInfoManager`. The downloaded HTML is cached in
 * `htmlTextTmp`, so a configuration change reapplies the locale and reloads that text without a
 * new download. Back navigation steps through the web history before finishing the activity.
 */
package mini.video.chat

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.lanritia.VideoChatInteractor
import com.model.webInfoModel.WebInfoModel
import com.telbelia.socialNetwork.WebInfoManager
import com.services.FirebaseRemoteConfigService
import com.ui.minichat.views.WebInfoView

import java.util.Locale

class WebInfoActivity : BaseActivity() {
    companion object {
        /**
         * A `labelRes` of 0 means the label was given as literal text, so `nonLocalizedLabel` is
         * used; otherwise the string resource is resolved in the current locale.
         */
        fun getApplicationName(context: Context): String {
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
                stringId
            )
        }

        @JvmStatic
        fun onBackClicked(activity: WebInfoActivity, view: View) {
            activity.backAction()
        }
    }


    private lateinit var webContentView: WebInfoView
    /**
     * The last non-null download body; it stays null until a download succeeds.
     */
    private var htmlTextTmp: String? = null
    /**
     * This default is kept when the intent carries no model.
     */
    private var webInfo: WebInfoModel = WebInfoModel()


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLocale()
        // Does nothing if no page has been downloaded yet.
        updateView(htmlTextTmp)
    }

    override fun getAssets(): AssetManager? {
        return resources.assets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
        loadRules(webInfo.requestPage)

        setSwipeBackEnable(true)
    }

    override fun onBackPressed() {
        if (webContentView.webView.canGoBack()) {
            webContentView.webView.goBack()
        } else {
            backAction()
        }
    }

    private fun backAction() {
        finish()
    }

    private fun createHandlers() {
        webContentView.headerView.backButton.setOnClickListener {
            backAction()
        }
    }

    private fun initUI() {
        val view = View.inflate(baseContext, R.layout.web_info_activity_layout, null)
        webContentView = view.findViewById(R.id.webInfoView)
        updateLocale()
        try {
            // A missing extra makes `item!!` throw; the catch then leaves the default `webInfo` in
            // place.
            val item = intent.getParcelableExtra<WebInfoModel>("webInfo")
            webInfo = item!!
        } catch (error: Exception) {
        }
        webContentView.setHeaderText(webInfo.headerTtitle)
        setContentView(view)
        createHandlers()
        setSwipeBackEnable(true)
    }

    /**
     * Applies the translation source language both as the JVM default locale and to the base
     * context's resources, so later string and configuration lookups follow it.
     */
    private fun updateLocale() {
        var currentLanguageCode: String =
            VideoChatInteractor.shared().translationStateModel.translateFrom
        var locale = Locale(currentLanguageCode)
        Locale.setDefault(locale)
        var config = baseContext.resources.configuration
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    private fun loadRules(lang: String) {
        updateLocale()
        webContentView.spinner.visibility = View.VISIBLE

        // This is read after `updateLocale`, so it normally gives the `translateFrom` code.
        var userLanguage: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0].language
        } else {
            @Suppress("DEPRECATION")
            resources.configuration.locale.language
        }

        userLanguage = userLanguage.lowercase(Locale.getDefault())
        // `pagesURL` is joined directly to `lang`, so it needs a trailing slash. For example, base
        // B, lang "terms" and language "en" give "Bterms/3020/en.html".
        val pathPage = try {
            String.format(
                "%s%s/%s/%s.html",
                FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.pagesURL,
                lang,
                3020,
                userLanguage

            )

        } catch (exception: Exception) {
            ""
        }
        // An exception from the remote-config lookup yields "", and no download starts.
        if (pathPage.isEmpty()) {
            return
        }

        val webInfoManager = WebInfoManager()
        webInfoManager.downloadUrl(
            pathPage
        ) { responsObj, error, _ ->
            if (error == null) {
                try {
                    // A null body with no error keeps the earlier cached HTML, so the previous
                    // page is shown again.
                    if (responsObj != null)
                        htmlTextTmp = responsObj
                    var htmlText = htmlTextTmp
                    if (htmlText != null) {
                        var appName = getApplicationName(baseContext)
                        // The placeholder is replaced on each load, so the cached text keeps
                        // `{APP_NAME}`.
                        htmlText = htmlText.replace("{APP_NAME}", appName)
                        with(webContentView.webView) {
                            settings.defaultTextEncodingName = "utf-8"
                            loadDataWithBaseURL(null, htmlText, "text/html","UTF-8", "")
                        }
                        // The spinner is hidden only after HTML is actually loaded.
                        webContentView.spinner.visibility = View.GONE
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                backAction()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun updateView(data: String?) {

        if (data != null) {
            // Applies the same `{APP_NAME}` substitution as `loadRules`, using the current label.
            webContentView.webView.loadDataWithBaseURL(null, data.replace("{APP_NAME}", getApplicationName(baseContext)), "text/html", "UTF-8", "")
        }
    }
}
