/*
 * Drives the add-question screen under Robolectric and checks the rows it writes, reading them
 * back through mpostools on the same database. The first test saves a question and two answers,
 * checks the per-material count toasts and the exported copy, then deletes material 4's other
 * questions and taps through a quiz until that material comes up. The other tests cover the clear
 * button, text stored as typed in Unit and Sequence, and the failure toast after the Answers table
 * is dropped.
 */
package com.pelmevan.misbrilliant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddQTest {
    /**
     * These are compared exactly against toast text, trailing space included.
     */
    private static final String SAVED = "تم حفظ البيانات ";
    private static final String FAILED = "حدث خطاء اثناء الحفظ ";
    private final Application app = RuntimeEnvironment.getApplication();
    private final mpostools tools = new mpostools();
    private AddQ screen;

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String field(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private int count(String sql) {
        // returnnumber gives back a boxed number for the query's single value, and intValue turns
        // it into an int for assertEquals.
        return tools.returnnumber(app, sql).intValue();
    }

    @Test
    public void savedQuestionAndAnswersAreQuizzedCountedAndExported() throws Exception {
        screen = Robolectric.buildActivity(AddQ.class).setup().get();
        type(R.id.txtMaterialNo, "4");
        type(R.id.txtUnit, "2");
        type(R.id.txtQuestion, "ناتج 5 + 5 يساوي:");
        type(R.id.txtQuestionNo, "7");
        screen.findViewById(R.id.butsaveq).performClick();
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());

        type(R.id.txtAnswer, "10");
        type(R.id.txtAnswerType, "1");
        screen.findViewById(R.id.butans).performClick();
        // Each saved answer advances the sequence field by one and clears the answer and type
        // fields, so the second answer is saved with Sequence 2.
        assertEquals("2", field(R.id.txtSequence));
        assertEquals("", field(R.id.txtAnswer));
        assertEquals("", field(R.id.txtAnswerType));
        type(R.id.txtAnswer, "55");
        type(R.id.txtAnswerType, "0");
        screen.findViewById(R.id.butans).performClick();
        assertEquals("3", field(R.id.txtSequence));
        // The question row carries the typed numbers, and its answers are found through the same
        // MaterialNo and QuestionNo pair.
        assertEquals(1, count("select count(*) from Questions where MaterialNo=4 and QuestionNo=7 and Unit=2"));
        assertEquals(2, count("select count(*) from Answers where MaterialNo=4 and QuestionNo=7 and Sequence in (1, 2)"));

        screen.findViewById(R.id.butcount).performClick();
        String questions = "";
        String answerCounts = "";
        // Materials 5 and 6 have no seeded questions and do not appear. Material 4 now has 7
        // questions (6 seeded plus 1) and 20 answers (18 seeded plus 2). Every other material has
        // 6 and 18.
        for (int m : new int[]{1, 2, 3, 4, 7, 8, 9}) {
            questions += " المادة: " + m + " العدد-س: " + (m == 4 ? 7 : 6);
            answerCounts += " المادة: " + m + " العدد-ج: " + (m == 4 ? 20 : 18);
        }
        // The question-count toast is no longer the latest one, so it is checked with showedToast.
        // The answer-count toast comes after it.
        assertTrue(ShadowToast.showedToast(questions));
        assertEquals(answerCounts, ShadowToast.getTextOfLatestToast());
        // By this point an export has run, so the copy must already hold both new answers.
        File exported = new File(Environment.getExternalStorageDirectory(), "MISFILES/" + DatabaseHelper.DB_NAME);
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(exported.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = copy.rawQuery("select count(*) from Answers where MaterialNo=4 and QuestionNo=7", null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        c.close();
        copy.close();

        // With the other questions of material 4 used up, a quiz shows the new one with its answers.
        tools.execSQL(app, "DELETE FROM Questions where MaterialNo=4 and QuestionNo<7");
        testActivity quiz = Robolectric.buildActivity(testActivity.class).setup().get();
        // Tapping the first answer moves the quiz to another question. The loop stops once the
        // subject tag reads "4". It gives up after 29 taps, so a quiz that never reaches material
        // 4 fails the assertion below instead of looping forever.
        for (int shown = 1; shown < 30 && !quiz.subjectView.getTag().equals("4"); shown++) {
            ((LinearLayout) quiz.findViewById(R.id.layoutanswers)).getChildAt(0).performClick();
        }
        assertEquals("ناتج 5 + 5 يساوي:", quiz.questionView.getText().toString());
        LinearLayout answers = quiz.findViewById(R.id.layoutanswers);
        // Only two answers were saved for question 7, so exactly two are shown. Tag "1" marks
        // "10", the right answer, and "0" marks the other.
        assertEquals(2, answers.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView answer = (TextView) answers.getChildAt(i);
            assertEquals(answer.getText().equals("10") ? "1" : "0", answer.getTag());
        }
    }

    @Test
    public void clearButtonEmptiesTheQuestionFields() {
        screen = Robolectric.buildActivity(AddQ.class).setup().get();
        type(R.id.txtQuestion, "q");
        type(R.id.txtQuestionNo, "3");
        type(R.id.txtAnswer, "a");
        // butadd is the button that clears the fields. It empties the question, number and answer
        // fields.
        screen.findViewById(R.id.butadd).performClick();
        assertEquals("", field(R.id.txtQuestion));
        assertEquals("", field(R.id.txtQuestionNo));
        assertEquals("", field(R.id.txtAnswer));
    }

    @Test
    public void unitAndSequenceAreTakenAsTypedAndAFailedInsertShowsTheError() {
        screen = Robolectric.buildActivity(AddQ.class).setup().get();
        type(R.id.txtMaterialNo, "1");
        // A unit that is not a number, "1-2", still saves and is read back as the same text.
        type(R.id.txtUnit, "1-2");
        type(R.id.txtQuestion, "q");
        screen.findViewById(R.id.butsaveq).performClick();
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        assertEquals("1-2", tools.returnvalue(app, "select Unit from Questions where Question='q'"));

        // A sequence that is not a number is saved and left as it is.
        type(R.id.txtSequence, "");
        type(R.id.txtAnswer, "a");
        screen.findViewById(R.id.butans).performClick();
        assertEquals(1, count("select count(*) from Answers where Answer='a'"));
        assertEquals("", field(R.id.txtAnswer));

        // Dropping Answers makes the next answer insert fail. The screen must then show the
        // failure toast rather than crash.
        tools.execSQL(app, "DROP TABLE Answers");
        type(R.id.txtAnswer, "b");
        screen.findViewById(R.id.butans).performClick();
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }
}
