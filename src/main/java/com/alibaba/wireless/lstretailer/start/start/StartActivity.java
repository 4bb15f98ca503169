package com.alibaba.wireless.lstretailer.start.start;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.lstretailer.main.MainActivity;

/**
 * The start screen. It has no content of its own (home routing, password detection and the
 * white-page monitor all pass it over): it leads on to the main screen and finishes.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("needShowSplashFirstTime", true);
        startActivity(intent);
        finish();
    }
}
