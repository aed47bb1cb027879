/*
 * Builds the portal screen under Robolectric and checks that its WebView was pointed at the test
 * server's base URL followed by "portal", with TestServer.start() used here only to read that base
 * URL.
 */
package com.alvara.zhalan.synthesize;

import android.webkit.WebView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityPortalTest extends ServerTest {
    @Test
    public void thePortalLoadsTheSiteItsSettingNames() {
        HulunBeirActivity portal = Robolectric.buildActivity(HulunBeirActivity.class).setup().get();
        WebView web = portal.findViewById(R.id.activity_questionnaire_wv);
        // The shadow records the address handed to the WebView, so the check needs no page to
        // render.
        assertEquals(TestServer.start().url() + "portal", shadowOf(web).getLastLoadedUrl());
    }
}
