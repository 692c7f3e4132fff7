package com.selvirex.simplesearchlauncher.activity;

import android.app.Activity;

/**
 * Activity that shows a card on its own.
 */
public class CardActivity extends Activity {
}
