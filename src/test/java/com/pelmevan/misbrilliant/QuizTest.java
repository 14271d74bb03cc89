/*
 * Drives the quiz screen, the result screen and the mpostools database helper under Robolectric,
 * checking what the screens show against rows that the tests read or change in the app's
 * Questions, Materials and Answers tables. The quiz test answers every question by clicking
 * on-screen answers and keeps its own tally per material, so the scores that the quiz passes on
 * can be checked. The draw test marks questions as shown before the quiz starts, so it can see
 * which statuses make a material start afresh. The later tests cover the result screen's buttons
 * and what mpostools returns on no rows and on bad SQL.
 */
package com.pelmevan.misbrilliant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final mpostools tools = new mpostools();

    /**
     * Passes the SQL to returnnumber, which gives a boxed number, and narrows it to an int for
     * assertEquals.
     */
    private int count(String sql) {
        return tools.returnnumber(app, sql).intValue();
    }

    @Test
    public void quizRunsToResultsWithTheScoresItComputed() {
        testActivity quiz = Robolectric.buildActivity(testActivity.class).setup().get();
        TextView subject = quiz.findViewById(R.id.txtsubject);
        LinearLayout answers = quiz.findViewById(R.id.layoutanswers);
        ProgressBar progress = quiz.findViewById(R.id.progressBar);
        // The bar's maximum is the quiz length: the loop below must see exactly 35 distinct
        // questions before results start.
        assertEquals(35, progress.getMax());

        // Indexed by MaterialNo minus one, so it matches the nine-entry resultx array that the
        // quiz sends.
        int[] expected = new int[9];
        Set<String> shown = new HashSet<>();
        Intent result = null;
        // getNextStartedActivity stays null until the quiz launches its next screen, so the loop
        // runs until clicking the last answer opens the results.
        while (result == null) {
            String question = ((TextView) quiz.findViewById(R.id.txtqust)).getText().toString();
            // The subject view's tag carries the current question's MaterialNo, which is used both
            // to look up the name and to index the tally.
            String material = subject.getTag().toString();
            // Set.add returns false for a repeat, so any question drawn twice fails here.
            assertTrue("shown twice: " + question, shown.add(question));
            assertEquals(" المادة: " + tools.returnvalue(app,
                    "select MaterialName from Materials where MaterialNo=" + material), subject.getText().toString());
            assertEquals(3, answers.getChildCount());
            // Progress counts the current question, so on the first question it is 1.
            assertEquals(shown.size(), progress.getProgress());
            // Right answers to every other question, a wrong one to the rest.
            boolean right = shown.size() % 2 == 1;
            for (int i = 0; i < answers.getChildCount(); i++) {
                // Answer views are tagged "1" for right and "0" for wrong; break makes sure only
                // one answer per question is clicked.
                if (answers.getChildAt(i).getTag().equals(right ? "1" : "0")) {
                    answers.getChildAt(i).performClick();
                    break;
                }
            }
            if (right) {
                // A right answer to a material-3 question adds 20 to expected[2]; with right on
                // odd turns, 18 of the 35 answers score.
                expected[Integer.parseInt(material) - 1] += 20;
            }
            result = shadowOf(quiz).getNextStartedActivity();
        }
        assertEquals(35, shown.size());
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertArrayEquals(expected, result.getIntArrayExtra("resultx"));
        // Every question the quiz showed has been marked 'S' in the table by the time the results
        // start.
        assertEquals(35, count("select count(*) from Questions where status='S'"));
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void shownQuestionsAreSkippedUntilTheirMaterialHasFewerThanSixLeft() {
        // The added row is what leaves material 1 with six unused questions once its first
        // question is marked shown.
        tools.execSQL(app, "INSERT INTO Questions (MaterialNo, QuestionNo, Question) VALUES (1, 7, 'q7')");
        tools.execSQL(app, "UPDATE Questions SET status='S' where (MaterialNo=1 and QuestionNo=1) or (MaterialNo=2 and QuestionNo<=3)");
        String skipped = tools.returnvalue(app, "select Question from Questions where MaterialNo=1 and QuestionNo=1");

        testActivity quiz = Robolectric.buildActivity(testActivity.class).setup().get();
        Set<String> drawn = new HashSet<>();
        // One question is on screen and the rest wait in quiz.questions, so together they are the
        // whole drawn set.
        drawn.add(quiz.questionView.getText().toString());
        int drawnOf2 = quiz.subjectView.getTag().equals("2") ? 1 : 0;
        for (QustListData q : quiz.questions) {
            drawn.add(q.getqustname());
            drawnOf2 += q.getMaterialNo().equals("2") ? 1 : 0;
        }
        // Material 1 kept six unused: its shown question stays 'S' and is not drawn.
        assertTrue(!drawn.contains(skipped));
        // No 'I' rows means material 1 was not reset.
        assertEquals(0, count("select count(*) from Questions where MaterialNo=1 and status='I'"));
        // Material 2 had three left: all its questions were marked 'I', so five are drawn.
        assertEquals(0, count("select count(*) from Questions where MaterialNo=2 and status isnull"));
        assertEquals(5, drawnOf2);

        // With every question shown, each material starts afresh.
        tools.execSQL(app, "UPDATE Questions SET status='S'");
        quiz = Robolectric.buildActivity(testActivity.class).setup().get();
        // 34 still waiting plus the one on screen makes the full 35.
        assertEquals(34, quiz.questions.size());
    }

    @Test
    public void resultScreenShowsScoresAndItsButtonsLeadOn() throws Exception {
        // The nine scores add up to 355, which the total field must show.
        Intent intent = new Intent(app, ResultActivity.class).putExtra("resultx", new int[]{20, 40, 60, 80, 0, 0, 100, 20, 35});
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        BooksTest.forgetFileProviderRoots();
        assertEquals("20", ((TextView) result.findViewById(R.id.txtm1)).getText().toString());
        // The fourth score, 80, is not shown; that field holds a fixed text.
        assertEquals("قريبا", ((TextView) result.findViewById(R.id.txtm4)).getText().toString());
        assertEquals("0", ((TextView) result.findViewById(R.id.txtm6)).getText().toString());
        assertEquals("100", ((TextView) result.findViewById(R.id.txtm7)).getText().toString());
        assertEquals("35", ((TextView) result.findViewById(R.id.txtm9)).getText().toString());
        assertEquals("355", ((TextView) result.findViewById(R.id.txtmtotal)).getText().toString());
        // 355 / 700 × 100 in float arithmetic prints as 50.714287.
        assertEquals("50.714287%", ((TextView) result.findViewById(R.id.txtmpr)).getText().toString());

        // The screenshot waits for storage access.
        result.findViewById(R.id.butshare).performClick();
        java.io.File shot = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "misbresult.jpg");
        // The first tap only asks for storage access: the file does not exist yet and nothing has
        // been started.
        String[] storage = shadowOf(result).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage[0]);
        assertTrue(!shot.exists());
        shadowOf(app).grantPermissions(storage);
        // Granting the access and then delivering the result is what makes the activity write the
        // screenshot and open the share chooser.
        result.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(shot.length() > 0);
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a FileProvider content URI for the screenshot, not a file path.
        assertEquals("content://com.pelmevan.misbrilliant.fileProvider/external/misbresult.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Without the read grant, the app picked in the chooser could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Once access is granted, a tap shares at once.
        result.findViewById(R.id.butshare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(result).getNextStartedActivity().getAction());

        result.findViewById(R.id.butmain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        result.findViewById(R.id.butreturn).performClick();
        assertEquals(testActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mpostoolsAnswersOnNoRowsAndOnAnSqlError() {
        // No Questions row has id -1, so this query returns nothing.
        String none = "select QuestionNo,Question,Question,MaterialNo,id from Questions where id=-1";
        assertEquals(0, tools.returnqustlist(app, none).size());
        assertEquals(0, tools.returnqanswerlist(app, "select AnswerType,Answer from Answers where QuestionNo=-1").size());
        assertNull(tools.returnvalue(app, none));
        // On no rows returnnumber gives 1.0, not null or zero.
        assertEquals(1.0, tools.returnnumber(app, none), 0);

        // A missing table makes every query helper fail, and each answers with null.
        String broken = "select nothing from NoSuchTable";
        assertNull(tools.returnqustlist(app, broken));
        assertNull(tools.returnqanswerlist(app, broken));
        assertNull(tools.returnvalue(app, broken));
        assertNull(tools.returnnumber(app, broken));
        assertNull(tools.returndata(app, broken));
        // execSQL reports failure by returning false.
        assertTrue(!tools.execSQL(app, "UPDATE NoSuchTable SET a=1"));
        // exists is false for an empty result and true as soon as any row comes back.
        assertTrue(!tools.exists(app, none));
        assertTrue(tools.exists(app, "select id from Questions"));
    }
}
