/*
 * Shows a privacy policy text from the app's assets one page at a time, choosing the file by the
 * language saved in the SDK config. onCreate loads the file and splits it into lines. Once the
 * window gains focus, the page height in lines is measured and the first page is shown, and the
 * arrow buttons then move the visible range back and forward through changeText. The enter button
 * closes the activity.
 */
package com.cybenia.user.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.Utils;
import com.cybenia.sdk.GameSdkImpl;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends Activity {

    /**
     * Inclusive index range of the lines on screen; onWindowFocusChanged treats endLine 0 as no
     * page shown yet.
     */
    private int endLine;
    private int startLine;
    private String[] privacyPolicy;
    private Button enterBt;
    private TextView privacyPolicyTxt;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Page step in lines, measured from the text view's height; 0 until the first focus change.
     */
    private int maxLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.ResUtil.getResId(this, "layout", "google_privacy_policy"));
        initView();
        // The pattern splits on LF and CRLF line ends alike.
        privacyPolicy = readAssetText(getLocalLanguageTxt()).split("\\r?\\n");
    }

    private String getLocalLanguageTxt() {
        // The saved language defaults to "en"; any code not listed below selects
        // privacy_policy.txt.
        String language = Utils.ConfigUtil.readConfigFromFile(GameSdkImpl.getInstance().mApplicationContext, Utils.ConfigUtil.LANGUAGE, "en");
        switch (language) {
            case "en":
                return "privacy_policy_en.txt";
            case "vi-vn":
                return "privacy_policy_vivn.txt";
            case  "zh":
                return "privacy_policy_zh.txt";
            case  "ru":
                return "privacy_policy_ru.txt";
            default:
                return "privacy_policy.txt";
        }
    }

    private void initView() {
        enterBt = findViewById(viewId("ald_privacy_policy_enter"));
        privacyPolicyTxt = findViewById(viewId("ald_privacy_policy_txt"));
        leftArrow = findViewById(viewId("ald_privacy_policy_left_arrow"));
        rightArrow = findViewById(viewId("ald_privacy_policy_right_arrow"));
        enterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeText(false);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeText(true);
            }
        });
    }

    private void changeText(boolean isRight) {
        if (!isRight) {
            // Going back moves start one page earlier, clamped at 0, and puts end one page after
            // it. E.g. with maxLine 10, start 20 gives 10..20 and start 5 gives 0..10. The first
            // call, with both bounds at 0, gives 0..10.
            startLine = Math.max(startLine - maxLine, 0);
            endLine = Math.max(startLine + maxLine, maxLine);
        } else {
            // Going forward stops once either bound has reached the last line; otherwise the new
            // page begins at the old endLine.
            if (endLine >= privacyPolicy.length - 1 || startLine >= privacyPolicy.length - 1)
                return;
            startLine = endLine;
            endLine = startLine + maxLine;
        }

        StringBuilder sb = new StringBuilder();
        // Lines from startLine to endLine are joined inclusively, stopping at the array end, with
        // a separator between lines. E.g. with 25 lines and maxLine 10 the pages read 0..10,
        // 10..20, then 20..24, after which forward returns early because endLine 30 is at least
        // 24.
        for (int i = startLine; i <= endLine; i++) {
            if(i > privacyPolicy.length -1)
                break;

            sb.append(privacyPolicy[i]);

            if(i >= endLine)
                break;

            sb.append(System.lineSeparator());

        }
        privacyPolicyTxt.setText(sb.toString());
    }

    private int viewId(String id) {
        return Utils.ResUtil.getResId(this, "id", id);
    }


    private String readAssetText(String inName) {

        InputStream is = null;
        try {
            is = getApplicationContext().getResources().getAssets().open(inName);
            // The asset is read in one read call into a buffer sized by available() and decoded
            // with the platform default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer);
        } catch (IOException e) {
           e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On failure the empty string is returned, which splits into a single empty line, so the
        // page shows nothing.
        return "";
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The text view only has a height after layout, so the page size is computed here rather
        // than in onCreate. The division is integer, e.g. 500 px / 48 px gives 10. Only the first
        // page is shown here; later focus changes keep the page the reader is on.
        maxLine = (int) Math.ceil(Math.ceil(privacyPolicyTxt.getHeight() / privacyPolicyTxt.getLineHeight()));
        if (endLine == 0) {
            changeText(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
