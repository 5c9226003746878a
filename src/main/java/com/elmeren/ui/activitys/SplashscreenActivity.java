/*
 * Shows the splash layout for two seconds, fades it out, then opens one of three screens and
 * finishes. onCreate builds the fade-out animation and a delayed runnable that starts it. The
 * animation's end listener makes the routing choice. A version string stored under "run" in the
 * default preferences decides whether the guide is shown. The "is_sign_in" flag in the
 * "sina_token" preferences then chooses between home and sign-in.
 */
package com.elmeren.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.utils.Preferences;

public class SplashscreenActivity extends BaseActivity {
    private Animation endAnimation;
    private Runnable endAnimationRunnable;
    private Handler endAnimationHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        endAnimation = AnimationUtils.loadAnimation(SplashscreenActivity.this,
                R.anim.fade_out);
        // Keeps the layout at its faded end state so it does not flash back before the next screen
        // appears.
        endAnimation.setFillAfter(true);
        endAnimationHandler = new Handler();
        endAnimationRunnable = new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.splashlayout).startAnimation(endAnimation);
            }
        };
        endAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String versionNow = Preferences.getVersionName(getApplicationContext());
                // With no "run" key yet, the default "0.0" is compared, so a first launch goes to
                // the guide unless the current version string is also "0.0".
                String versionFrom = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("run","0.0");

                if(versionFrom.equals(versionNow)){
                    SharedPreferences preferences = getSharedPreferences("sina_token", Context.MODE_PRIVATE);
                    boolean isSignIn = preferences.getBoolean("is_sign_in",false);
                    if(isSignIn){
                        HomeActivity.launch(SplashscreenActivity.this);
                    }else{
                        startActivity(new Intent(getApplicationContext(), SignInActivity.class));
                    }
                }else{//第一次运行，进入引导页
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Storing the current version makes the next launch of the same version skip
                    // the guide; commit writes before returning, so the value is saved before
                    // finish runs.
                    preferences.edit().putString("run",versionNow).commit();
                    Intent intent = new Intent(getApplicationContext(),GuideActivity.class);
                    startActivity(intent);
                }

                // Every branch finishes the splash, so Back does not return to it.
                finish();
            }
        });
        // Clearing any pending copy first leaves at most one fade scheduled on this handler.
        endAnimationHandler.removeCallbacks(endAnimationRunnable);
        endAnimationHandler.postDelayed(endAnimationRunnable, 2000);
    }

}
