/*
 * Data-entry screen that writes questions and answers into local tables through mpostools and
 * reports counts per material. The question button inserts a Questions row with the first three
 * columns fixed and eight typed values bound as parameters. The answer button builds an Answers
 * insert from quoted, escaped text. On success it advances the sequence and clears the answer
 * fields so the next answer for the same question can be typed. The count button shows
 * per-material counts from both tables, exports the database through DatabaseHelper and then
 * closes cursors and db.
 */
package com.pelmevan.misbrilliant;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AddQ extends AppCompatActivity {
    /**
     * Shared by every button handler, and closed only at the end of the count handler.
     */
    private mpostools db = new mpostools();

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_q);

        final EditText txtMaterialNo = (EditText) findViewById(R.id.txtMaterialNo);
        final EditText txtUnit= (EditText) findViewById(R.id.txtUnit);
        final EditText txtQuestion = (EditText) findViewById(R.id.txtQuestion);
        final EditText txtQuestionType = (EditText) findViewById(R.id.txtQuestionType);
        final EditText txtQuestionLevel = (EditText) findViewById(R.id.txtQuestionLevel);
        final EditText txtQuestionNo = (EditText) findViewById(R.id.txtQuestionNo);
        final EditText txtQuestionDegree = (EditText) findViewById(R.id.txtQuestionDegree);
        final EditText txtAnsNo = (EditText) findViewById(R.id.txtAnsNo);

        final EditText txtAnswer = (EditText) findViewById(R.id.txtAnswer);
        final EditText txtAnswerType = (EditText) findViewById(R.id.txtAnswerType);
        final EditText txtAnswerValue = (EditText) findViewById(R.id.txtAnswerValue);
        final EditText txtSequence = (EditText) findViewById(R.id.txtSequence);
        // Used only by the count button, to export the database.
        final DatabaseHelper databaseHelper = new DatabaseHelper(this);

        Button butQuestion = (Button) findViewById(R.id.butsaveq);
        butQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The eight ? markers bind in order to the eight trimmed arguments passed
                    // below, so the argument order must follow the column list.
                    String sql = "INSERT INTO Questions " +
                            "(CountryCode,Class,Section,MaterialNo,Unit,Question,QuestionType,QuestionLevel,QuestionNo,QuestionDegree,AnsNo)" +
                            "VALUES " +
                            "('001','\u062B\u0627\u0644\u062B \u062B\u0627\u0646\u0648\u064A','\u0639\u0644\u0645\u064A',?,?,?,?,?,?,?,?)";

                    // execSQL reports success as a boolean. The fields stay filled, so the same
                    // material and question number remain ready for entering answers.
                    if (db.execSQL(getApplicationContext(), sql
                            , txtMaterialNo.getText().toString().trim()
                            , txtUnit.getText().toString().trim()
                            , txtQuestion.getText().toString().trim()
                            , txtQuestionType.getText().toString().trim()
                            , txtQuestionLevel.getText().toString().trim()
                            , txtQuestionNo.getText().toString().trim()
                            , txtQuestionDegree.getText().toString().trim()
                            , txtAnsNo.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext()
                                , "\u062A\u0645 \u062D\u0641\u0638 \u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A "
                                , Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext()
                                , "\u062D\u062F\u062B \u062E\u0637\u0627\u0621 \u0627\u062B\u0646\u0627\u0621 \u0627\u0644\u062D\u0641\u0638 "
                                , Toast.LENGTH_SHORT).show();
                    }

                }catch (SQLException e)
                {

                }

            }
        });

        Button butAnswer = (Button) findViewById(R.id.butans);
        butAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Every value is wrapped in single quotes, so each is stored as a text
                    // literal. escapeSql stops a quote in the input from ending the literal early.
                    // The concatenation order must follow the column list.
                    String sql =
                            "INSERT INTO Answers (MaterialNo,QuestionNo,Sequence,Answer,AnswerType,AnswerValue)" +
                                    "VALUES ('"
                                    + escapeSql(txtMaterialNo.getText().toString().trim()) + "','"
                                    + escapeSql(txtQuestionNo.getText().toString().trim()) + "','"
                                    + escapeSql(txtSequence.getText().toString().trim()) + "','"
                                    + escapeSql(txtAnswer.getText().toString().trim()) + "','"
                                    + escapeSql(txtAnswerType.getText().toString().trim()) + "','"
                                    + escapeSql(txtAnswerValue.getText().toString().trim()) + "'"
                                    + ")";
                    if (db.execSQL(getApplicationContext(), sql)) {
                        Toast.makeText(getApplicationContext()
                                , "\u062A\u0645 \u062D\u0641\u0638 \u0627\u0644\u0628\u064A\u0627\u0646\u0627\u062A "
                                , Toast.LENGTH_SHORT).show();
                        try {
                            // Runs only after a successful insert. For example, a sequence of "3"
                            // becomes "4", so the next answer for the same question gets the next
                            // position.
                            int currentseq = Integer.parseInt(txtSequence.getText().toString().trim()) + 1;
                            txtSequence.setText(currentseq + "");
                        } catch (NumberFormatException e) {
                            // a sequence that is not a number is left for the user to correct
                        }

                        // Material number, question number and sequence are kept so the next
                        // answer attaches to the same question.
                        txtAnswer.setText("");
                        txtAnswerType.setText("");
                        txtAnswerValue.setText("");
                        txtAnswer.requestFocus();
                    } else {
                        Toast.makeText(getApplicationContext()
                                , "\u062D\u062F\u062B \u062E\u0637\u0627\u0621 \u0627\u062B\u0646\u0627\u0621 \u0627\u0644\u062D\u0641\u0638 "
                                , Toast.LENGTH_SHORT).show();
                    }
                }catch (SQLException e)
                {

                }
            }
        });

        Button butadd = (Button) findViewById(R.id.butadd);
        butadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only question and answer text fields are cleared. Material, unit, type, level,
                // degree, answer count and sequence carry over to the next entry.
                txtQuestion.setText("");
                txtQuestionNo.setText("");
                txtAnswer.setText("");
                txtAnswerType.setText("");
                txtAnswerValue.setText("");

                txtMaterialNo.requestFocus();
            }
        });


        Button butcount = (Button) findViewById(R.id.butcount);
        butcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = "";
                // Returns one row per MaterialNo with the number of non-null Question values, as
                // count(column) skips nulls.
                Cursor c = db.returndata(getApplicationContext(), "SELECT  MaterialNo,count(Question)  FROM Questions group by MaterialNo");
                int counter = 0;
                // When the table is empty, result stays empty and an empty toast is shown.
                if(c.getCount() > 0)
                {
                    if (c.moveToFirst())
                    {
                        do
                        {
                            try
                            {
                                counter = counter + 1;
                                // Entries for all materials are joined into one line, each with
                                // the material number and its count.
                                result = result + " \u0627\u0644\u0645\u0627\u062F\u0629: " + c.getString(0) + " \u0627\u0644\u0639\u062F\u062F-\u0633: " + c.getString(1);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } while (c.moveToNext());
                    }
                }
              Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();
                c.close();

                result = "";
                // Same report for Answers, counting non-null Answer values per material.
                Cursor c1 = db.returndata(getApplicationContext(), "SELECT  MaterialNo,count(Answer)  FROM Answers group by MaterialNo");
                counter = 0;
                if(c1.getCount() > 0)
                {
                    if (c1.moveToFirst())
                    {
                        do
                        {
                            try
                            {
                                counter = counter + 1;
                                result = result + " \u0627\u0644\u0645\u0627\u062F\u0629: " + c1.getString(0) + " \u0627\u0644\u0639\u062F\u062F-\u062C: " + c1.getString(1);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        } while (c1.moveToNext());
                    }
                }
                Toast.makeText(getApplicationContext(),result,Toast.LENGTH_LONG).show();

                // The export runs after both queries and before c1 and db are closed.
                databaseHelper.exportDB();

                c1.close();
                db.closedb();
            }
        });



    }
    @Override
    public void onBackPressed() {

        // CLEAR_TOP removes any activities above an existing MainActivity in the task. finish then
        // removes this screen as well.
        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
        finish();
        return;
    }

}
