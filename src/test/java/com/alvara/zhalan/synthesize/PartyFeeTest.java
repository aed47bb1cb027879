/*
 * Checks the party fee screen, which is rebuilt for each test in setUp. Entering an income of 4000
 * and pressing the button leads to a dialog reading "党费：40.00", one percent of that income. The
 * rules link then starts PartyFeeRuleActivity. Pressing the button with the field empty shows a
 * toast and never opens a dialog.
 */
package com.alvara.zhalan.synthesize;

import android.app.AlertDialog;
import android.widget.EditText;

import com.alvara.zhalan.R;
import com.alvara.zhalan.ServerTest;
import com.alvara.zhalan.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartyFeeTest extends ServerTest {
    private PartyFeeActivity fee;

    @Before
    public void setUp() {
        fee = Robolectric.buildActivity(PartyFeeActivity.class).setup().get();
    }

    @Test
    public void anIncomeGivesTheFeeByTheRateTableAndTheRulesOpen() throws Exception {
        ((EditText) fee.findViewById(R.id.activity_party_fee_et)).setText("4000");
        fee.findViewById(R.id.activity_party_fee_btn).performClick();
        // The result dialog appears only once the reply is in, so the test polls before reading
        // the latest dialog.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("党费：40.00", shadowOf(result).getMessage().toString());

        fee.findViewById(R.id.activity_party_fee_rule).performClick();
        assertEquals(PartyFeeRuleActivity.class.getName(), shadowOf(fee).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyIncomeIsRefused() {
        // Nothing is typed here, so the field keeps its empty layout value.
        fee.findViewById(R.id.activity_party_fee_btn).performClick();
        assertEquals("请填写工资", ShadowToast.getTextOfLatestToast());
        // The toast is asserted straight after the click, so the empty check happens before any
        // request and no dialog is left behind.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
