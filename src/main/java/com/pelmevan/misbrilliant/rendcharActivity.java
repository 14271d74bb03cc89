/*
 * Runs the letter-tile round. loadNextQuestion picks a random unanswered RendQues row and shows
 * its picture and text. setupQuestion then puts the shuffled answer letters on the first tiles and
 * random filler letters on the rest. Tapping a tile fills the lowest empty answer slot, and
 * tapping a slot sends its letter back to its tile. When every visible slot is filled, the word is
 * checked against plainAnswer. A match opens a dialog whose button marks the row answered and
 * loads the next question through newq. The arrays, tileInSlot, lenans and plainAnswer hold the
 * round state that both click handlers share.
 */
package com.pelmevan.misbrilliant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

/**
 * Picture puzzle. The player rebuilds the answer word by tapping letter tiles, and a correct word
 * adds 20 to score and marks the question answered.
 */
public class rendcharActivity extends AppCompatActivity {
    /**
     * Built from the application context in onCreate and used only to inflate the answer dialog.
     */
    LayoutInflater inflater;
    mpostools dbTools =new mpostools();
    ShuffleString shuffler = new ShuffleString();
    TextView   txtq ;
    ImageView imgv ;
    /**
     * Answer slots and letter tiles pair by index 0..11. tileInSlot[i] is the tile that filled slot i, or
     * -1 when none has.
     */
    TextView[] txtcanswer = new TextView[12];
    TextView[] txtcselect = new TextView[12];
    Random r = new Random( 1 );
    int[] tileInSlot = new int[12];
    List<QustListData> quslistdata;
    String answer="";
    String plainAnswer="";
    int q=0;
    int ax=0;
    /**
     * Running total, raised by 20 in showResultDialog for each correct word.
     */
    int score=0;
    int ix=0;
    int lstlen=100;
    /**
     * Pool for the tiles the answer does not use. setupQuestion shuffles it and reads positions
     * lenans..11, so it needs at least 12 characters.
     */
    String fillerLetters="\u0627\u0628\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
    /**
     * Letter count of the current answer, which is also the number of visible slots. Both handlers
     * look only at slots 0..lenans-1.
     */
    int lenans =0;

     /**
      * Handles a tile tap, where the tag of v is the tile index. When every slot is already full
      * the tap does nothing, not even the sound. Otherwise the letter lands in the lowest empty
      * slot: with lenans 4 and slots 0 and 1 filled, it goes to slot 2.
      */
     public   View.OnClickListener txtanswerclick =new View.OnClickListener() {

        public void onClick(View v) {

            String tg="" + v.getTag();
            // only accept a letter while the answer slots are not all filled
            boolean slotFree = false;
            for (int i = 0; i <=lenans-1; i ++) { if (txtcanswer[i].getText().equals("")) { slotFree = true; } }
            if (slotFree){

                try {
                    playsound(getApplicationContext(),R.raw.select);
                } catch (Exception ex){

                }


            for (int i = 0; i <=lenans-1; i ++) {
                if (txtcanswer[i].getText().equals("")){
                    txtcanswer[i].setText(txtcselect[Integer.parseInt(tg)].getText());
                    // A disabled tile no longer fires this listener, so one tile cannot fill two
                    // slots. tileInSlot records the tile so a slot tap can give it back.
                    txtcselect[Integer.parseInt(tg)].setEnabled(false);
                    tileInSlot[i]=Integer.parseInt(tg);
                    txtcselect[Integer.parseInt(tg)].setBackgroundResource(R.drawable.my_custom_background2);

                    boolean allFilled=true;
                    for (int ix = 0; ix <=lenans-1; ix ++) {
                        if (txtcanswer[ix].getText().equals("")) { allFilled=false;} }

                    // The check runs only once the last free slot is filled, joining the slot
                    // texts from index 0 upward.
                    if (allFilled){
                        String word="";
                        for (int ix = 0; ix <=lenans-1; ix ++) { word=word + txtcanswer[ix].getText().toString();}

                        // Compares against plainAnswer, the unshuffled answer with its marks
                        // stripped.
                        if (word.equals(plainAnswer)){
                            for (int ix = 0; ix <=lenans-1; ix ++) {txtcanswer[ix].setBackgroundResource(R.drawable.my_custom_background4);}
                            showResultDialog("1",plainAnswer);
                            try {
                                playsound(getApplicationContext(),R.raw.right);
                            } catch (Exception ex){

                            }


                        } else { // false
                            try {
                                playsound(getApplicationContext(),R.raw.wrong);
                            } catch (Exception ex){

                            }

                            // A wrong word only recolours the slots and opens no dialog. The
                            // player corrects it by tapping slots to empty them.
                            for (int ix = 0; ix <=lenans-1; ix ++) {txtcanswer[ix].setBackgroundResource(R.drawable.my_custom_background3);}
                        }
                    }

                    // Stop at the first empty slot so that one tap places one letter.
                    break;}}
            }
        }
    };

    /**
     * Tapping a filled slot empties it, frees the tile recorded in tileInSlot, and clears any right or
     * wrong colouring.
     */
    public   View.OnClickListener txtselcharclick =new View.OnClickListener() {
            public void onClick(View v) {
        String tg = "" + v.getTag();
        // Empty slots return early, so tileInSlot is read only for slots that a tile actually
        // filled, where its value is at least 0.
        if (txtcanswer[Integer.parseInt(tg)].getText().equals("")) { return;}

                txtcanswer[Integer.parseInt(tg)].setText("");
       txtcselect[tileInSlot[Integer.parseInt(tg)]].setEnabled(true);
       txtcselect[tileInSlot[Integer.parseInt(tg)]].setBackgroundResource(R.drawable.my_custom_background4);
      for (int ix = 0; ix <=lenans-1; ix ++) { //reset backgrond
          txtcanswer[ix].setBackgroundResource(R.drawable.my_custom_background); } }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rendchar);
        inflater= LayoutInflater.from(getApplicationContext());
        txtq  =(TextView) findViewById(R.id.txtqust);
        txtcanswer[0] =(TextView) findViewById(R.id.txtchar);
        txtcanswer[1] =(TextView) findViewById(R.id.txtchar1);
        txtcanswer[2] =(TextView) findViewById(R.id.txtchar2);
        txtcanswer[3] =(TextView) findViewById(R.id.txtchar3);
        txtcanswer[4] =(TextView) findViewById(R.id.txtchar4);
        txtcanswer[5] =(TextView) findViewById(R.id.txtchar5);
        txtcanswer[6] =(TextView) findViewById(R.id.txtchar6);
        txtcanswer[7] =(TextView) findViewById(R.id.txtchar7);
        txtcanswer[8] =(TextView) findViewById(R.id.txtchar8);
        txtcanswer[9] =(TextView) findViewById(R.id.txtchar9);
        txtcanswer[10] =(TextView) findViewById(R.id.txtchar10);
        txtcanswer[11] =(TextView) findViewById(R.id.txtchar11);
        // Tags hold each array index as a string, which both handlers turn back into an index with
        // Integer.parseInt.
        txtcanswer[0].setTag("0"); txtcanswer[1].setTag("1"); txtcanswer[2].setTag("2"); txtcanswer[3].setTag("3"); txtcanswer[4].setTag("4"); txtcanswer[5].setTag("5"); txtcanswer[6].setTag("6");
        txtcanswer[7].setTag("7"); txtcanswer[8].setTag("8"); txtcanswer[9].setTag("9"); txtcanswer[10].setTag("10"); txtcanswer[11].setTag("11");
        txtcanswer[0].setOnClickListener(txtselcharclick); txtcanswer[1].setOnClickListener(txtselcharclick); txtcanswer[2].setOnClickListener(txtselcharclick); // set on click
        txtcanswer[3].setOnClickListener(txtselcharclick); txtcanswer[4].setOnClickListener(txtselcharclick); txtcanswer[5].setOnClickListener(txtselcharclick);
        txtcanswer[6].setOnClickListener(txtselcharclick); txtcanswer[7].setOnClickListener(txtselcharclick); txtcanswer[8].setOnClickListener(txtselcharclick);
        txtcanswer[9].setOnClickListener(txtselcharclick); txtcanswer[10].setOnClickListener(txtselcharclick);txtcanswer[11].setOnClickListener(txtselcharclick);
        txtcselect[0] =(TextView) findViewById(R.id.txtcselect0);
        txtcselect[1] =(TextView) findViewById(R.id.txtcselect1);
        txtcselect[2] =(TextView) findViewById(R.id.txtcselect2);
        txtcselect[3] =(TextView) findViewById(R.id.txtcselect3);
        txtcselect[4] =(TextView) findViewById(R.id.txtcselect4);
        txtcselect[5] =(TextView) findViewById(R.id.txtcselect5);
        txtcselect[6] =(TextView) findViewById(R.id.txtcselect6);
        txtcselect[7] =(TextView) findViewById(R.id.txtcselect7);
        txtcselect[8] =(TextView) findViewById(R.id.txtcselect8);
        txtcselect[9] =(TextView) findViewById(R.id.txtcselect9);
        txtcselect[10] =(TextView) findViewById(R.id.txtcselect10);
        txtcselect[11] =(TextView) findViewById(R.id.txtcselect11);
        txtcselect[0].setTag("0"); txtcselect[1].setTag("1"); txtcselect[2].setTag("2"); txtcselect[3].setTag("3"); txtcselect[4].setTag("4"); txtcselect[5].setTag("5");
        txtcselect[6].setTag("6"); txtcselect[7].setTag("7"); txtcselect[8].setTag("8"); txtcselect[9].setTag("9"); txtcselect[10].setTag("10"); txtcselect[11].setTag("11");
        txtcselect[0].setOnClickListener(txtanswerclick); txtcselect[1].setOnClickListener(txtanswerclick); txtcselect[2].setOnClickListener(txtanswerclick); // set on click
        txtcselect[3].setOnClickListener(txtanswerclick); txtcselect[4].setOnClickListener(txtanswerclick); txtcselect[5].setOnClickListener(txtanswerclick); // set on click

        txtcselect[6].setOnClickListener(txtanswerclick); txtcselect[7].setOnClickListener(txtanswerclick); txtcselect[8].setOnClickListener(txtanswerclick); // set on click
        txtcselect[9].setOnClickListener(txtanswerclick); txtcselect[10].setOnClickListener(txtanswerclick); txtcselect[11].setOnClickListener(txtanswerclick); // set on click

        imgv =(ImageView) findViewById(R.id.imgv);
        // No slot holds a tile yet.
        for (int i = 0; i <=11; i ++) { tileInSlot[i]=-1; }
        loadNextQuestion("");
    }

    // plays through playsounds, which keeps to MPOSStatic.soundEnabled
    public void playsound(Context context, int rid) {
        new playsounds().playsound(context, rid);
    }

    // result
    private void showResultDialog(String result,String word) {
        // Each correct word adds 20 to score.
        if (result.equals("1")) { score=score +20;}
        if (result.equals("0")) {  }

        // The dialog cannot be dismissed by Back or an outside touch, so its one button is the
        // only way forward. That guarantees the row is marked answered before the next question
        // loads.
        try {
            View dialogView = inflater.inflate(R.layout.layoutanswer, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(rendcharActivity.this,R.style.CustomAlertDialog);
            TextView txtcr =(TextView) dialogView.findViewById(R.id.txtcresult);

            txtcr.setText("");
            txtcr.setText(word);


            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setNegativeButton("الصوره التاليه", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        // Marks the displayed question, the first row of quslistdata, as answered
                        // so the next random pick skips it until resetWhenFewLeft clears every
                        // row.
                        dbTools.execSQL(getApplicationContext(), "UPDATE RendQues  SET qstaus = 'true'   where no="+ quslistdata.get(0).getqustno());
                    } catch (Exception ex) { }
                    newq();

                } });
            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns all 12 tiles and slots to their starting state, whatever the last lenans was, before
     * loadNextQuestion writes the new letters. setupQuestion then hides the unused slots again.
     */
    public void newq() {
        for (int i = 0; i <= 11; i ++) { tileInSlot[i]=-1; }
        for (int i = 0; i <=11; i ++) { //reset selectable letters
            txtcselect[i].setBackgroundResource(R.drawable.my_custom_background4);txtcselect[i].setEnabled(true);
        }

        for (int i = 0; i <=11; i ++) {txtcanswer[i].setBackgroundResource(R.drawable.my_custom_background); //reset backgrond
            txtcanswer[i].setText(""); }

        loadNextQuestion("");
    }





/**
 * Deletes every occurrence of each listed mark character. After this, the answer's length counts
 * only the remaining characters, each of which fills one tile.
 */
private  String  removeDiacritics(String arabicString){
    return arabicString.replace("\u0652","")
            .replace("\u064e","").replace("\u0650","")
            .replace("\u0651","").replace("\u064f","").replace("\u064b","").replace("\u064d","")
            .replace("\u0651","").replace("\u064c","");
}
    /**
     * resetWhenFewLeft runs first and may mark every row unanswered again. ORDER BY RANDOM() puts
     * a random unanswered row first, and only that row is used, so the list must not be empty when
     * get(0) is called.
     */
    private void loadNextQuestion(final String crid) {
        String countSql="select  count(no) as cox from RendQues where qstaus='false'";
        resetWhenFewLeft(countSql);
        String qry="select no,Question,imag,qstaus,qusresulte from RendQues where qstaus='false' ORDER BY RANDOM()  ";
        quslistdata=dbTools.returnqustlist(getApplicationContext(), qry);

        String imageName=quslistdata.get(0).getMaterialName();
        // Resolves the row's getMaterialName value to a raw resource id in this package.
        int pictureId = getResources().getIdentifier("com.pelmevan.misbrilliant:raw/" + imageName, null, null);
        imgv.setImageResource(pictureId);
        txtq.setText(quslistdata.get(0).getqustname());
        setupQuestion(quslistdata.get(0).getqustno(), quslistdata.get(0).getMaterialNo());

    }



    // resets all questions to unanswered when fewer than two remain
    public void resetWhenFewLeft(String qry ) {
        // The count query returns one row, so the loop runs once. For example, once the
        // last-but-one question is marked answered the count is 1, every row goes back to 'false',
        // and the next pick may be any question, including ones just answered.
        Cursor   cursor;

        try {
            int ix=0;
            cursor = dbTools.returndata(getApplicationContext(),qry);
            if (cursor!=null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            try {
                                if (Integer.valueOf (cursor.getString(0))<2){
                                    dbTools.execSQL(getApplicationContext(), "UPDATE RendQues  SET qstaus = 'false' ");
                                }
                                ix=ix+1;

                            } catch (Exception ex){ex.printStackTrace();}
                        }while (cursor.moveToNext()); }  }
                // closedb() closes the database that returndata left open.
                cursor.close();dbTools.closedb();}
        } catch (SQLException mSQLException) {
        }
    }

    private void setupQuestion(String qu, String ans) {
        // remove all tashekel
        String answerSql ="select Answer from RendQues  where no='"+ qu +"'" ;
        // plainAnswer keeps the stripped word in its original order for comparison, and answer is
        // then shuffled onto the tiles.
        answer=dbTools.returnvalue(getApplicationContext(), answerSql); answer=removeDiacritics(answer.trim());
        plainAnswer=answer ;
        answer=shuffler.shuffle(answer);
        String fillers= shuffler.shuffle(fillerLetters);
        // For example, a 5-letter answer keeps slots 0..4 visible and hides 5..11. Tiles 0..4 get
        // the shuffled answer letters and tiles 5..11 get characters 5..11 of the shuffled filler
        // string. The stripped answer must have at most 12 letters to fit the slots.
        lenans =answer.length();
        // Every slot is made visible first so that slots hidden for a shorter earlier answer
        // reappear.
        for (int i = 0; i <=11; i ++) { txtcanswer[i].setVisibility(View.VISIBLE);}
        for (int i = lenans; i <= 11; i ++) {txtcanswer[i].setVisibility(View.GONE);
            String nx= fillers.substring(i,i+1);txtcselect[i].setText(nx);
        }
        for (int i = 0; i <=lenans-1; i ++) {String nx= answer.substring(i,i+1);txtcselect[i].setText(nx);
        }
    }


    /**
     * Back returns to MainActivity, clearing activities above it, instead of to the previous
     * screen.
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
