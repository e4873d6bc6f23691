/*
 * Country picker screen: the constructor merges remembered country codes from shared preferences
 * with the selected, server-reported and login countries, writes the merged list back, and builds
 * a sectioned list from the static CountryList state. setupCountryList tidies the user-country
 * list, then puts a CountryAdapter inside a SectionedAdapter on a grid RecyclerView with one or
 * two columns. Padding follows device type and orientation through updatePadding, rerun on
 * configuration changes, and bottom insets come either from CountryInsetsListener or a fixed
 * header-height padding. Most state lives in static CountryList fields that this view both reads
 * and overwrites.
 */
package com.ui.minichat.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanritia.VideoChatInteractor;
import com.syvitra.SharedPreferencesManager;
import com.model.uimodels.countryModel.CountryModel;
import com.utils.DeviceInfoUtil;
import com.utils.StringUtils;
import com.utils.VersionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import mini.video.chat.R;


import adapter.CountryAdapter;
import adapter.SectionHeader;
import adapter.SectionedAdapter;

import app.ui.lists.CountryList;
import app.ui.lists.ModelTypeToken;

import app.ui.listeners.CountryClickListener;
import app.ui.listeners.CountryInsetsListener;
import app.ui.listeners.CountryViewRef;


public final class CountryView extends FrameLayout {
    public static final int START_INDEX = 0;
    public View mainView;
    /**
     * Copy of CountryList.countries, refreshed in the constructor and again in setupCountryList;
     * later changes to the static list are not seen until then.
     */
    public ArrayList countryList;

    @NotNull
    public ConstraintLayout countryContainerLayout;
    public RecyclerView listView;

    @NotNull
    public HeaderView headerView;

    @Nullable
    public CountryClickListener countryClickListener;

    public CountryView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Clears any children before the single inflated layout is added.
        this.removeAllViews();
        View view = View.inflate(new ContextThemeWrapper(this.getContext(), R.style.SplashTheme), R.layout.country_fragment_layout, null);
        this.mainView = view;

        View headerViewView = view.findViewById(R.id.headerView);
        this.setHeaderView((HeaderView)headerViewView);

        View containerView = view.findViewById(R.id.countryContainerLayout);
        this.setCountryContainerLayout((ConstraintLayout)containerView);

        this.addView(view);

        View recyclerView = view.findViewById(R.id.countryRecyclerView);
        this.listView = (RecyclerView)recyclerView;
        Context prefsContext = this.getContext();

        // Any exception while reading or parsing the stored codes is swallowed, so a malformed
        // value leaves the preferred codes as they were.
        try {
            // An empty default means no codes have been stored yet, which skips parsing.
            String stringCodes = new SharedPreferencesManager(prefsContext).fetchFastCountryCodes("");
            if (stringCodes.length() != 0) {
                // Parses the stored JSON into a list through ModelTypeToken and replaces
                // CountryList.preferredCountryCodes wholesale.
                ArrayList storedCodes = (ArrayList)(new Gson()).fromJson(stringCodes, (new ModelTypeToken()).getType());
                Intrinsics.checkNotNullExpressionValue(storedCodes, "fromJson(...)");
                CountryList.preferredCountryCodes = storedCodes;
                if (!CountryList.preferredCountryCodes.isEmpty()) {
                    CountryList.loadCountries(prefsContext);
                }
            }
        } catch (Exception ignored) {
        }

        // Candidates in order: the chosen country, the country reported by the chat server, and
        // the login country.
        String[] countryCodes = new String[3];
        countryCodes[0] = VideoChatInteractor.Companion.shared().selectedCountry.countryCode;
        countryCodes[1] = VideoChatInteractor.Companion.shared().chatServerUserCountry.countryCode;
        countryCodes[2] = VideoChatInteractor.Companion.shared().loginCountry.countryCode;
        Context storeContext = this.getContext();

        // Each accepted code is inserted at the front, so the last one takes the top slot: with
        // stored [DE] and codes FR, IT, ES the list becomes [ES, IT, FR, DE].
        for (int index = 0; index < 3; ++index) {
            String code = countryCodes[index];
            // Null, empty and ZZ-prefixed codes are skipped; duplicates are not filtered here.
            if (code != null && !code.startsWith("ZZ") && !code.isEmpty()) {
                CountryList.preferredCountryCodes.add(0, countryCodes[index]);
            }
        }

        // The merged list is trimmed and the countries reloaded before it is written back as JSON.
        CountryList.trimPreferredCountries();
        CountryList.loadCountries(storeContext);
        String json = (new Gson()).toJson(CountryList.preferredCountryCodes);
        SharedPreferencesManager manager = new SharedPreferencesManager(storeContext);
        manager.storeFastCountryCodes(json);
        // setupCountryList below reassigns this with a fresh copy.
        this.countryList = new ArrayList(CountryList.countries);
        int i;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            i = 1;
        } else {
            i = 0;
        }

        // Tablets and phones in landscape get two columns; phones in portrait get one.
        if (this.getContext().getResources().getBoolean(R.bool.isTablet)) {
            this.setupCountryList(2);
        } else if (i != 0) {
            this.setupCountryList(2);
        } else {
            this.setupCountryList(1);
        }

        this.getHeaderView().getHeaderTextView().setText(StringUtils.capFirstLetter(this.getContext().getString(R.string.Country)));
        Boolean applySafeAreaPadding = VersionChecker.isApplySafeAreaPadding();
        // With safe-area padding the listener handles insets; otherwise the list gets a fixed
        // bottom padding of one header height, keeping its other padding.
        if (applySafeAreaPadding.booleanValue()) {
            RecyclerView listView = this.listView;
            ViewCompat.setOnApplyWindowInsetsListener(listView, new CountryInsetsListener(this));
        } else {
            View listView = this.listView;
            int paddingLeft = listView.getPaddingLeft();
            int paddingTop = listView.getPaddingTop();
            listView.setPadding(paddingLeft, paddingTop, listView.getPaddingRight(), this.getResources().getDimensionPixelOffset(R.dimen.header_height));
        }

        this.updatePadding();
    }

    /**
     * Builds the list for the given column count: 1 gives a plain list, more than 1 switches the
     * adapter into grid mode.
     */
    public final void setupCountryList(int columns) {
        ArrayList userCountries = CountryList.userCountries;
        // removeIf needs API level 24, so older devices use an iterator and stop after the first
        // match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Iterator iterator = userCountries.iterator();

            // Drop the first entry with an empty country code
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (Intrinsics.areEqual(((CountryModel)next).countryCode, "")) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            // Drop every entry with an empty country code
            userCountries.removeIf(country -> Intrinsics.areEqual(((CountryModel) country).countryCode, ""));
        }

        rebuild:
        {
            // In grid mode an even list gets an empty placeholder entry, unless one is already there
            if (columns > 1 && userCountries.size() % 2 == 0) {
                Iterator iterator = userCountries.iterator();
                while (iterator.hasNext()) {
                    if (Intrinsics.areEqual(((CountryModel)iterator.next()).countryCode, "")) {
                        // Leaving the labelled block also skips rebuildCountryList, so the country
                        // list is not rebuilt in that case.
                        break rebuild;
                    }
                }

                CountryModel model = new CountryModel();
                model.countryCode = "";
                userCountries.add(model);
            }
            CountryList.rebuildCountryList();
        }

        ArrayList allCountries = CountryList.countries;
        this.countryList = new ArrayList(allCountries);
        // With no countries no adapter or layout manager is set, and the list stays as it was.
        if (this.countryList.size() > 0) {
            ArrayList list = this.countryList;
            CountryViewRef viewRef = new CountryViewRef(this);
            CountryAdapter countryAdapter = new CountryAdapter(list, viewRef);
            RecyclerView recyclerView = this.listView;
            recyclerView.setHasFixedSize(true);
            Context layoutContext = this.getContext();
            recyclerView.setLayoutManager(new GridLayoutManager(layoutContext, columns));
            ArrayList arrayList = new ArrayList();
            // Headers mark list positions: the first at index 0, the second at the user-country
            // count plus one, so with 5 user countries its start is 6.
            SectionHeader section1 = new SectionHeader(0);
            arrayList.add(section1);

            ArrayList currentUserCountries = CountryList.userCountries;
            SectionHeader section2 = new SectionHeader(currentUserCountries.size() + 1);
            arrayList.add(section2);

            countryAdapter.setSpanCount(currentUserCountries.size() + 1);
            countryAdapter.setGridMode(columns > 1);
            Context adapterContext = this.getContext();
            SectionedAdapter sectionedAdapter = new SectionedAdapter(adapterContext, recyclerView, countryAdapter);
            SectionHeader[] headers = (SectionHeader[])arrayList.toArray(new SectionHeader[0]);
            SparseArray sections = sectionedAdapter.headers;

            // Old headers are cleared so repeated calls do not stack sections.
            sections.clear();
            // Sorting by start keeps the running offset correct whatever order the headers were
            // added in.
            Arrays.sort(headers, (first, second) -> Integer.compare(first.startPosition, second.startPosition));
            // Each header before a section shifts its flat position by one
            int offset = 0;
            for (SectionHeader header : headers) {
                // Starts 0 and 6 give flat positions 0 and 7, because each earlier header adds one
                // row.
                int flatPos = header.startPosition + offset;
                header.flatPosition = flatPos;
                sections.append(flatPos, header);
                ++offset;
            }

            sectionedAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(sectionedAdapter);
        }
    }

    /**
     * Tablets get container padding that depends on orientation; all other devices get none.
     */
    public final void updatePadding() {
        if (DeviceInfoUtil.INSTANCE.isTablet()) {
            int isLandScape;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandScape = 1;
            } else {
                isLandScape = 0;
            }

            int topPadding = (int)this.getResources().getDimension(R.dimen.tablet_top_padding);
            int horizontalPadding = (int)this.getResources().getDimension(R.dimen.tablet_horizontal_padding);
            // In portrait the dimensions swap roles: the top-padding value pads left and right and
            // the horizontal value pads the top.
            if (isLandScape == 0) {
                this.getCountryContainerLayout().setPadding(topPadding, horizontalPadding, topPadding, 0);
            } else {
                this.getCountryContainerLayout().setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
            }
        } else {
            this.getCountryContainerLayout().setPadding(0, 0, 0, 0);
        }
    }

    public final ConstraintLayout getCountryContainerLayout() {
        ConstraintLayout containerLayout = this.countryContainerLayout;
        if (containerLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("countryContainerLayout");
            throw null;
        }

        return containerLayout;
    }

    public final HeaderView getHeaderView() {
        HeaderView headerViewObj = this.headerView;
        if (headerViewObj == null) {
            Intrinsics.throwUninitializedPropertyAccessException("headerView");
            throw null;
        }

        return headerViewObj;
    }

    /**
     * Reapplies the header text for the new configuration and recomputes padding; the column count
     * set in the constructor stays as it was.
     */
    @Override
    public final void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.getHeaderView().getHeaderTextView().setText(StringUtils.capFirstLetter(this.getContext().getString(R.string.Country)));
        this.updatePadding();
    }

    public final void setCountryContainerLayout(@NotNull ConstraintLayout constraintLayout) {
        this.countryContainerLayout = constraintLayout;
    }

    public final void setHeaderView(@NotNull HeaderView headerView) {
        this.headerView = headerView;
    }
}
