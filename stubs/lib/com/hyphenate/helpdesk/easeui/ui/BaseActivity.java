/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK kefu-easeui (com.hyphenate, not served here).
 * Base of the chat activities: a plain androidx AppCompatActivity.
 */
package com.hyphenate.helpdesk.easeui.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
