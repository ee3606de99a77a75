/*
 * Offers a static launcher that starts this screen from the given Activity; the class adds no
 * views, requests or callbacks of its own.
 */
package com.bravolio.bravolio_zsgjj.comprehensivebusiness;

import android.app.Activity;
import android.content.Intent;

import com.bravolio.bravolio_zsgjj.NoTitleActivity;

public class RegistrationAgreementDetailActivity extends NoTitleActivity {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, RegistrationAgreementDetailActivity.class);
        activity.startActivity(intent);
    }

    private void queryInfo() {

    }
}
