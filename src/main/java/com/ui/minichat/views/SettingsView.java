/*
 * Builds the settings screen: it inflates a themed layout, caches its rows, fills a language wheel
 * from the language list, and sets the switches from shared chat state and remote config.
 * updateTexts sets the labels. onConfigurationChanged reruns updateTexts and then applies tablet
 * or phone padding and card corners. The constructor ends by calling onConfigurationChanged with
 * the locale-updated configuration, so both steps run once at creation. toggleLangWheel opens or
 * closes the wheel by animating the language frame's height, and animState blocks a second toggle
 * while one is running.
 */
package com.ui.minichat.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanritia.DeveloperModeUtils;
import com.lanritia.VideoChatInteractor;
import com.syvitra.locale.LocaleManager;
import com.model.uimodels.LangModel;
import com.services.FirebaseRemoteConfigService;
import com.ui.minichat.renderers.SettingsItemView;
import com.utils.DeviceInfoUtil;
import com.utils.StringUtils;
import com.utils.VersionChecker;
import com.utils.extensions.CardViewExtensionKt;
import com.utils.extensions.IntKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import mini.video.chat.R;

import wheel.WheelPickerAdapter;
import wheel.WheelItem;

import app.ui.lists.LanguageList;

import app.ui.listeners.ToggleFlags;
import app.ui.listeners.SettingsClickListener;
import app.ui.listeners.WindowInsetsDispatcher;

import animators.AnimatorEndListener;

public final class SettingsView extends FrameLayout {
    /**
     * visible holds the wheel's target state, open or closed. enabled is set just before an
     * animation starts, and toggleLangWheel does nothing while it is set.
     */
    public final ToggleFlags animState = new ToggleFlags();
    /**
     * Read directly rather than through a getter. It only receives the window-insets listener when
     * safe-area padding applies.
     */
    public FrameLayout settingsContentView;
    public ConstraintLayout settingsContainerLayout;
    public SettingsItemView settingsItemViewAgreement;
    public SettingsItemView settingsItemViewDelete;
    public SettingsItemView settingsItemViewLanguage;
    public SettingsItemView settingsItemViewLogout;
    public SettingsItemView settingsItemViewTranslate;
    public SettingsItemView settingsItemViewPrivacy;
    public SettingsItemView settingsItemViewRules;
    public SettingsItemView settingsItemViewTest;
    public SettingsItemView settingsItemViewPlanB;
    public MinichatWheelPickerView langWheelView;
    public FrameLayout langFrameContainerLayout;
    public HeaderView headerView;
    public View mainView;

    /**
     * The layout's rows must be found here before any getter is used. All later methods reach the
     * rows through getters that throw if a row was never assigned.
     */
    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The wrapper makes the inflated views resolve theme attributes from SplashTheme rather
        // than the host's theme. Because the root is null, the inflated view gets FrameLayout's
        // default match-parent params when it is added.
        View inflate = View.inflate(new ContextThemeWrapper(getContext(), R.style.SplashTheme), R.layout.settings_fragment_layout, null);
        this.mainView = inflate;
        addView(inflate);

        // A missing id yields null here, and the matching getter later turns that into
        // UninitializedPropertyAccessException with the field's name.
        View findViewById = mainView.findViewById(R.id.langSettingsItemView);
        setSettingsItemViewLanguage((SettingsItemView) findViewById);

        View findViewById2 = mainView.findViewById(R.id.translateSettingsItemView);
        setSettingsItemViewTranslate((SettingsItemView) findViewById2);

        View findViewById3 = mainView.findViewById(R.id.logoutSettingsItemView);
        setSettingsItemViewLogout((SettingsItemView) findViewById3);

        View findViewById4 = mainView.findViewById(R.id.privacy);
        setSettingsItemViewPrivacy((SettingsItemView) findViewById4);

        View findViewById5 = mainView.findViewById(R.id.rules);
        setSettingsItemViewRules((SettingsItemView) findViewById5);

        View findViewById6 = mainView.findViewById(R.id.agreement);
        setSettingsItemViewAgreement((SettingsItemView) findViewById6);

        View findViewById7 = mainView.findViewById(R.id.testRoomSettingsItemView);
        setSettingsItemViewTest((SettingsItemView) findViewById7);

        View findViewById8 = mainView.findViewById(R.id.usePlanBSettingsItemView);
        setSettingsItemViewPlanB((SettingsItemView) findViewById8);

        View findViewById9 = mainView.findViewById(R.id.deleteItem);
        setSettingsItemViewDelete((SettingsItemView) findViewById9);

        // Only the delete row's card gets the red ripple colour.
        getSettingsItemViewDelete().getCardView().setRippleColorResource(R.color.ripple_red_color);

        View findViewById10 = mainView.findViewById(R.id.langFrameContainerLayout);
        setLangFrameContainerLayout((FrameLayout) findViewById10);

        View findViewById11 = this.mainView.findViewById(R.id.settingsContentView);
        this.settingsContentView = (FrameLayout) findViewById11;

        // Developer mode is read once, at construction. The Plan B row copies the test row's
        // visibility, so the two rows are either both shown or both gone.
        this.getSettingsItemViewTest().setVisibility(DeveloperModeUtils.INSTANCE.getDeveloperModeEnabled() ? VISIBLE : GONE);
        this.getSettingsItemViewPlanB().setVisibility(this.getSettingsItemViewTest().getVisibility());

        View findViewById12 = this.mainView.findViewById(R.id.headerView);
        this.setHeaderView((HeaderView) findViewById12);

        View findViewById13 = this.mainView.findViewById(R.id.settingsContainerLayout);
        this.setSettingsContainerLayout((ConstraintLayout) findViewById13);

        View findViewById14 = this.mainView.findViewById(R.id.optionWheelLayout);
        this.setLangWheelView((MinichatWheelPickerView) findViewById14);

        this.getLangWheelView().setHapticFeedbackEnabled(true);

        // The adapter gets one WheelItem per language, holding its code and display name, in list
        // order. The wheel's positions therefore match LanguageList.LANGUAGES.
        WheelPickerAdapter adapter = new WheelPickerAdapter();
        ArrayList<LangModel> languages = LanguageList.LANGUAGES;
        // For a Collection, collectionSizeOrDefault returns its size, so the list is sized
        // exactly. The default of 10 applies only to non-collection iterables.
        ArrayList<WheelItem> wheelItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(languages, 10));
        for (LangModel lang : languages) {
            String langCode = lang.langCode;
            // A language with a null code or display name makes this check throw, naming the
            // field.
            Intrinsics.checkNotNullExpressionValue(langCode, "langCode");
            String langDisplayName = lang.langDisplayName;
            Intrinsics.checkNotNullExpressionValue(langDisplayName, "langDisplayName");
            wheelItems.add(new WheelItem(langCode, langDisplayName));
        }
        adapter.items = wheelItems;
        // The items are filled in before the adapter is attached to the wheel.
        adapter.notifyDataSetChanged();
        this.getLangWheelView().setAdapter(adapter);

        VideoChatInteractor.Companion companion = VideoChatInteractor.Companion;
        // The switches are set once, from the state at construction time. Nothing in this class
        // updates them if that state changes later.
        final boolean requireTranslateMessages = companion.shared().translationStateModel.getRequireTranslateMessages();
        this.getSettingsItemViewTranslate().getASwitch().setChecked(requireTranslateMessages);
        // areEqual is null-safe, so a null room simply leaves the test switch unchecked.
        final boolean isTestRoom = Intrinsics.areEqual(companion.shared().room, "test");
        this.getSettingsItemViewTest().getASwitch().setChecked(isTestRoom);

        this.getSettingsItemViewPlanB().getASwitch().setChecked(FirebaseRemoteConfigService.INSTANCE
                .getFirebaseRemoteConfigModel()
                .getVideochatFeatures()
                .isPlanB());

        // updateTexts runs here and again through onConfigurationChanged at the end of the
        // constructor.
        this.updateTexts();

        Boolean applySafeAreaPadding = VersionChecker.isApplySafeAreaPadding();
        // The insets listener is attached only when the version check asks for safe-area padding.
        // WindowInsetsDispatcher is given this view and the id 1.
        if (applySafeAreaPadding) {
            FrameLayout frameLayout = this.settingsContentView;
            // This throws, naming the field, only if the layout lacked settingsContentView.
            if (frameLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settingsContentView");
                throw null;
            }
            frameLayout.setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(this, 1));
        }

        // The frame around the wheel and the language row each get a SettingsClickListener. The
        // listeners are told apart by the ids 0 and 1.
        this.getLangFrameContainerLayout().setOnClickListener(new SettingsClickListener(this, 0));

        // Set click listener for the language selector
        this.getSettingsItemViewLanguage()
                .getMainView().setOnClickListener(new SettingsClickListener(this, 1));

        // updateLocale returns a Configuration. Passing it here applies the current language's
        // texts and the device-type layout before the view is first shown.
        this.onConfigurationChanged(LocaleManager.shared().updateLocale(getContext()));
    }

    /**
     * Heights are read at call time. Opening animates the frame from the row's height to row plus
     * wheel, and closing reverses that. For example, a 56 px row and a 200 px wheel open from 56
     * to 256 and close from 256 to 56. Before layout, both heights are 0, so nothing visibly
     * moves.
     */
    public final void toggleLangWheel() {
        // Ignores taps while an animation is running, so a run is never reversed halfway.
        if (this.animState.enabled) return;

        int wheelHeight = this.getLangWheelView().getHeight();
        int languageHeight = this.getSettingsItemViewLanguage().getHeight();

        ValueAnimator animator;
        // visible is flipped before animating, so it always holds the target state, not the
        // current one.
        boolean visible = !this.animState.visible;
        this.animState.visible = visible;
        if (visible) {
            animator = ValueAnimator.ofInt(languageHeight, languageHeight + wheelHeight);
        } else {
            animator = ValueAnimator.ofInt(languageHeight + wheelHeight, languageHeight);
        }

        animator.setDuration(200L);
        // Each step sets the language frame's height, which opens or closes the wheel under the row.
        animator.addUpdateListener(animation -> {
            android.view.ViewGroup.LayoutParams params = this.getLangFrameContainerLayout().getLayoutParams();
            params.height = (int) animation.getAnimatedValue();
            this.getLangFrameContainerLayout().setLayoutParams(params);
        });
        // AnimatorEndListener is given this view and the id 4. enabled is set just after, so any
        // call during the 200 ms run returns early.
        animator.addListener(new AnimatorEndListener(this, 4));
        this.animState.enabled = true;
        animator.start();
    }

    /**
     * Row labels come from string resources, with the first letter capitalised, so calling this
     * after a locale change refreshes them. The test and Plan B labels are fixed English text. The
     * rules, agreement and delete rows get no text here. The language row's secondary text shows
     * the current language's display name.
     */
    public final void updateTexts() {
        this.getSettingsItemViewLanguage().getPrimaryTextView()
                .setText(StringUtils.capFirstLetter(getContext().getResources().getString(R.string.Select_your_language)));

        this.getSettingsItemViewTranslate().getPrimaryTextView()
                .setText(StringUtils.capFirstLetter(getContext().getResources().getString(R.string.Translate_messages)));

        this.getSettingsItemViewLogout().getPrimaryTextView()
                .setText(StringUtils.capFirstLetter(getContext().getResources().getString(R.string.vyiti)));

        this.getSettingsItemViewPrivacy().getPrimaryTextView()
                .setText(StringUtils.capFirstLetter(getContext().getResources().getString(R.string.privacy_policy)));

        this.getSettingsItemViewTest().getPrimaryTextView().setText("Test room");

        this.getSettingsItemViewPlanB().getPrimaryTextView().setText("Use old sdp semantic for WebRTC");

        this.getHeaderView().getHeaderTextView().setText(R.string.Settings);

        this.getSettingsItemViewLanguage().getSecondaryTextView().setText(
                LocaleManager.shared().currentLang.langDisplayName
        );

        VideoChatInteractor.Companion companion = VideoChatInteractor.Companion;
        // The translate row is only ever hidden here, never shown again. Once translation is
        // disabled, the row stays gone for the life of this view.
        if (companion.shared().translationStateModel.getDisableTrans()) {
            this.getSettingsItemViewTranslate().setVisibility(View.GONE);
        }
    }

    /**
     * The getters below throw UninitializedPropertyAccessException with the field's name if it was
     * never assigned; the constructor assigns all of them.
     */
    public final HeaderView getHeaderView() {
        HeaderView headerView = this.headerView;
        if (headerView != null) return headerView;
        Intrinsics.throwUninitializedPropertyAccessException("headerView");
        // throwUninitializedPropertyAccessException always throws, so this line never runs; it
        // only satisfies the compiler's need for a return path.
        throw null;
    }

    public final FrameLayout getLangFrameContainerLayout() {
        FrameLayout frameLayout = this.langFrameContainerLayout;
        if (frameLayout != null) return frameLayout;
        Intrinsics.throwUninitializedPropertyAccessException("langFrameContainerLayout");
        throw null;
    }

    public final MinichatWheelPickerView getLangWheelView() {
        MinichatWheelPickerView wheelPickerView = this.langWheelView;
        if (wheelPickerView != null) return wheelPickerView;
        Intrinsics.throwUninitializedPropertyAccessException("langWheelView");
        throw null;
    }

    public final ConstraintLayout getSettingsContainerLayout() {
        ConstraintLayout constraintLayout = this.settingsContainerLayout;
        if (constraintLayout != null) return constraintLayout;
        Intrinsics.throwUninitializedPropertyAccessException("settingsContainerLayout");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewAgreement() {
        SettingsItemView settingsItemView = this.settingsItemViewAgreement;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewAgreement");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewDelete() {
        SettingsItemView settingsItemView = this.settingsItemViewDelete;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewDelete");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewLanguage() {
        SettingsItemView settingsItemView = this.settingsItemViewLanguage;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewLanguage");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewLogout() {
        SettingsItemView settingsItemView = this.settingsItemViewLogout;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewLogout");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewPlanB() {
        SettingsItemView settingsItemView = this.settingsItemViewPlanB;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewPlanB");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewPrivacy() {
        SettingsItemView settingsItemView = this.settingsItemViewPrivacy;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewPrivacy");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewRules() {
        SettingsItemView settingsItemView = this.settingsItemViewRules;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewRules");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewTest() {
        SettingsItemView settingsItemView = this.settingsItemViewTest;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewTest");
        throw null;
    }

    public final SettingsItemView getSettingsItemViewTranslate() {
        SettingsItemView settingsItemView = this.settingsItemViewTranslate;
        if (settingsItemView != null) return settingsItemView;
        Intrinsics.throwUninitializedPropertyAccessException("settingsItemViewTranslate");
        throw null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateTexts();

        // Check if device is tablet
        boolean isTablet = DeviceInfoUtil.INSTANCE.isTablet();

        if (isTablet) {
            // Get the current orientation
            boolean isPortrait = this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

            // Convert padding values from resources to pixels
            int tabletTopPadding = (int) getResources().getDimension(R.dimen.tablet_top_padding);
            int tabletHorizontalPadding = (int) getResources().getDimension(R.dimen.tablet_horizontal_padding);

            // In portrait, the top dimension pads left and right and the horizontal dimension pads
            // the top; landscape swaps them. With top 40 and horizontal 100, portrait sets (40,
            // 100, 40, 0) and landscape sets (100, 40, 100, 0). The bottom padding is 0 either
            // way.
            if (isPortrait) {
                this.getSettingsContainerLayout().setPadding(
                        tabletTopPadding,
                        tabletHorizontalPadding,
                        tabletTopPadding,
                        0
                );
            } else {
                this.getSettingsContainerLayout().setPadding(
                        tabletHorizontalPadding,
                        tabletTopPadding,
                        tabletHorizontalPadding,
                        0
                );
            }

            // Get the corner radius value (4dp)
            int radiusValue = 4;
            float cornerRadius = IntKt.getToPx(radiusValue);

            // Update all cards to have rounded corners
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewLanguage().getCardView(), cornerRadius, cornerRadius, 0f, 0f);
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewTranslate().getCardView(), 0f, 0f, cornerRadius, cornerRadius);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewAgreement().getCardView(), cornerRadius, cornerRadius, 0f, 0f);
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewPrivacy().getCardView(), 0f, 0f, cornerRadius, cornerRadius);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewLogout().getCardView(), cornerRadius, cornerRadius, cornerRadius, cornerRadius);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewTest().getCardView(), cornerRadius, cornerRadius, 0f, 0f);
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewPlanB().getCardView(), 0f, 0f, cornerRadius, cornerRadius);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewDelete().getCardView(), cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        } else {
            // Reset to default padding for phones
            this.getSettingsContainerLayout().setPadding(0, IntKt.getToPx(16), 0, IntKt.getToPx(16));

            // Reset corner radius to square corners for all cards
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewLanguage().getCardView(), 0f, 0f, 0f, 0f);
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewTranslate().getCardView(), 0f, 0f, 0f, 0f);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewAgreement().getCardView(), 0f, 0f, 0f, 0f);
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewPrivacy().getCardView(), 0f, 0f, 0f, 0f);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewLogout().getCardView(), 0f, 0f, 0f, 0f);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewTest().getCardView(), 0f, 0f, 0f, 0f);
            CardViewExtensionKt.updateCorners(this.getSettingsItemViewPlanB().getCardView(), 0f, 0f, 0f, 0f);

            CardViewExtensionKt.updateCorners(this.getSettingsItemViewDelete().getCardView(), 0f, 0f, 0f, 0f);
        }
    }

    /**
     * Plain setters. The constructor uses them to store the rows it finds in the inflated layout.
     */
    public final void setHeaderView(HeaderView headerView) {
        this.headerView = headerView;
    }

    public final void setLangFrameContainerLayout(FrameLayout frameLayout) {
        this.langFrameContainerLayout = frameLayout;
    }

    public final void setLangWheelView(MinichatWheelPickerView minichatWheelPickerView) {
        this.langWheelView = minichatWheelPickerView;
    }

    public final void setSettingsContainerLayout(ConstraintLayout constraintLayout) {
        this.settingsContainerLayout = constraintLayout;
    }

    public final void setSettingsItemViewAgreement(SettingsItemView settingsItemView) {
        this.settingsItemViewAgreement = settingsItemView;
    }

    public final void setSettingsItemViewDelete(SettingsItemView settingsItemView) {
        this.settingsItemViewDelete = settingsItemView;
    }

    public final void setSettingsItemViewLanguage(SettingsItemView settingsItemView) {
        this.settingsItemViewLanguage = settingsItemView;
    }

    public final void setSettingsItemViewLogout(SettingsItemView settingsItemView) {
        this.settingsItemViewLogout = settingsItemView;
    }

    public final void setSettingsItemViewPlanB(SettingsItemView settingsItemView) {
        this.settingsItemViewPlanB = settingsItemView;
    }

    public final void setSettingsItemViewPrivacy(SettingsItemView settingsItemView) {
        this.settingsItemViewPrivacy = settingsItemView;
    }

    public final void setSettingsItemViewRules(SettingsItemView settingsItemView) {
        this.settingsItemViewRules = settingsItemView;
    }

    public final void setSettingsItemViewTest(SettingsItemView settingsItemView) {
        this.settingsItemViewTest = settingsItemView;
    }

    public final void setSettingsItemViewTranslate(SettingsItemView settingsItemView) {
        this.settingsItemViewTranslate = settingsItemView;
    }
}
