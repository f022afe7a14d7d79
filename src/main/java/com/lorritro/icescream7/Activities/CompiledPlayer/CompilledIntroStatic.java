/*
 * Shows a static intro layout for 1.5 seconds, then opens CompilledPermisions and finishes itself.
 * Like the player, it first hides the action bar home controls and the navigation bar.
 */
package com.lorritro.icescream7.Activities.CompiledPlayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorritro.icescream7.R;

public class CompilledIntroStatic extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        } catch (Exception | Error e){e.printStackTrace();}

        try{
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } catch (Exception | Error e){e.printStackTrace();}

        setContentView(R.layout.activity_compilled_intro_static);

        // The Handler is bound to this thread's looper. The runnable is never removed, so it fires
        // after 1500 ms even if the user has left the intro.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // This method will be executed once the timer is over

                openCompilledPermisions();

            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishing right after startActivity keeps the intro out of the back stack, so back never
     * returns to it.
     */
    private void openCompilledPermisions(){
        Intent intent = new Intent(this, CompilledPermisions.class);
        startActivity(intent);
        destroyActivity();
    }

    private void destroyActivity(){
        finish();
    }
}
