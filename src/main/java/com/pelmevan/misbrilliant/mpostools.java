/*
 * Wraps SQLite access through DatabaseHelper. Each method takes a Context and raw SQL, opens the
 * database into the shared db field, and turns the result into a cursor, list, single value, flag
 * or success boolean. returndata leaves the database open for its caller, who closes the cursor
 * and then calls closedb; the other methods close their own cursor and database before returning.
 * An SQLException is turned into null, false or an unset default instead of propagating.
 */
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

    /**
     * Both fields are replaced on every call, so closedb reaches only the database opened most
     * recently.
     */
    private SQLiteDatabase db  ;
    private DatabaseHelper dbHelper;


    /**
     * True for an empty string; exp must not be null, since length() is called on it.
     */
    public boolean isnull(String exp){
        boolean isnull =false ;
        if (exp.length()<1){
            isnull=true;
        }
        return isnull;
    }

    /**
     * Errors are ignored, including the case where no method has opened db yet.
     */
    public void closedb(){
        try{
            db.close();
        }catch (Exception ex){

        }
    }

    /**
     * Returns the live cursor with the database still open, or null when rawQuery throws
     * SQLException.
     */
    public Cursor returndata(Context con, String query) {
        Cursor cursor = null;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery(query, null);
            return cursor;
        } catch (SQLException mSQLException) {
            return cursor;
        }

    }

 /**
  * Reads the first five columns of each row as strings into a QustListData, in row order. No rows
  * gives an empty list and an SQLException gives null, so the query must select at least five
  * columns.
  */
 public List<QustListData> returnqustlist(Context con, String query) {
        List<QustListData> quslist;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            quslist = new ArrayList<QustListData>();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    quslist.add(new QustListData(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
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
     * Same as returnqustlist but with two columns per row, built into AnswerListData.
     */
    public List<AnswerListData> returnqanswerlist(Context con, String query) {
        List<AnswerListData> answerlist;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            answerlist = new ArrayList<AnswerListData>();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    answerlist.add(new AnswerListData(cursor.getString(0), cursor.getString(1)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            return answerlist;
        } catch (SQLException mSQLException) {
            return null;
        }
    }


    /**
     * First column of the first row as a string; null when there are no rows or the query fails.
     */
    public String returnvalue(Context con, String query) {
        String value=null;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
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
     * First column of the first row as a double. No rows gives 1.0, while an SQLException before a
     * row is read gives null.
     */
    public Double returnnumber(Context con, String query) {
        Double value=null;
        dbHelper = new DatabaseHelper(con);
        try {
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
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
     * True when the query returns at least one row; the row contents are never read.
     */
    public boolean exists(Context con,String query){
        boolean found=false;
        Cursor cursor;
        dbHelper  = new DatabaseHelper (con);
        try {
            db = dbHelper.getWritableDatabase();
            cursor= db.rawQuery(query,null);
            if (cursor.getCount()>0){
                found=true;
            }
            cursor.close();
            db.close();

        } catch (SQLException mSQLException) {
            return found;
        }
        return found;
    }


    /**
     * True only when the statement ran without an SQLException. Each ? in query takes the next of args.
     */
    public boolean execSQL(Context context,String query,Object... args){
        boolean done= false;
        dbHelper = new DatabaseHelper(context);
        try{
            db = dbHelper.getWritableDatabase();
            db.execSQL(query, args);
            db.close();
            // done becomes true only after both the statement and close() complete without
            // throwing.
            done =true;
        } catch (SQLException mSQLException){
            return  done;
        }
        return  done;
    }

}
