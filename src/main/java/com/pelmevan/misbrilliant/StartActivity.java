/*
 * Splash screen that shows activity_start, then after 3000 ms starts MainActivity and finishes
 * itself so Back cannot return to the splash. The delayed start is the only scheduled work, and
 * onDestroy removes it if the screen goes away first.
 */
package com.pelmevan.misbrilliant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class StartActivity extends AppCompatActivity {


    /**
     * Created during construction on the main thread, so launchMain later runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable placeholderRunnable =
            new Runnable() {
                @SuppressLint("InlinedApi")
                @Override
                public void run() {

                }
            };

    /**
     * finish() right after startActivity removes the splash from the back stack.
     */
    private final Runnable launchMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private final Runnable emptyRunnable =
            new Runnable() {
                @Override
                public void run() {

                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        handler.postDelayed(launchMain, 3000);


    }


    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends cancels the pending launch.
        handler.removeCallbacks(launchMain);
        super.onDestroy();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The Up (home) item is consumed with no action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
