/*
 * Shows the language picker and closes on back, home, a tap on the collapse bar, or a language
 * choice. Choosing a language updates the locale and the stored selection, then hands the model to
 * a LangSharedViewModel. That view model is kept in the app container's store, not the activity's.
 * The whole UI is rebuilt on configuration change, and handlers are attached again after each
 * rebuild.
 */
package mini.video.chat

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.ViewModelProvider

import app.AppContainer

import com.syvitra.locale.LocaleManager
import com.model.uimodels.LangModel
import com.model.viewModels.LangSharedViewModel
import com.ui.minichat.views.LanguageView

class LangActivity : BaseActivity() {
    private lateinit var languageView:LanguageView
    private lateinit var langSharedViewModel: LangSharedViewModel
    private fun createHandlers(){
        languageView.bottomCollapseView.interactionFrameLayout.setOnClickListener { finish() }

        languageView.langViewInteface = object :LanguageView.LangViewInterface{
            override fun itemClicked(langModel: LangModel?) {
                LocaleManager.shared().updateLocale(baseContext, langModel?.langCode)
                LocaleManager.shared().updateSelectedLang(langModel?.langCode)
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                val appDependencyContaner = AppContainer.shared
                // Using the app container's store instead of the activity's keeps the same view
                // model instance alive after finish().
                langSharedViewModel = ViewModelProvider(appDependencyContaner.viewModelStore, factory)[LangSharedViewModel::class.java]
                langSharedViewModel.setLang(langModel)
                finish()
            }
        }
    }
    private fun initUI(){
        val baseContext = this.baseContext
        val view = View.inflate(baseContext, R.layout.lang_activity_layout, null)
        languageView = view.findViewById(R.id.langView)
        setContentView(view)
        updateLocale()
        val orientation = resources.configuration.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        languageView.headerTextView.visibility = if (isLandscape) View.INVISIBLE else View.VISIBLE
        // createHandlers runs last because it needs languageView from the freshly inflated layout;
        // each rebuild discards the old listeners.
        createHandlers()
    }
    private fun updateLocale(){
        val code =  AppContainer.shared.settings.translateFrom
        LocaleManager.shared().updateLocale(this,code)
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-inflating here replaces the whole view tree, so column count and header visibility
        // are recomputed for the new orientation.
        initUI()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUI()
        updateLocale()
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                backAction()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    private fun backAction(){
        finish()
    }
    override fun onBackPressed() {
        backAction()
    }
}
