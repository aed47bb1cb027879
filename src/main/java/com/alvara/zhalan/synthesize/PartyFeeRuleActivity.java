/*
 * Shows the party fee calculation rules as a static layout, with a header title and a back button
 * that closes the screen.
 */
package com.alvara.zhalan.synthesize;

import android.os.Bundle;

import com.alvara.zhalan.R;
import com.alvara.zhalan.base.Base2Activity;
import com.alvara.zhalan.login.LoginActivity;

public class PartyFeeRuleActivity extends Base2Activity {

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rules come entirely from this layout; nothing is loaded at runtime.
        setContentView(R.layout.activity_party_fee_rule);
        initHeader();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        back.setOnClickListener(view -> finish());
        tittle.setText("党费计算规则");
    }
}
