// Stand-in for the LINE Login SDK, which no registry serves: its login screen. Started for a result with the
// channel id, it hands back at once a one-time authorization code, or an error when no channel id is given.
package com.linecorp.linesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class LineLoginActivity extends Activity {

    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_ERROR = "error";

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineLoginActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CHANNEL_ID))) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR, "no channel id"));
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, UUID.randomUUID().toString()));
        }
        finish();
    }
}
