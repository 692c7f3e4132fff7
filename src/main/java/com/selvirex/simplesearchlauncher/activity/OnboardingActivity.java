package com.selvirex.simplesearchlauncher.activity;

import android.app.Activity;

/**
 * Activity for the first-run introduction.
 */
public class OnboardingActivity extends Activity {
}
