/*
 * Shows the splash layout without a title bar for about two seconds on a background thread, then
 * starts MainActivity and closes itself.
 */
package com.evvaro.hob;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class SplashActivity extends AppCompatActivity {
    /**
     * While true the wait loop keeps counting; setting it false ends the loop at the next 100 ms
     * check.
     */
    protected boolean active = true;
    /**
     * Wait length in milliseconds.
     */
    protected int splashTime = 2000;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.slpash_activity);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // thread for displaying the SplashScreen
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Sleeps in 100 ms steps so a change to active is seen within one step; with
                    // splashTime 2000 the loop runs 20 times.
                    while (active && (waited < splashTime)) {
                        sleep(100);
                        if (active) {
                            waited += 100;
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                } finally {
                    // Back during the wait has already finished the splash; then nothing opens.
                    if (!isFinishing()) {
                        // Runs in finally, so an interrupted sleep still opens MainActivity;
                        // finish() removes the splash from the back stack.
                        Intent int1 = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(int1);
                        finish();
                    }
                }
            }
        };
        splashThread.start();

    }

}
