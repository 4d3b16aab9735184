// Stand-in for the Zalo SDK, which no registry serves: its login screen. Started for a result, it hands back at
// once a one-time OAuth code.
package com.zing.zalo.zalosdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class ZaloLoginActivity extends Activity {

    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_ERROR = "error";

    public static Intent getLoginIntent(Context context) {
        return new Intent(context, ZaloLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, UUID.randomUUID().toString()));
        finish();
    }
}
