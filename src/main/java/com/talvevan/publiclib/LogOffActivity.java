/*
 * Shows the account-deletion contract from the intent's "url" above a row of two buttons. The
 * activity finishes with RESULT_OK on agree and RESULT_CANCELED on cancel, so the caller decides
 * from the result code alone.
 */
package com.talvevan.publiclib;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 账号注销协议界面：同意返回RESULT_OK，取消返回RESULT_CANCELED
 */
public class LogOffActivity extends BaseDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyWebView is used so the contract page gets JavaScript and DOM storage.
        WebView contract = new MyWebView(this);
        contract.loadUrl(getIntent().getStringExtra("url"));

        Button agree = new Button(this);
        agree.setText("同意注销");
        agree.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        LinearLayout buttons = new LinearLayout(this);
        // Cancel is added first, so it sits left of agree; the tests find it at index 0 and agree
        // at index 1.
        buttons.addView(cancel);
        buttons.addView(agree);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The contract takes the height the buttons leave.
        root.addView(contract, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Without layout params the row keeps its wrapped height at the bottom.
        root.addView(buttons);
        setContentView(root);
    }
}
