/*
 * The layout is set before wiring, because findViewById finds the buttons only after it. Each of
 * the four buttons then starts its own screen with an explicit Intent.
 */
package com.pelmevan.misbrilliant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Main menu: opens the quiz, the picture puzzle, the textbooks and the add-question screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        opens(R.id.butquiz, testActivity.class);
        opens(R.id.butpuzzle, rendcharActivity.class);
        opens(R.id.butbooks, Books.class);
        opens(R.id.butaddq, AddQ.class);
    }

    /**
     * Each call creates its own listener that captures one screen class. If the layout lacks the
     * id, findViewById returns null and the call throws. The Intent uses the application context
     * only to name the target, while startActivity is the activity's own method, so no new-task
     * flag is needed.
     */
    private void opens(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }
}
