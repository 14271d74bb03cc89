package com.pelmevan.misbrilliant;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query method builds a new DatabaseHelper and opens a writable database. The SQL text is
 * run as given; only execSQL takes bound arguments.
 */
public class mpostools {

    private SQLiteDatabase db  ;
    private DatabaseHelper dbHelper;


    /**
     * Returns true only for a zero-length string. A null argument throws.
     */
    public boolean isnull(String exp){
        Boolean isnull =false ;
        if (exp.length()<1){
            isnull=true;
        }
        return isnull;
    }

    /**
     * Closes whichever database the most recent call opened. Any exception here is ignored.
     */
    public void closedb(){
        try{
            db.close();
        }catch (Exception ex){

        }
    }

    /**
     * Returns the cursor still open, and the database is left open too. The caller closes the
     * cursor and then calls closedb(). Returns null on SQLException.
     */
    public Cursor returndata1(Context con, String quy) {
        Cursor cursor = null;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(quy, null);
            return cursor;
        } catch (SQLException mSQLException) {
            return cursor;
        }

    }

 /**
  * Each row becomes a QustListData built from its first five columns in order. No rows gives an
  * empty list, and an SQLException gives null.
  */
 public List<QustListData> returnqustlist(Context con, String quy) {
        List<QustListData> quslist;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            quslist = new ArrayList<QustListData>();
            Cursor cursor = db.rawQuery(quy, null);
            if (cursor.moveToFirst()) {
                do {
                    QustListData quslistdatax = new QustListData(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                    quslist.add(quslistdatax);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return quslist;
        } catch (SQLException mSQLException) {
            return null;
        }
    }


    /**
     * Each row becomes an AnswerListData built from its first two columns. No rows gives an empty
     * list, and an SQLException gives null.
     */
    public List<AnswerListData> returnqanswerlist(Context con, String quy) {
        List<AnswerListData> ansaltlist;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            ansaltlist = new ArrayList<AnswerListData>();
            Cursor cursor = db.rawQuery(quy, null);
            if (cursor.moveToFirst()) {
                do {
                    AnswerListData answerdatax = new AnswerListData(cursor.getString(0), cursor.getString(1));
                    ansaltlist.add(answerdatax);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return ansaltlist;
        } catch (SQLException mSQLException) {
            return null;
        }
    }


    /**
     * Returns column 0 of the first row. When there are no rows or an SQLException occurs, it
     * returns null.
     */
    public String returnvalue(Context con, String quy) {
        String value=null;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(quy, null);
            if  (cursor.moveToFirst()){
                value=cursor.getString(0);
            }
            cursor.close();
            db.close();
        } catch (SQLException mSQLException) {
            return  value;
        }
        return  value;
    }



    /**
     * Returns column 0 of the first row as a Double. No rows gives 1.0, and an SQLException gives
     * null.
     */
    public Double returnnumber(Context con, String quy) {
        Double value=null;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(quy, null);
            if  (cursor.moveToFirst()){
                value=cursor.getDouble(0);
            } else {  value=1.0d;}
            cursor.close();
            db.close();
        } catch (SQLException mSQLException) {
            return  value;
        }
        return  value;
    }


    /**
     * True when the query yields at least one row.
     */
    public boolean isexesst(Context con,String Sql){
        Boolean exess=false;
        Cursor cu;
        dbHelper  = new DatabaseHelper (con);
        try {
            db = dbHelper.getWritableDatabase();
            cu= db.rawQuery(Sql,null);
            if (cu.getCount()>0){
                exess=true;
            }
            cu.close();
            db.close();

        } catch (SQLException mSQLException) {
            return exess;
        }
        return exess;
    }


    /**
     * True only when the statement ran without an SQLException. Each ? in quy takes the next of args.
     */
    public boolean execSQL(Context context,String quy,Object... args){
        boolean Action= false;
        dbHelper = new DatabaseHelper(context);
        try{
            db = dbHelper.getWritableDatabase();
            db.execSQL(quy, args);
            db.close();
            Action =true;
        } catch (SQLException mSQLException){
            return  Action;
        }
        return  Action;
    }

}
