/*
 * Decides on each launch whether to show the first-run welcome screen. If the boolean
 * IsFirstRunWelcome in the AppStartFirstActions preferences is true or absent, it shows a text in
 * which the terms and privacy phrases become tappable, underlined links opening HelpActivity. A
 * start button opens SplashActivity and clears the flag through markWelcomeShown. Otherwise, or
 * when onCreate throws, it goes straight to SplashActivity and finishes.
 */
package com.syvinor.studio.icamera.main.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.SplashActivity;
import com.umeng.analytics.MobclickAgent;

public class PrivacyActivity extends AppCompatActivity {

    private TextView privacyText;
    private TextView privacyStartButton;
    /**
     * Built in onCreate and set again on the text view in onResume.
     */
    private SpannableStringBuilder styledText;

    public void onCreate(Bundle bundle) {

        try {
            super.onCreate(bundle);
            float widthPixels = getResources().getDisplayMetrics().widthPixels * 1f;
            // Tall screens get their own layout: 2220x1080 gives 2.06 and picks
            // activity_privacy_s8, while 1920x1080 gives 1.78 and picks activity_privacy.
            if ((getResources().getDisplayMetrics().heightPixels * 1f) / widthPixels> 1.9) {
                setContentView(R.layout.activity_privacy_s8);
            }else{
                setContentView(R.layout.activity_privacy);
            }

            MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            // Automatic activity timing is off; the page is reported instead with onPageStart and
            // onPageEnd in onResume and onPause.
            MobclickAgent.openActivityDurationTrack(false);

            if(getSharedPreferences("AppStartFirstActions", Context.MODE_PRIVATE).getBoolean("IsFirstRunWelcome", true)) {
                privacyText = findViewById(R.id.privacy_text);
                privacyStartButton = findViewById(R.id.privacy_start);
                privacyStartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {

                        Intent intent = new Intent(PrivacyActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.fast_faded_in, 0);
                        // The flag is cleared only on this tap, so leaving the screen any other
                        // way shows it again on the next launch.
                        PrivacyActivity.markWelcomeShown(PrivacyActivity.this);
                    }
                });

                // A missing string resource is caught below, so no links are set up here.
                try {
                    String buttonString1 = getResources().getString(R.string.teams_service_text);
                    String buttonString2 = getResources().getString(R.string.privacy_policy_text);
                    String bigText = getResources().getString(R.string.teams_service_detail);
                    styledText = new SpannableStringBuilder(bigText);

                    // Each phrase must appear verbatim in teams_service_detail. Otherwise indexOf
                    // gives -1, setSpan throws IndexOutOfBoundsException, and the outer catch
                    // sends the user to SplashActivity.
                    int buttonStrStart = bigText.indexOf(buttonString1);
                    int buttonStrEnd = buttonStrStart + buttonString1.length();
                    styledText.setSpan(new ClickableSpan() {
                        @Override
                        public final void onClick(View view) {
                            Intent intent = new Intent(PrivacyActivity.this, HelpActivity.class);
                            intent.putExtra("show_or_hide_title", 101);
                            // 206 makes HelpActivity load the terms page; the privacy link below
                            // passes 205.
                            intent.putExtra("switch_webview_select", 206);
                            startActivity(intent);
                            overridePendingTransition(com.google.android.material.R.anim.design_snackbar_in, 0);
                        }
                    }, buttonStrStart, buttonStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff15f6fe")), buttonStrStart, buttonStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new UnderlineSpan(), buttonStrStart, buttonStrEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    int buttonStrStart2 = bigText.indexOf(buttonString2);
                    int buttonStrEnd2 = buttonStrStart2 + buttonString2.length();
                    styledText.setSpan(new ClickableSpan() {
                        @Override
                        public final void onClick(View view) {
                            Intent intent = new Intent(PrivacyActivity.this, HelpActivity.class);
                            intent.putExtra("show_or_hide_title", 101);
                            intent.putExtra("switch_webview_select", 205);
                            startActivity(intent);
                            overridePendingTransition(com.google.android.material.R.anim.design_snackbar_in, 0);
                        }
                    }, buttonStrStart2, buttonStrEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff15f6fe")), buttonStrStart2, buttonStrEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new UnderlineSpan(), buttonStrStart2, buttonStrEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Without LinkMovementMethod the ClickableSpans would not receive taps.
                    privacyText.setMovementMethod(LinkMovementMethod.getInstance());
                    privacyText.setText(styledText);

                } catch (Resources.NotFoundException e) {

                }
            }else{
                // Not the first run, so the welcome screen is skipped.
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }

            getWindow().setBackgroundDrawable(null);

        } catch (Exception e) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

    }

    /**
     * After this, onCreate skips the welcome screen; apply() writes the change in the background.
     */
    public static void markWelcomeShown(Context context) {
        context.getSharedPreferences("AppStartFirstActions", Context.MODE_PRIVATE).edit().putBoolean("IsFirstRunWelcome", false).apply();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CoolCameraPrivacyActivity");

        // Paths that call finish() in onCreate never reach onResume, so privacyText has already
        // been found whenever this runs.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(styledText);
    }

    /**
     * Ends the page started in onResume under the same name.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CoolCameraPrivacyActivity");
    }
}
