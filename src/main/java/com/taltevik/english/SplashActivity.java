/*
 * Shows a splash layout, colors the status bar on Android 5.0 and later, then opens MainActivity
 * from a background thread after about two seconds.
 */
package com.taltevik.english;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.evvaro.hob.MainActivity;

public class SplashActivity extends AppCompatActivity {


    protected boolean active =true;
    /**
     * Delay in milliseconds, counted in 100 ms steps by the thread below: 2000 means 20 sleeps.
     */
    protected int splashTime =2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.slpash_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar color only takes effect when the window draws the system bar
            // backgrounds, which is why this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this
                    .getResources().getColor(R.color.colorPrimaryDark));
        }
        Thread splashThread = new Thread(){

            @Override
            public void run() {

                try{
                    int waited =0;
                    while(active && waited <splashTime){

                        sleep(100);

                        // waited grows only while active is true; if active turns false, the loop
                        // ends at its next check.
                        if(active)
                            waited +=100;
                    }
                }catch(Exception e)
                {
                    e.toString();
                }finally{
                    // Runs in finally, so MainActivity starts even if sleep is interrupted, unless
                    // Back has already finished the splash.
                    if(!isFinishing()) {
                        Intent int1=new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(int1);
                        SplashActivity.this.finish();
                    }
                }
            }
        };
        splashThread.start();
    }
}
