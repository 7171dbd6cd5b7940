package com.belrovia.core.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the workout player screen. */
public class CustomActivity extends AppCompatActivity {
}
