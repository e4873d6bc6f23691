/*
 * Builds the language picker screen from a themed layout and copies the repository's loaded
 * languages into a grid. The grid's column count depends on device type and orientation. Taps on
 * grid items go to whatever LangViewInterface the host assigns. The header and settings-row texts
 * are refilled from string resources on creation and after each configuration change.
 */
package com.ui.minichat.views

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvitra.locale.LocaleManager
import com.model.uimodels.LangModel
import com.ui.minichat.renderers.SettingsItemView
import com.utils.StringUtils

import adapters.LanguageAdapter

import mini.video.chat.R

import repositories.LanguageRepository

class LanguageView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    private lateinit var mainView:View
    private lateinit var langList:ArrayList<LangModel>
    lateinit var bottomCollapseView:BottomCollapseView
    var langViewInteface:LangViewInterface?=null
    private lateinit var listView: RecyclerView
    lateinit var headerTextView:TextView
    interface LangViewInterface{
        fun itemClicked(langModel:LangModel?)
    }
    init {
        removeAllViews()
        val selectedContext:Context = ContextThemeWrapper(context,R.style.SplashTheme)
        mainView = inflate(selectedContext, R.layout.language_fragment_layout, null)
        val headerView:HeaderView = mainView.findViewById(R.id.headerView)
        bottomCollapseView = mainView.findViewById(R.id.include2)
        headerTextView = headerView.headerTextView
        addView(mainView)
        listView = mainView.findViewById(R.id.langRecyclerView)
        // The list is copied, so later changes to the repository list do not alter the adapter's
        // data.
        langList = ArrayList(LanguageRepository.shared.loadedLang)
        val orientation = resources.configuration.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        headerTextView.visibility = if (isLandscape) View.INVISIBLE else View.VISIBLE
        // Tablets always get 3 columns; phones get 3 in landscape and 2 in portrait, so a portrait
        // phone shows two languages per row.
        if(context.resources.getBoolean(R.bool.isTablet)){
            setupGrid(3)
        } else {
            if(isLandscape){
                setupGrid(3)
            } else {
                setupGrid(2)
            }
        }
        refreshTexts()
    }
    fun setupGrid(itemsInGrid:Int) {
        // With an empty list, no adapter or layout manager is set and the list stays blank.
        if(langList.size > 0){
            listView.adapter = LanguageAdapter(langList,
                    object :LanguageAdapter.ItemClickListener{
                        override fun onItemClick(item: LangModel?) {
                            // The listener is read at tap time, so a host may assign
                            // langViewInteface after construction; with none set, taps are
                            // ignored.
                            if(langViewInteface!=null){
                                langViewInteface?.itemClicked(item)
                            }
                        }
                    })
            listView.setHasFixedSize(true)
            listView.layoutManager = GridLayoutManager(context, itemsInGrid)
        }
    }
    fun refreshTexts(){
        headerTextView.text = StringUtils.capFirstLetter(context.getString(R.string.Settings))
        val settingsItemView:SettingsItemView = mainView.findViewById(R.id.langSettingsItemView)
        // The settings row shows the current language's display name beneath the fixed prompt.
        val locale = LocaleManager.shared().currentLang
        settingsItemView.secondaryTextView.text = locale.langDisplayName
        settingsItemView.primaryTextView.setText(R.string.Select_your_language)
    }
    /**
     * Re-reading strings here picks up a changed locale without rebuilding the view; the grid
     * column count is not recomputed.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshTexts()
    }
}
