/*
 * Tests the picture puzzle through its exposed fields. quslistdata holds the shown row, txtcselect
 * the twelve letter tiles, txtcanswer the twelve answer slots, tileInSlot the tile that fills each
 * slot, and plainAnswer the answer without marks. The tests spell words by tapping free tiles,
 * then check slot and tile backgrounds, the result dialog, the RendQues qstaus column, the reset
 * when fewer than two rows are unanswered, a twelve-letter answer, and the sound flag. The flag is
 * static and shared by every test, so @After turns it back on.
 */
package com.pelmevan.misbrilliant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final mpostools tools = new mpostools();
    private rendcharActivity puzzle;

    @After
    public void soundOn() {
        MPOSStatic.soundEnabled = true;
    }

    private int count(String sql) {
        return tools.returnnumber(app, sql).intValue();
    }

    private String shownNo() {
        return puzzle.quslistdata.get(0).getqustno();
    }

    /** Taps, for each letter of the word, a free tile that holds it. */
    private void spell(String word) {
        for (char letter : word.toCharArray()) {
            for (TextView tile : puzzle.txtcselect) {
                // Only enabled tiles count, so a letter that appears twice uses two different
                // tiles. A letter with no free tile is skipped without error.
                if (tile.isEnabled() && tile.getText().toString().equals("" + letter)) {
                    tile.performClick();
                    break;
                }
            }
        }
    }

    private int background(View view) {
        // getCreatedFromResId gives the drawable resource the background was built from, so
        // background states are compared by resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void rightWordOpensTheResultAndItsButtonMarksTheRowAndLoadsTheNextPicture() {
        // The bare letters of each seeded answer, without the vowel marks the seed data stores.
        Map<String, String> words = new HashMap<>();
        words.put("sun", "شمس");
        words.put("apple", "تفاحة");
        words.put("tree", "شجرة");
        puzzle = Robolectric.buildActivity(rendcharActivity.class).setup().get();
        // In the puzzle, getMaterialName returns the imag column, the name of the picture's raw
        // resource.
        String imag = puzzle.quslistdata.get(0).getMaterialName();
        String word = words.get(imag);
        ImageView picture = puzzle.findViewById(R.id.imgv);
        assertEquals(app.getResources().getIdentifier(imag, "raw", app.getPackageName()),
                shadowOf(picture.getDrawable()).getCreatedFromResId());
        // A positive width shows that the image actually decoded, not just that a drawable was
        // set.
        assertTrue(picture.getDrawable().getIntrinsicWidth() > 0);
        assertEquals(tools.returnvalue(app, "select Question from RendQues where imag='" + imag + "'"),
                ((TextView) puzzle.findViewById(R.id.txtqust)).getText().toString());
        // The marks are stripped: the slots take the bare letters, and the tiles hold them among fillers.
        assertEquals(word, puzzle.plainAnswer);
        String tiles = "";
        // There are always twelve tiles and twelve slots, and slots past the word's length must be
        // GONE.
        for (int i = 0; i < 12; i++) {
            tiles += puzzle.txtcselect[i].getText();
            assertEquals(i < word.length() ? View.VISIBLE : View.GONE, puzzle.txtcanswer[i].getVisibility());
        }
        // Every letter of the word must be among the tiles. Filler letters take the remaining
        // tiles.
        for (char letter : word.toCharArray()) {
            assertTrue(tiles.indexOf(letter) >= 0);
        }

        String answeredNo = shownNo();
        spell(word);
        for (int i = 0; i < word.length(); i++) {
            // A complete right word turns each of its slots to my_custom_background4.
            assertEquals(R.drawable.my_custom_background4, background(puzzle.txtcanswer[i]));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(word, ((TextView) dialog.findViewById(R.id.txtcresult)).getText().toString());
        // The negative button is the one that moves on. Idling runs whatever it posted to the main
        // looper before the database is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", tools.returnvalue(app, "select qstaus from RendQues where no=" + answeredNo));
        assertTrue(!shownNo().equals(answeredNo));
        // The board is cleared for the new picture: the first slot is empty and the first tile is
        // enabled again.
        assertEquals("", puzzle.txtcanswer[0].getText().toString());
        assertTrue(puzzle.txtcselect[0].isEnabled());
    }

    @Test
    public void wrongWordTurnsTheSlotsWrongAndATappedSlotGivesItsTileBack() {
        puzzle = Robolectric.buildActivity(rendcharActivity.class).setup().get();
        String word = puzzle.plainAnswer;
        // Reversed, each seeded answer differs from itself, so this spells a wrong word of the
        // right length.
        spell(new StringBuilder(word).reverse().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        // A full wrong word opens no dialog and turns the slots to my_custom_background3.
        assertEquals(R.drawable.my_custom_background3, background(puzzle.txtcanswer[0]));
        // tileInSlot[1] is the index of the tile that filled slot 1. A used tile is disabled and
        // drawn with my_custom_background2.
        int tile = puzzle.tileInSlot[1];
        assertTrue(!puzzle.txtcselect[tile].isEnabled());
        assertEquals(R.drawable.my_custom_background2, background(puzzle.txtcselect[tile]));

        // Tapping a filled slot empties it and re-enables its tile. The remaining slots go from
        // the wrong look back to my_custom_background.
        puzzle.txtcanswer[1].performClick();
        assertEquals("", puzzle.txtcanswer[1].getText().toString());
        assertTrue(puzzle.txtcselect[tile].isEnabled());
        assertEquals(R.drawable.my_custom_background4, background(puzzle.txtcselect[tile]));
        assertEquals(R.drawable.my_custom_background, background(puzzle.txtcanswer[0]));
        // The next tap fills the freed slot.
        puzzle.txtcselect[tile].performClick();
        assertEquals(puzzle.txtcselect[tile].getText(), puzzle.txtcanswer[1].getText());
    }

    @Test
    public void fewerThanTwoUnansweredRowsResetsThemAll() {
        // Only the sun row is left unanswered, which is fewer than two, so opening the screen sets
        // all three rows back to 'false'.
        tools.execSQL(app, "UPDATE RendQues SET qstaus='true' where imag<>'sun'");
        puzzle = Robolectric.buildActivity(rendcharActivity.class).setup().get();
        assertEquals(3, count("select count(*) from RendQues where qstaus='false'"));

        tools.execSQL(app, "UPDATE RendQues SET qstaus='true' where imag='tree'");
        // newq loads another picture. Two unanswered rows are enough, so nothing resets and the
        // answered tree row is not chosen.
        puzzle.newq();
        assertEquals(2, count("select count(*) from RendQues where qstaus='false'"));
        assertTrue(!puzzle.quslistdata.get(0).getMaterialName().equals("tree"));
    }

    @Test
    public void aTwelveLetterAnswerFillsAllTwelveSlots() {
        // Every row gets the same twelve-letter answer, the most the twelve slots can hold, so
        // whichever picture comes up fills slot 11 last.
        tools.execSQL(app, "UPDATE RendQues SET Answer='وبالمستشفيات'");
        puzzle = Robolectric.buildActivity(rendcharActivity.class).setup().get();
        spell("وبالمستشفيات");
        assertEquals("ت", puzzle.txtcanswer[11].getText().toString());
        assertEquals("وبالمستشفيات", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtcresult)).getText().toString());
    }

    @Test
    public void tapsPlayTheirSoundOnlyWhileSoundIsOn() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports default info, so the shadow players can prepare and start.
        // The create listener records each player in the order it is made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        puzzle = Robolectric.buildActivity(rendcharActivity.class).setup().get();

        puzzle.txtcselect[0].performClick();
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // A sound that has played to its end gives its player back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        MPOSStatic.soundEnabled = false;
        // With the flag off, neither the tile tap nor playsound creates a player, so the list
        // stays at one.
        puzzle.txtcselect[1].performClick();
        // The quiz's own player keeps to the same flag.
        new testActivity().playsound(app, R.raw.right);
        assertEquals(1, players.size());
        MPOSStatic.soundEnabled = true;
        // playsound is called on an instance made with new, outside any activity lifecycle, and
        // passed the application context. With the flag back on it creates the second player and
        // starts it.
        new testActivity().playsound(app, R.raw.right);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }
}
