/*
 * Starts the app as a launcher would and prints a short summary: which activity Splash handed over
 * to, which fragment fills the screen area, the banner view's full class name, and then every text
 * shown in the screen area.
 */
package com.telneria.videotoaudio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telneria.videotoaudio.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app from Splash as the launcher does, and prints what
 * came up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity main = Phone.launch();
        System.out.println("Splash -> " + main.getClass().getSimpleName() + ", screen: "
                + Phone.screen(main).getClass().getSimpleName() + ", banner: "
                + main.findViewById(R.id.adView).getClass().getName());
        print(main.findViewById(R.id.screen_area));
    }

    /**
     * Walks the view tree depth first and prints each TextView's text in brackets, so labels
     * appear in layout order; views that are neither text views nor groups print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
