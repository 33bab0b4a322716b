package com.brarerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brarerio.R;

/**
 * Launcher: the onboarding slides and a button to the login screen.
 */
public class SlidesActivity extends AppCompatActivity {

    ViewPager viewPager;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slides);

        viewPager = findViewById(R.id.slides_viewpager);
        viewPager.setAdapter(new ScreenSlidePagerAdapter(this));

        loginButton = findViewById(R.id.slides_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LOGINPAGE starts the slides again when back is pressed there.
                startActivity(new Intent(SlidesActivity.this, LOGINPAGE.class));
                finish();
            }
        });
    }
}
