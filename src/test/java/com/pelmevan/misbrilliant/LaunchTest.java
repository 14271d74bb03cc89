/*
 * Checks start-up and the main menu. The manifest's launcher intent must open StartActivity, which
 * starts the main menu after exactly three seconds and finishes. A second test taps the menu
 * buttons in layout order and checks that each one starts its own screen. The buttons helper
 * collects Buttons depth first, which is what keeps the list in the same order as the expected
 * screens.
 */
package com.pelmevan.misbrilliant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the manifest's launcher as Android does, waits out the splash, and prints the screen reached. */
    @Test
    public void launcherOpensMainMenuAfterThreeSeconds() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelmevan.misbrilliant");
        // The activity class is loaded from the intent's component name, so the test follows
        // whatever the manifest marks as the launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(StartActivity.class, splash.getClass());

        // At 2900 ms nothing has started yet, and 100 ms more reaches 3000 ms.
        // peekNextStartedActivity leaves the intent queued, while getNextStartedActivity removes
        // it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also be finishing, or it would remain under the menu.
        assertTrue(splash.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // This test prints rather than asserts, so the title and every button label show up in the
        // test output.
        System.out.println("Screen: " + main.getClass().getSimpleName() + " \"" + main.getTitle() + "\"");
        for (Button button : buttons(main.getWindow().getDecorView())) {
            System.out.println("  [" + button.getText() + "]");
        }
    }

    @Test
    public void mainMenuButtonsOpenEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Searching from android.R.id.content covers only the inflated layout, not the decor's own
        // views, and exactly four buttons are expected there.
        List<Button> buttons = buttons(main.findViewById(android.R.id.content));
        Class<?>[] screens = {testActivity.class, rendcharActivity.class, Books.class, AddQ.class};
        assertEquals(screens.length, buttons.size());
        for (int i = 0; i < screens.length; i++) {
            buttons.get(i).performClick();
            // getNextStartedActivity removes each intent it returns, so every click is matched
            // with its own intent.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Walks the tree depth first in child order. A Button's children are not searched, and any
     * other leaf view adds nothing.
     */
    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
