/*
 * Checks sign-in by QR code for a signed-in user. Each test first calls camera, which draws the
 * given text as a QR image, saves it as a PNG in a temporary folder and puts its path in the
 * "zhalan.camera" system property. Only then is the scan screen built. A code with the "x;" prefix
 * leads to the meeting screen and a stored check-in, while an unknown code or text without that
 * prefix shows a toast and opens nothing.
 */
package com.alvara.zhalan.synthesize;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;
import com.alvara.zhalan.stubserver.Store;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingSignInTest extends ServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestServer.signIn("13800000002");
    }

    @Test
    public void aScannedMeetingCodeChecksTheUserInAndShowsTheMeeting() throws Exception {
        // camera runs before buildActivity so the property already points at this picture when the
        // scan screen starts.
        camera("x;SHYK0601");
        SignInScanActivity scan = Robolectric.buildActivity(SignInScanActivity.class).setup().get();
        // The check-in answer arrives asynchronously, so the test polls; peekNextStartedActivity
        // leaves the intent queued for getNextStartedActivity to take.
        TestServer.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent next = shadowOf(scan).getNextStartedActivity();
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, next).setup().get();
        assertEquals("三会一课专题组织生活会", ((TextView) meeting.findViewById(R.id.activity_meeting_tittle)).getText().toString());
        // A checkins row pairing meeting_id 2 with user_id 2 must exist after the scan.
        assertNotNull(db.first("checkins", c -> Store.num(c, "meeting_id") == 2 && Store.num(c, "user_id") == 2));
    }

    @Test
    public void anUnknownCodeGetsTheServersMessageAndOtherTextIsRefused() throws Exception {
        camera("x;NO-SUCH-CODE");
        SignInScanActivity scan = Robolectric.buildActivity(SignInScanActivity.class).setup().get();
        // The toast text comes from the server's reply, so the test waits for it rather than
        // asserting at once.
        TestServer.waitFor(() -> "签到码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(scan).getNextStartedActivity());

        // The same code without the "x;" prefix is refused with a different message.
        camera("SHYK0601");
        SignInScanActivity other = Robolectric.buildActivity(SignInScanActivity.class).setup().get();
        TestServer.waitFor(() -> "不是签到二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /** Puts a QR code with that text in front of the camera stand-in. */
    private void camera(String text) throws Exception {
        // The matrix is 240 by 240, and each set bit becomes a black pixel below.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File picture = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 does not change the decoded code.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("zhalan.camera", picture.getPath());
    }
}
