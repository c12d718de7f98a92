/*
 * Test screen that opens whatever URL is typed into a text field in WebViewActivity.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;

public class TestWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_web);

        final EditText editText = findViewById(R.id.edit_test);
        Button btnJumpTo = findViewById(R.id.btn_test);
        btnJumpTo.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Empty input is ignored; any other text is passed as typed, with no trimming or
                // URL check.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    WebViewActivity.start(TestWebViewActivity.this, editText.getText().toString());
                }
            }
        });
    }
}
