/*
 * Shows a rotating image while a background thread waits about 500 ms, then starts MainActivity
 * and closes the splash. The animation is loaded from R.anim.rotate and attached to the image
 * before the thread starts.
 */
package com.telneria.videotoaudio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telneria.videotoaudio.R;

public class Splash extends Activity {
    Thread splashTread;
    ImageView image_anim;
    Animation rotate_anim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        image_anim = findViewById(R.id.image_anim);
        rotate_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        image_anim.setAnimation(rotate_anim);

        // thread for displaying the SplashScreen

        splashTread = new Thread() {
            @Override
            public void run() {
                try {

                    int waited = 0;
                    // Splash screen pause time
                    while (waited < 500) {

                        sleep(100);
                        waited += 100;
                    }

                    Intent intent = new Intent(Splash.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();


                } catch (InterruptedException e) {
                    // do nothing
                } finally {

                    // The finally block runs on every path, including an interrupted sleep, so the
                    // splash closes even when MainActivity was not started; on the normal path
                    // finish is called a second time here.
                    finish();

                }

            }

        };
        splashTread.start();
    }

}
