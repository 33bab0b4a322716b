/*
 * Shows the about layout and nothing else: onCreate only sets the content view, and no data is
 * loaded or action wired.
 */
package com.brarerio.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brarerio.R;

/**
 * Plain about screen.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
