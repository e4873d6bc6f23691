/*
 * Opens the web info screen with a WebInfoModel extra, against the local AppServer, while the
 * interactor's language is zh_CN. It checks the header title, that the WebView got the rules page
 * requested in that language with the app name filled in, and that the page is shown again on a
 * configuration change. The language is put back to English afterwards.
 */
package mini.video.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.AppServer;
import com.lanritia.VideoChatInteractor;
import com.model.webInfoModel.WebInfoModel;
import com.ui.minichat.views.WebInfoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(AppTestRunner.class)
public class WebInfoActivityTest {
    @After
    public void backToEnglish() {
        VideoChatInteractor.Companion.shared().updateLang("en");
    }

    @Test
    public void showsTheServersPageInTheChosenLanguage() throws Exception {
        AppServer.start(RuntimeEnvironment.getApplication());
        // Set before the activity is built so the page request uses it. The page reports the
        // requested code in data-requested, which is checked as lower-case zh_cn.
        VideoChatInteractor.Companion.shared().updateLang("zh_CN");
        WebInfoModel info = new WebInfoModel();
        info.requestPage = "rules";
        info.headerTtitle = "Chat rules";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebInfoActivity.class).putExtra("webInfo", info);
        WebInfoActivity activity = Robolectric.buildActivity(WebInfoActivity.class, intent).setup().get();
        WebInfoView view = activity.findViewById(R.id.webInfoView);
        // The header shows the model's headerTtitle as given.
        assertEquals("Chat rules", view.headerView.getHeaderTextView().getText().toString());

        ShadowWebView web = shadowOf(view.webView);
        // The page arrives asynchronously, so this waits until loadDataWithBaseURL has been called
        // at least once.
        AppServer.await(() -> web.getLastLoadDataWithBaseURL() != null);
        String page = web.getLastLoadDataWithBaseURL().data;
        String appName = activity.getString(R.string.app_name);
        assertTrue(page, page.contains("data-requested=\"zh_cn\""));
        assertTrue(page, page.contains("<h1>" + appName + " rules</h1>"));
        // No placeholder may survive; it must be replaced by the app_name string.
        assertFalse(page.contains("{APP_NAME}"));
        activity.onConfigurationChanged(activity.getResources().getConfiguration()); // the cached page again
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h1>" + appName + " rules</h1>"));
        // The spinner is hidden once the page is loaded.
        assertEquals(View.GONE, view.spinner.getVisibility());
    }
}
