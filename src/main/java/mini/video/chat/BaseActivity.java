/*
 * Base activity that, on create, lets the window draw edge to edge when safe-area padding is on,
 * allows cutout drawing, and applies the saved locale. It can also wrap its content in a
 * SlidePanel for swipe-to-finish. setSwipeBackEnable stores the requested state and, above API
 * level N, either locks or unlocks an existing panel or builds one on the first enable.
 * checkIfNeedSwipeBack keeps the panel locked in landscape and restores the stored request in
 * portrait, and it runs again after each configuration change.
 */
package mini.video.chat;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.WindowCompat;

import com.syvitra.locale.LocaleManager;
import com.utils.DeviceInfoUtil;
import com.utils.VersionChecker;
import com.utils.WindowUtils;

import app.slider.SlideConfig;
import app.slider.SlideInterface;
import app.slider.SlideListener;
import app.sliderlisteners.PanelSlideHandler;
import app.sliderview.SlidePanel;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until a panel is built or one is set from outside; every lock toggle is skipped while
     * it is null.
     */
    private SlideInterface slidrInterface;
    /**
     * The last requested state, which is reapplied whenever the device is in portrait.
     */
    private boolean swipeBackEnabled;

    private final void checkIfNeedSwipeBack() {
        boolean isLandscape;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // Without a panel there is nothing to lock, so orientation is ignored.
        if (this.slidrInterface != null) {
            if (isLandscape) {
                enableSwipeBack(false);
            } else {
                enableSwipeBack(this.swipeBackEnabled);
            }
        }
    }

    private final void enableSwipeBack(final boolean enabled) {
        if (!enabled) {
            SlideInterface slideInterface = this.slidrInterface;
            if (slideInterface != null) {
                final SlidePanel panel = slideInterface.getPanel();
                // Any drag in progress is cancelled before the lock flag changes; the enabling
                // branch below does the same.
                panel.dragController.cancel();
                panel.locked = true;
                return;
            }
            return;
        }
        SlideInterface slideInterface = this.slidrInterface;
        if (slideInterface != null) {
            final SlidePanel panel = slideInterface.getPanel();
            panel.dragController.cancel();
            panel.locked = false;
        }
    }

    private final void initSwipeBackFinish() {
        SlideConfig config = new SlideConfig();
        config.position = 1;
        config.sensitivity = 1.0f;
        config.scrimColor = Color.BLACK;
        config.scrimStartAlpha = 0.8f;
        config.scrimEndAlpha = 0.0f;
        config.velocityThreshold = 2400.0f;
        config.distanceThreshold = 0.25f;
        config.edgeOnly = false;
        config.edgeSize = 0.18f;
        // All the listener's callbacks are empty; sliding is handled by the PanelSlideHandler
        // attached below.
        SlideListener listener = new SlideListener() {
            @Override
            public void onSlideChange(float f) {
            }

            @Override
            public boolean onSlideClosed() {
                return false;
            }

            @Override
            public void onSlideOpened() {
            }

            @Override
            public void onSlideStateChanged(int i) {
            }
        };
        config.listener = listener;
        // Wrap the window content in a slidable panel so the activity can be swiped away.
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        View childAt = viewGroup.getChildAt(0);
        // A View has one parent at a time, so the content is detached from the decor before the
        // panel adopts it. The panel then takes index 0, where the content was.
        viewGroup.removeViewAt(0);
        SlidePanel panel = new SlidePanel(this, childAt, config);
        // Fixed ids mark the panel and the wrapped content in the view hierarchy.
        panel.setId(R.id.slidable_panel);
        childAt.setId(R.id.slidable_content);
        panel.addView(childAt);
        viewGroup.addView(panel, 0);
        panel.setOnPanelSlideListener(new PanelSlideHandler(this, config));
        // Storing the interface makes later setSwipeBackEnable calls toggle this panel instead of
        // wrapping the content again.
        this.slidrInterface = panel.getDefaultInterface();
        // Applies orientation at once, so a panel built in landscape starts locked.
        checkIfNeedSwipeBack();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so this slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_from_right_in, R.anim.slide_from_right_out);
    }

    public final ContextThemeWrapper getContextWrapper() {
        // Each call returns a new wrapper themed with AppTheme_NoActionBar.
        return new ContextThemeWrapper(this, R.style.AppTheme_NoActionBar);
    }

    /**
     * Changing the interface changes which panel later toggles act on; with null, the next enable
     * builds a new panel.
     */
    public final void setSlidrInterface(SlideInterface slideInterface) {
        this.slidrInterface = slideInterface;
    }

    public final void setSwipeBackEnable(boolean isEnabled) {
        this.swipeBackEnabled = isEnabled;
        // At or below API N (24), only the flag is stored; no panel is built or toggled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (this.slidrInterface != null) {
                enableSwipeBack(isEnabled);
            } else if (isEnabled) {
                initSwipeBackFinish();
            }
        }
    }

    public final void makeFullScreen(View view) {
        // A null view is ignored; the same holds in returnNavBarScreen.
        if (view != null) {
            WindowUtils windowUtils = WindowUtils.INSTANCE;
            Window window = getWindow();
            windowUtils.hideSystemUI(window, view);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen parameters and the saved locale are refreshed before the swipe lock is
        // re-evaluated for the new orientation.
        DeviceInfoUtil.updateSreenParametres(this);
        LocaleManager.shared().updateLocaleFromSharedPref(this);
        checkIfNeedSwipeBack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Boolean isApplySafeAreaPadding = VersionChecker.isApplySafeAreaPadding();
        if (isApplySafeAreaPadding.booleanValue()) {
            // The window then draws behind the system bars, and views have to handle the insets
            // themselves.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, content may extend into the display cutout along the short
            // edges.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        LocaleManager.shared().updateLocaleFromSharedPref(this);
    }

    public final void returnNavBarScreen(View view) {
        if (view != null) {
            WindowUtils windowUtils = WindowUtils.INSTANCE;
            Window window = getWindow();
            windowUtils.showSystemUI(window, view);
        }
    }

    /**
     * Empty by default; subclasses may override it.
     */
    public void updateView(Configuration newConfig) {
    }

    public final SlideInterface getSlidrInterface() {
        return this.slidrInterface;
    }
}
