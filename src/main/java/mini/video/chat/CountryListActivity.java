/*
 * Shows a country picker and returns the chosen CountryModel to the caller with RESULT_OK. A tap
 * marks the country, pushes its code to the front of the preferred list, trims the list, saves it
 * as JSON and finishes. A long tap either advances a developer-mode step or resets it. The view is
 * rebuilt and its handlers are attached again on create and after every configuration change.
 */
package mini.video.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.lanritia.DeveloperModeUtils;
import com.lanritia.VideoChatInteractor;
import com.syvitra.SharedPreferencesManager;
import com.syvitra.locale.LocaleManager;
import com.model.uimodels.countryModel.CountryModel;
import com.ui.minichat.views.CountryView;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import app.ui.listeners.CountryClickListener;
import app.ui.lists.CountryList;

public final class CountryListActivity extends BaseActivity {
    /**
     * Set by initUI; reading it earlier throws the uninitialized-property exception used below.
     */
    private CountryView countryView;

    private final void backAction() {
        finish();
    }

    private final void createHandlers() {
        // Marks the country already selected in the shared interactor before any tap happens.
        CountryList.markSelectedCountry(VideoChatInteractor.Companion.shared().selectedCountry.countryCode);
        CountryView countryView = this.countryView;
        if (countryView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("countryView");
            throw null;
        }
        // Kind 0 of BaseClickListener routes the back button to onCountryHeaderBack, which
        // finishes the activity.
        countryView.getHeaderView().getBackButton().setOnClickListener(new BaseClickListener(this, 0));
        CountryView countryView2 = this.countryView;
        if (countryView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("countryView");
            throw null;
        }
        countryView2.countryClickListener = new CountryClickListener() {
            @Override
            public void itemClicked(CountryModel countryModel) {
                String str;
                CountryList.markSelectedCountry(countryModel != null ? countryModel.countryCode : null);
                if (countryModel != null) {
                    str = countryModel.countryCode;
                } else {
                    str = null;
                }
                Context baseContext = CountryListActivity.this.getBaseContext();
                // Codes "ZZ" and empty are not recorded. Any other code is inserted at index 0
                // without removing an earlier copy. E.g. picking FR with [DE, US] gives [FR, DE,
                // US], and picking DE gives [DE, DE, US], before trimPreferredCountries runs.
                if (!Objects.equals(str, "ZZ") && !Objects.equals(str, "")) {
                    CountryList.preferredCountryCodes.add(0, str);
                    CountryList.trimPreferredCountries();
                    String json = new Gson().toJson(CountryList.preferredCountryCodes);
                    // Saving is skipped when the base context is null, even though the list in
                    // memory has already changed.
                    if (baseContext != null) {
                        new SharedPreferencesManager(baseContext).storeFastCountryCodes(json);
                    }
                }
                Intent intent = new Intent();
                // The extra holds the whole model under the key countryCode, not just the code
                // string.
                intent.putExtra("countryCode", countryModel);
                CountryListActivity.this.setResult(RESULT_OK, intent);
                CountryListActivity.this.finish();
            }

            public void onLongItemClick(CountryModel countryModel) {
                String str;
                if (countryModel != null) {
                    str = countryModel.countryCode;
                } else {
                    str = null;
                }
                DeveloperModeUtils developerModeUtils = DeveloperModeUtils.INSTANCE;
                // A long tap on the code from getDeveloperCountryCode advances a step; a long tap
                // on any other code resets, so the sequence restarts.
                if (Objects.equals(str, developerModeUtils.getDeveloperCountryCode())) {
                    developerModeUtils.stepToDeveloperModeByContry();
                } else {
                    developerModeUtils.reset();
                }
            }
        };
    }

    public static void onCountryHeaderBack(CountryListActivity countryListActivity, View view) {
        countryListActivity.finish();
    }

    private final void initUI() {
        // Inflated with no parent; setContentView must run before createHandlers, which reads
        // countryView.
        View view = View.inflate(getBaseContext(), R.layout.country_activity, null);
        View findViewById = view.findViewById(R.id.countryView);
        this.countryView = (CountryView) findViewById;
        setContentView(view);
        createHandlers();
    }

    private final void updateLocale() {
        LocaleManager.shared().updateLocale(this, VideoChatInteractor.Companion.shared().translationStateModel.getTranslateFrom());
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds a new view for the new configuration and attaches handlers to it, since the old
        // view's listeners do not carry over.
        initUI();
        // Runs after the saved-locale update in super, using the translateFrom language.
        updateLocale();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initUI();
        // Enabled after the content is set, because wrapping moves the decor's first child into
        // the panel.
        setSwipeBackEnable(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like back.
        if (item.getItemId() == android.R.id.home) {
            backAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
