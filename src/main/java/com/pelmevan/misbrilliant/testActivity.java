/*
 * Runs a multiple-choice quiz over an SQLite question bank through the mpostools helper.
 * loadQuestions draws up to five unseen questions from each of seven materials and shows one; the
 * answer click listener then scores each choice and shows the next question until the list is
 * empty, and showResult hands the per-material scores to ResultActivity. Each question gets status
 * 'S' once shown, so later sessions skip it, and resetUsedUpMaterials sets a material's questions
 * to 'I' when too few unseen ones remain, which makes them selectable again. subjectView's tag
 * carries the current question's MaterialNo, and scoring reads it, so it must still hold the
 * answered question when a click arrives.
 */
package com.pelmevan.misbrilliant;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class testActivity extends AppCompatActivity {

    LinearLayout answersLayout;
    mpostools database = new mpostools();
    TextView firstAnswerView;
    TextView questionView;
    TextView subjectView;
    /**
     * Answers of the current question, rebuilt by loadAnswers each time a question is shown.
     */
    List<AnswerListData> answers;
    /**
     * Questions still to be shown; each shown question is removed, and the quiz ends when the list
     * is empty.
     */
    List<QustListData> questions;
    Random random = new Random(1L);
    /**
     * Text of the current question's answer whose AnswerType is "1"; reset to empty for each
     * question.
     */
    String correctAnswer = "";
    /**
     * Questions shown so far, counting the one on screen; it drives the progress bar.
     */
    int answeredCount = 0;
    int correctCount = 0;
    ProgressBar progressBar;
    int totalMaterials = 0;
    int wrongCount = 0;
    /**
     * Row limit for each per-material query, so seven materials give at most 35 questions.
     */
    int questionsPerMaterial = 5;
    View contentView;
    LayoutInflater inflater;
    /**
     * Score per material, indexed by MaterialNo - 1, so materials 1 to 9 use slots 0 to 8; each
     * correct answer adds 20, so five questions cap a slot at 100.
     */
    int []scores=new int[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        contentView = findViewById(android.R.id.content);

        inflater = LayoutInflater.from(getApplicationContext());
        for (int i=0;i<=8;i++)
        {
          scores[i]=0;
        }

        answersLayout = findViewById(R.id.layoutanswers);
        firstAnswerView = findViewById(R.id.txtanswer0);
        questionView = findViewById(R.id.txtqust);
        subjectView = findViewById(R.id.txtsubject);
        progressBar = findViewById(R.id.progressBar);
        // Must run after the views are looked up, because it writes the first question into them.
        loadQuestions("");
        // totalMaterials is fixed at 7 by loadQuestions, so the maximum is 35.
        progressBar.setMax(totalMaterials*questionsPerMaterial);

    }
    /**
     * Plays the sound only when MPOSStatic.soundEnabled is set, and releases its player when it
     * ends; any exception is printed and swallowed, so a failure never stops the quiz.
     */
    public void playsound(Context context, int resid) {
        MediaPlayer ourSong = null;
        try {

            if (ourSong != null) {
                ourSong.reset();
                ourSong.release();
            }
            try {
                if (ourSong.isPlaying()) {
                    ourSong.stop();
                    ourSong.release();
                }
            } catch (Exception ignored) {
            }
            if (MPOSStatic.soundEnabled) {
                ourSong = MediaPlayer.create(context, resid);
                ourSong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                ourSong.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadQuestions(String materialName) {

        String sel;

        totalMaterials = database.returnnumber(getApplicationContext(), "SELECT count (MaterialNo) FROM Materials").intValue();
       totalMaterials=7;
        List<QustListData> selected = new ArrayList();
        // Runs before the selects, so a material with fewer than six unseen questions is reset
        // first and can supply questions again.
        resetUsedUpMaterials("select MaterialNo,count(case when (status <> 'S' or status isnull or status='' ) then id end) from Questions GROUP by  MaterialNo");

        // The seven queries differ only in MaterialNo (1, 2, 3, 4, 7, 8, 9); each takes rows whose
        // status is not 'S' or is null or empty, in random order, up to questionsPerMaterial rows,
        // and a material with fewer matches adds fewer.
        sel="select QuestionNo,Question,Materials.MaterialName,Questions.MaterialNo,id from Questions left join Materials on  Questions.MaterialNo=Materials.MaterialNo  " +
                "where Questions.MaterialNo='1' and (status <> 'S' or status isnull or status='' )  ORDER BY RANDOM() LIMIT "+questionsPerMaterial;
        selected.addAll(database.returnqustlist(getApplicationContext(), sel));
        sel="select QuestionNo,Question,Materials.MaterialName,Questions.MaterialNo,id from Questions left join Materials on  Questions.MaterialNo=Materials.MaterialNo " +
                " where Questions.MaterialNo='2' and (status <> 'S' or status isnull or status='' ) ORDER BY RANDOM() LIMIT "+questionsPerMaterial;
        selected.addAll(database.returnqustlist(getApplicationContext(), sel ));
        sel="select QuestionNo,Question,Materials.MaterialName,Questions.MaterialNo,id from Questions left join Materials on  Questions.MaterialNo=Materials.MaterialNo " +
                " where Questions.MaterialNo='3' and (status <> 'S' or status isnull or status='' ) ORDER BY RANDOM() LIMIT "+questionsPerMaterial;
        selected.addAll(database.returnqustlist(getApplicationContext(), sel ));
        sel="select QuestionNo,Question,Materials.MaterialName,Questions.MaterialNo,id from Questions left join Materials on  Questions.MaterialNo=Materials.MaterialNo " +
                " where Questions.MaterialNo='4' and (status <> 'S' or status isnull or status='' ) ORDER BY RANDOM() LIMIT "+questionsPerMaterial;
        selected.addAll(database.returnqustlist(getApplicationContext(), sel ));
        sel="select QuestionNo,Question,Materials.MaterialName,Questions.MaterialNo,id from Questions left join Materials on  Questions.MaterialNo=Materials.MaterialNo " +
                " where Questions.MaterialNo='7' and (status <> 'S' or status isnull or status='' ) ORDER BY RANDOM() LIMIT "+questionsPerMaterial;
        selected.addAll(database.returnqustlist(getApplicationContext(), sel ));
        sel="select QuestionNo,Question,Materials.MaterialName,Questions.MaterialNo,id from Questions left join Materials on  Questions.MaterialNo=Materials.MaterialNo " +
                " where Questions.MaterialNo='8' and (status <> 'S' or status isnull or status='' ) ORDER BY RANDOM() LIMIT "+questionsPerMaterial;
        selected.addAll(database.returnqustlist(getApplicationContext(), sel ));
        sel="select QuestionNo,Question,Materials.MaterialName,Questions.MaterialNo,id from Questions left join Materials on  Questions.MaterialNo=Materials.MaterialNo " +
                " where Questions.MaterialNo='9' and (status <> 'S' or status isnull or status='' )  ORDER BY RANDOM() LIMIT "+questionsPerMaterial;
        selected.addAll(database.returnqustlist(getApplicationContext(), sel ));
        questions=selected;


        // Shuffles across materials, since the lists were appended one material after another. At
        // least one question must have been selected, because get(0) is taken unchecked.
        Collections.shuffle(questions);
        questionView.setText(questions.get(0).getqustname());
        subjectView.setText(" المادة: " + questions.get(0).getMaterialName());
        // The tag records the material of the question on screen; updateScore reads it when an
        // answer is clicked.
        subjectView.setTag(questions.get(0).getMaterialNo());
        loadAnswers(questions.get(0).getqustno(), questions.get(0).getMaterialNo());
        answeredCount++;
        // Removing the shown question keeps it from coming back, and the remaining size tells the
        // click listener when to stop.
        QustListData shownQuestion = questions.remove(0);
        progressBar.setProgress(answeredCount);
        try {
            // Marks the question as seen so later sessions' selects skip it; a failure is ignored
            // and the quiz goes on.
            database.execSQL(getApplicationContext(), "UPDATE Questions  SET status = 'S'   where id=" + shownQuestion.getid());
        } catch (Exception ignored) {
        }

    }




     /**
      * Loads one question's answers, keyed by QuestionNo and MaterialNo, shuffles them and builds
      * one clickable TextView per answer in answersLayout.
      */
     private void loadAnswers(String qustno, String materialNo) {
        String sql = "select AnswerType,Answer from Answers  where QuestionNo='" + qustno + "' and MaterialNo='" + materialNo + "'";
        answers = database.returnqanswerlist(getApplicationContext(), sql);
        Collections.shuffle(answers);
        // Clears the previous question's answer rows before the new ones are added.
        answersLayout.removeAllViews();
        correctAnswer = "";
        int i;
        for (i = 0; i <= answers.size()-1  ; i++) {
            TextView txt=new TextView(this);
            txt.setCompoundDrawablesWithIntrinsicBounds(null, null,getApplicationContext().getResources().getDrawable(R.drawable.arrowback), null);
            // Each row copies the layout params of the template answer view from the layout.
            txt.setLayoutParams(firstAnswerView.getLayoutParams());
            txt.setBackgroundResource(R.drawable.my_custom_line);
            // getColor with a Theme exists from API 23 (M); older versions use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                txt.setTextColor(getApplicationContext().getResources().getColor(R.color.answer,getApplicationContext().getTheme()));
            } else {
                txt.setTextColor(getApplicationContext().getResources().getColor(R.color.answer));

            }
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setTextSize(18);
            txt.setText(answers.get(i).getansname());
            // The tag keeps the AnswerType, which the click listener reads to score the choice.
            txt.setTag(answers.get(i).getAnswerType());
            // If several answers have type "1", correctAnswer keeps the last one in shuffled
            // order.
            if (answers.get(i).getAnswerType().equals("1"))
            {
          correctAnswer = answers.get(i).getansname();
            }
            txt.setOnClickListener(txtanswerclick);
            answersLayout.addView(txt);
            answersLayout.postInvalidate();

    }
 }
    /**
     * Shared by all answer rows: scores the clicked answer, then either ends the quiz or shows the
     * next question.
     */
    public View.OnClickListener txtanswerclick
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Concatenation turns the tag into a String; a null tag becomes "null", which scores
            // nothing.
            String answerType = "" + view.getTag();
            // Must come before the next question is set up, because updateScore reads the material
            // from subjectView's tag, which the setup below overwrites.
            updateScore(answerType);

            // An empty list means every drawn question has been answered.
            if (questions.size() < 1) {
                showResult();
            } else {
                Collections.shuffle(questions);
                questionView.setText(questions.get(0).getqustname());
                subjectView.setText(" المادة: " + questions.get(0).getMaterialName());
                subjectView.setTag(questions.get(0).getMaterialNo());
                loadAnswers(questions.get(0).getqustno(), questions.get(0).getMaterialNo());
                answeredCount++;
                QustListData shownQuestion = questions.remove(0);
                progressBar.setProgress(answeredCount);

                try {
                    database.execSQL(getApplicationContext(), "UPDATE Questions  SET status = 'S'   where id=" + shownQuestion.getid());
                } catch (Exception ignored) {
                }


            }
        }
    };
  




    // Marks every material that has fewer than six unused questions with status 'I'.
    public  void resetUsedUpMaterials(String sql) {
        try {
            Cursor mCursor = database.returndata(getApplicationContext(), sql);
            int count = 0;
            if (mCursor != null) {
                if (mCursor.getCount() > 0) {
                    if (mCursor.moveToFirst()) {
                        do {
                            // A row that fails to parse or update is logged and skipped, and the
                            // loop moves on to the next material.
                            try {
                                String materialNo = mCursor.getString(0);
                                 // Column 1 is the per-material count of questions whose status is
                                 // not 'S'. For example, a material with 4 such questions falls
                                 // below 6, and all its rows get 'I', which the selects accept
                                 // again.
                                 int unusedCount=Integer.valueOf(mCursor.getString(1));
                                 if (unusedCount<6)
                                 {
                                database.execSQL(getApplicationContext(), "UPDATE Questions  SET status = 'I'   where MaterialNo='" + materialNo + "'");

                                 }
                                count = count + 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (mCursor.moveToNext());
                    }
                }
               // The cursor is closed before the helper's database is closed.
               mCursor.close();
               database.closedb();
            }
        } catch (SQLException ignored) {
        }

    }



    /**
     * Sends the scores array as the "resultx" extra to ResultActivity and finishes, so the quiz is
     * not left on the back stack.
     */
    private void showResult() {
        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("resultx",scores);
        startActivity(intent);
        finish();

    }
    private void updateScore(String answerType) {
        if (answerType.equals("1")) {
            // The tag must hold a MaterialNo from 1 to 9. For example, a correct answer on a
            // material 3 question adds 20 to scores[2].
            scores[Integer.valueOf(subjectView.getTag().toString())-1]+=20;

        }
        if (answerType.equals("0")) {

        }
    }


    /**
     * Back leaves the quiz for MainActivity, and finish discards it; questions already shown stay
     * marked 'S'.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

}
