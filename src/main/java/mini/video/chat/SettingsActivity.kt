/*
 * Runs the settings screen: it inflates a layout holding a SettingsView, attaches click, switch
 * and wheel handlers to its rows, and turns user choices into writes on shared view models or on
 * the remote-config test options. Every view model comes from the store of
 * VideoChatInteractor.shared() rather than this activity's own store, so a given class resolves to
 * the same instance that other screens using that store observe. onCreate builds the UI first and
 * only then registers the language observer, whose callback re-applies the locale and refreshes
 * the texts. Delete and logout each go through a confirmation dialog, and the info rows open
 * WebInfoActivity.
 */
package mini.video.chat

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.ui.lists.LanguageList
import com.lanritia.DeveloperModeUtils
import com.lanritia.VideoChatData
import com.lanritia.VideoChatInteractor
import com.syvitra.locale.LocaleManager
import com.model.uimodels.LangModel
import com.model.viewModels.LangSharedViewModel
import com.model.viewModels.LogoutAndDeleteProfileSharedViewModel
import com.model.viewModels.LogoutSharedViewModel
import com.model.viewModels.TestRoomViewModel
import com.model.webInfoModel.WebInfoModel
import com.services.FirebaseRemoteConfigService
import com.ui.minichat.views.SettingsView
import wheel.WheelSelectionListener
import wheel.WheelPicker

class SettingsActivity: BaseActivity() {
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * AndroidX requires; every launch made from the push methods reports its result to
     * onWebInfoResult.
     */
    private val launch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onWebInfoResult(it) };

    private lateinit var settingsView: SettingsView
    /**
     * Assigned in initSharedModels and observed for language changes; it resolves to the same
     * instance as langSharedViewModel because both use the same store and class.
     */
    private lateinit var langModel: LangSharedViewModel
    private lateinit var langSharedViewModel: LangSharedViewModel

    private fun backAction() {
        finish()
    }

    private fun createHandlers() {
        settingsView.headerView.backButton.setOnClickListener { onBackClicked(it) }
        // indexOfFirst yields -1 when no entry is marked selected, and that -1 goes straight to
        // the wheel; if the third language is selected, the wheel starts at index 2.
        val selectedIndex = LanguageList.LANGUAGES.indexOfFirst { it.selected }
        settingsView.langWheelView.selectedIndex = selectedIndex
        settingsView.langWheelView.setWheelListener(object: WheelSelectionListener {
            override fun didSelectItem(picker: WheelPicker, index: Int) {
                val selectedItem: LangModel = LanguageList.LANGUAGES[index]
                // The locale is applied to baseContext, then the choice is recorded, and then
                // setLang publishes it; the observer from initSharedModels receives that value and
                // refreshes this screen's texts.
                LocaleManager.shared().updateLocale(baseContext, selectedItem.langCode)
                LocaleManager.shared().updateSelectedLang(selectedItem.langCode)
                langSharedViewModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(LangSharedViewModel::class.java)
                langSharedViewModel.setLang(selectedItem)
            }

            override fun onScrollStateChanged(newState: Int) {
            }

        })

        val logoutAndDeleteProfileModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(LogoutAndDeleteProfileSharedViewModel::class.java)
        // Only a non-null value acts: true closes the screen with a slide animation, while false
        // hides the spinner that onDeleteConfirmed showed. The observer is bound to this activity,
        // so it stops delivering once the activity is destroyed.
        logoutAndDeleteProfileModel.getLogoutAndDeleteProfileComplete().observe(this) {
            if (it != null) {
                if (it) {
                    overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_from_right_out)
                    finish()
                } else {
                    settingsView.settingsItemViewDelete.setSpinnerVisible(false)
                }
            }
        }

        settingsView.settingsItemViewDelete.mainView.setOnClickListener { onDeleteClicked(it) }
        settingsView.settingsItemViewLogout.mainView.setOnClickListener { onLogoutClicked(it) }
        settingsView.settingsItemViewPrivacy.mainView.setOnClickListener { onPrivacyClicked(it) }
        settingsView.settingsItemViewRules.mainView.setOnClickListener { onRulesClicked(it) }
        settingsView.settingsItemViewAgreement.mainView.setOnClickListener { onUserAgreementClicked(it) }
        // Each toggle row has two entry points, the switch itself and the whole row; a row click
        // flips isChecked, which also fires this listener, so the model setter runs twice with the
        // same value.
        settingsView.settingsItemViewTranslate.aSwitch.setOnCheckedChangeListener { compoundButton, b -> onTranslateToggled(compoundButton, b) }
        settingsView.settingsItemViewTranslate.mainView.setOnClickListener {onTranslateRowClicked(it)}
        settingsView.settingsItemViewTest.aSwitch.setOnCheckedChangeListener { compoundButton, b -> onTestRoomToggled(compoundButton, b) }
        settingsView.settingsItemViewTest.mainView.setOnClickListener {onTestRowClicked(it)}
        settingsView.settingsItemViewPlanB.aSwitch.setOnCheckedChangeListener { compoundButton, b -> onPlanBToggled(compoundButton, b) }
        settingsView.settingsItemViewPlanB.mainView.setOnClickListener {onPlanBRowClicked(it)}
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * The switch state goes directly into the shared TestRoomViewModel.
     */
    private fun onTestRoomToggled(compoundButton: CompoundButton, boolean: Boolean) {
        val testModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(TestRoomViewModel::class.java)
        testModel.setTestRoom(boolean);
    }

    private fun onTestRowClicked(view: View) {
        // Flipping the switch here fires onTestRoomToggled with the new state before the explicit
        // call below repeats it.
        settingsView.settingsItemViewTest.aSwitch.isChecked = !settingsView.settingsItemViewTest.aSwitch.isChecked
        val testModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(TestRoomViewModel::class.java)
        testModel.setTestRoom(settingsView.settingsItemViewTest.aSwitch.isChecked)
    }

    private fun onPlanBToggled(compoundButton: CompoundButton, boolean: Boolean) {
        // Mutates the testOptions object held by the remote-config model in place, so any code
        // reading that object sees the new isPlanB value.
        val testOptions = FirebaseRemoteConfigService.firebaseRemoteConfigModel.testOptions
        testOptions.isPlanB = boolean
    }

    private fun onPlanBRowClicked(view: View) {
        // As with the test row, the flip fires onPlanBToggled, and the assignment below writes the
        // same value again.
        settingsView.settingsItemViewPlanB.aSwitch.isChecked = !settingsView.settingsItemViewPlanB.aSwitch.isChecked
        val testOptions = FirebaseRemoteConfigService.firebaseRemoteConfigModel.testOptions
        testOptions.isPlanB = settingsView.settingsItemViewPlanB.aSwitch.isChecked
    }

    private fun onDeleteClicked(view: View) {
        logoutAndDeleteProfile()
    }

    private fun onLogoutClicked(view: View) {
        logout()
    }

    private fun onPrivacyClicked(view: View) {
        pushPrivacy()
    }

    private fun onRulesClicked(view: View) {
        pushRules()
    }

    private fun onUserAgreementClicked(view: View) {
        pushUserAgreement()
    }

    private fun onTranslateToggled(compoundButton: CompoundButton, isOn: Boolean) {
        val langModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(LangSharedViewModel::class.java)
        langModel.setIsTranslate(isOn)
    }

    private fun onTranslateRowClicked(view: View) {
        settingsView.settingsItemViewTranslate.aSwitch.isChecked = !settingsView.settingsItemViewTranslate.aSwitch.isChecked
        val langModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(LangSharedViewModel::class.java)
        langModel.setIsTranslate(settingsView.settingsItemViewTranslate.aSwitch.isChecked)
    }

    private fun onWebInfoResult(activityResult: ActivityResult) {

    }

    private fun initSharedModels() {
        // Any exception from the lookup or the observe call is swallowed; in that case no language
        // observer is registered and langModel may stay uninitialized.
        try {
            langModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(LangSharedViewModel::class.java)
            // When a value has already been set, LiveData delivers it as soon as this activity
            // becomes active, so a previously chosen language is applied on entry.
            langModel.getLang().observe(this) { langModel: LangModel? ->
                translateWithModel(langModel)
            }
        } catch (expected: Exception) {

        }
    }

    private fun initUI() {
        // Inflated with no parent, so the root view becomes the content view as it stands.
        val view: View = View.inflate(baseContext, R.layout.settings_activity_layout, null)

        // settingsView must be assigned before the calls below, since all of them dereference it;
        // createHandlers runs last because it sets the wheel index and listeners on the views just
        // found.
        settingsView = view.findViewById(R.id.settingsView)
        setContentView(view)

        updateLang()
        updateItemsVisibility()
        createHandlers()
    }

    private fun logout() {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(R.string.vy_khotitie_vyiti_iz_sushchiestvuiushchiegho_akkaunta)
            .setPositiveButton(R.string.vyiti,::onLogoutConfirmed)
            .setNegativeButton(R.string.otmiena, ::onLogoutCancelled)
            .create()
        dialog.show()
        // AlertDialog buttons only exist once the dialog has been shown, so the restyling has to
        // follow show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.colorPrimary))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.minichat_stop_color))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.white_ripple_effect)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.white_ripple_effect)
    }

    private fun logoutAndDeleteProfile() {
        val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setMessage(R.string.udalit_etot_akkaunt)
            .setPositiveButton(R.string.Delete, ::onDeleteConfirmed)
            .setNegativeButton(R.string.otmiena, null)
            .create()
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(resources.getColor(R.color.colorPrimary))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.minichat_stop_color))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.white_ripple_effect)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.white_ripple_effect)
    }

    /**
     * Unlike logout, this does not close the screen; it shows a spinner and waits for the
     * completion value handled by the observer in createHandlers.
     */
    private fun onDeleteConfirmed(dialogInterface: DialogInterface, i: Int) {
        val logoutAndDeleteProfileModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(LogoutAndDeleteProfileSharedViewModel::class.java)
        logoutAndDeleteProfileModel.setLogoutAndDeleteProfile(true);
        settingsView.settingsItemViewDelete.setSpinnerVisible(true)
    }

    /**
     * The logout request is posted and the screen closes at once, without waiting for any result.
     */
    private fun onLogoutConfirmed(dialogInterface: DialogInterface, i: Int) {
        val logoutModel = ViewModelProvider(VideoChatInteractor.shared().viewModelStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(LogoutSharedViewModel::class.java)
        logoutModel.setLogout(true)
        overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_from_right_out)
        finish()
    }

    private fun onLogoutCancelled(dialogInterface: DialogInterface, i: Int) {
    }

    private fun pushPrivacy() {
        // Called before each web page is pushed.
        DeveloperModeUtils.INSTANCE.reset()
        val info = WebInfoModel()
        // requestPage chooses which page WebInfoActivity loads; the model travels as an intent
        // extra under the key "webInfo".
        info.requestPage = "privacy"
        info.headerTtitle = getString(R.string.privacy_policy)
        val intent = Intent(this, WebInfoActivity::class.java)
        intent.putExtra("webInfo", info)
        launch.launch(intent)
        // Called right after launch so that this animation applies to the transition into the new
        // activity.
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    private fun pushRules() {
        DeveloperModeUtils.INSTANCE.reset()
        val info = WebInfoModel()
        // Same flow as pushPrivacy, with the "rules" page and its own title.
        info.requestPage = "rules"
        info.headerTtitle = getString(R.string.chat_rules)
        val intent = Intent(this, WebInfoActivity::class.java)
        intent.putExtra("webInfo", info)
        launch.launch(intent)
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    private fun pushUserAgreement() {
        DeveloperModeUtils.INSTANCE.reset()
        val info = WebInfoModel()
        // Same flow as pushPrivacy, with the "terms" page and its own title.
        info.requestPage = "terms"
        info.headerTtitle = getString(R.string.user_agreement)
        val intent = Intent(this, WebInfoActivity::class.java)
        intent.putExtra("webInfo", info)
        launch.launch(intent)
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out)
    }

    /**
     * A null model skips the locale change, but the texts are refreshed in every case.
     */
    private fun translateWithModel(langModel: LangModel?) {
        if (langModel != null) {
            updateLocale(langModel)
        }
        updateLang()
    }

    private fun updateItemsVisibility() {
        // When getVideoChatDataStr returns null, both account rows are set to GONE, which also
        // removes the space they take in the layout.
        if (VideoChatData.getVideoChatDataStr() != null) {
            settingsView.settingsItemViewDelete.visibility = View.VISIBLE
            settingsView.settingsItemViewLogout.visibility = View.VISIBLE
        } else {
            settingsView.settingsItemViewDelete.visibility = View.GONE
            settingsView.settingsItemViewLogout.visibility = View.GONE
        }
    }

    private fun updateLang() {
        settingsView.updateTexts()
    }

    /**
     * Applies the locale to the activity context, whereas the wheel handler applies it to
     * baseContext.
     */
    private fun updateLocale(langModel: LangModel?) {
        if (langModel != null) {
            LocaleManager.shared().updateLocale(this, langModel.langCode)
        }
    }

    private fun updateView() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        backAction()
    }

    /**
     * Rebuilding the UI inflates fresh views for the new configuration, reassigns settingsView,
     * and reattaches every handler to the new rows.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        initUI()

        updateView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The stored language is applied before any view is inflated, so the first texts come out
        // in that language.
        LocaleManager.shared().updateSelectedLang(baseContext)

        initUI()
        updateLang()
        updateView()
        // Must follow initUI, because the observer's first delivery calls updateLang, which needs
        // settingsView.
        initSharedModels()

        updateLang()

        setSwipeBackEnable(true)
    }

    /**
     * The toolbar home button closes the screen the same way the back button does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                backAction()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the texts on every return to this screen, for example after coming back from a
        // web info page.
        updateLang()
    }
}
