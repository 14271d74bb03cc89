/*
 * Screen of 24 book buttons whose tags, 1 to 24, select a PDF address and a local file name. A
 * click opens the book in an external PDF viewer if it already exists in MISFILES. Otherwise
 * BookDownloadTask downloads it into MISFILES/temp behind a progress dialog, then copies it into
 * MISFILES and deletes the temp copy. currentFileName carries the target name from onClick to the
 * task. The dialog's cancel button stops the download, because the download loop checks whether
 * the dialog is still showing.
 */
package com.pelmevan.misbrilliant;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Books extends AppCompatActivity implements View.OnClickListener  {
    /**
     * The button fields only attach this activity as listener. onClick routes by each view's tag,
     * not by which field it is.
     */
    ImageButton bookButton1;
    ImageButton bookButton2;
    ImageButton bookButton3;
    ImageButton bookButton4;
    ImageButton bookButton5;
    ImageButton bookButton6;
    ImageButton bookButton7;
    ImageButton bookButton8;
    ImageButton bookButton9;
    ImageButton bookButton10;
    ImageButton bookButton11;
    ImageButton bookButton12;
    ImageButton bookButton13;
    ImageButton bookButton14;
    ImageButton bookButton15;
    ImageButton bookButton16;
    ImageButton bookButton17;
    ImageButton bookButton18;
    ImageButton bookButton19;
    ImageButton bookButton20;
    ImageButton bookButton21;
    ImageButton bookButton22;
    ImageButton bookButton23;
    ImageButton bookButton24;
    /**
     * Assigned in onCreateDialog. The worker thread reads it to detect a cancel, and
     * onProgressUpdate reads it to show the percentage.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onClick before the task starts. The task reads it both when opening the temp file and
     * when moving the file into MISFILES.
     */
    String currentFileName = "";
    /**
     * Dialog id shared by showDialog, dismissDialog and the switch in onCreateDialog.
     */
    public static final int progress_bar_type = 0;

    /**
     * Indexed by tag minus one, so tags 1 to 24 use entries 0 to 23.
     */
    String[]bookUrls=new String[25];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books);
        // Both requests use request code 0 and run on every onCreate.
        requestStoragePermissions();
        requestInternetPermission();
        bookUrls[0]="http://books.example/library/android_1/book_12/holy_quran_12th.pdf";
        bookUrls[1]="http://books.example/library/android_1/book_12/al_eiman_12th.pdf";
        bookUrls[2]="http://books.example/library/android_1/book_12/al_hadith_fikh_12th.pdf";
        bookUrls[3]="http://books.example/library/android_1/book_12/al_sira_12th.pdf";
        bookUrls[4]="http://books.example/library/android_1/book_12/nosos_12th.pdf";
        bookUrls[5]="http://books.example/library/android_1/book_12/reading_12th.pdf";
        bookUrls[6]="http://books.example/library/android_1/book_12/nahw_12th.pdf";
        bookUrls[7]="http://books.example/library/android_1/book_12/english_pubils_12th.pdf";
        bookUrls[8]="http://books.example/library/android_1/book_12/english_work_12th.pdf";
        bookUrls[9]="http://books.example/library/android_1/book_12/mathematic_12th.pdf";
        bookUrls[10]="http://books.example/library/android_1/book_12/exercise_mathe_12th.pdf";
        bookUrls[11]="http://books.example/library/android_1/book_12/mathematic_lit_12th.pdf";
        bookUrls[12]="http://books.example/library/android_1/book_12/exercise_mathematic_lit_12th.pdf";
        bookUrls[13]="http://books.example/library/android_1/book_12/physical_12th.pdf";
        bookUrls[14]="http://books.example/library/android_1/book_12/physical_actions_12th.pdf";
        bookUrls[15]="http://books.example/library/android_1/book_12/chemistry_12th.pdf";
        bookUrls[16]="http://books.example/library/android_1/book_12/chemistry_actions_12th.pdf";
        bookUrls[17]="http://books.example/library/android_1/book_12/biology_12th.pdf";
        bookUrls[18]="http://books.example/library/android_1/book_12/logic_science_12th.pdf";
        bookUrls[19]="http://books.example/library/android_1/book_12/psychology_12th.pdf";
        bookUrls[20]="http://books.example/library/android_1/book_12/phylasophy_12th.pdf";
        bookUrls[21]="http://books.example/library/android_1/book_12/science_the_map_12th.pdf";
        bookUrls[22]="http://books.example/library/android_1/book_12/history_12th.pdf";
        bookUrls[23]="http://books.example/library/android_1/book_12/geographic_12th.pdf";

        // Each button's tag must be its number as text, because onClick parses the tag as an
        // integer.
        bookButton2 = (ImageButton)findViewById(R.id.butbook2);
        bookButton2.setOnClickListener(this);
        bookButton1 = (ImageButton)findViewById(R.id.butbook1);
        bookButton1.setOnClickListener(this);
        bookButton3 = (ImageButton)findViewById(R.id.butbook3);
        bookButton3.setOnClickListener(this);
        bookButton4 = (ImageButton)findViewById(R.id.butbook4);
        bookButton4.setOnClickListener(this);
        bookButton5 = (ImageButton)findViewById(R.id.butbook5);
        bookButton5.setOnClickListener(this);
        bookButton6 = (ImageButton)findViewById(R.id.butbook6);
        bookButton6.setOnClickListener(this);
        bookButton7 = (ImageButton)findViewById(R.id.butbook7);
        bookButton7.setOnClickListener(this);
        bookButton8 = (ImageButton)findViewById(R.id.butbook8);
        bookButton8.setOnClickListener(this);
        bookButton9 = (ImageButton)findViewById(R.id.butbook9);
        bookButton9.setOnClickListener(this);
        bookButton10 = (ImageButton)findViewById(R.id.butbook10);
        bookButton10.setOnClickListener(this);
        bookButton11 = (ImageButton)findViewById(R.id.butbook11);
        bookButton11.setOnClickListener(this);
        bookButton12 = (ImageButton)findViewById(R.id.butbook12);
        bookButton12.setOnClickListener(this);
        bookButton13 = (ImageButton)findViewById(R.id.butbook13);
        bookButton13.setOnClickListener(this);
        bookButton14 = (ImageButton)findViewById(R.id.butbook14);
        bookButton14.setOnClickListener(this);
        bookButton15 = (ImageButton)findViewById(R.id.butbook15);
        bookButton15.setOnClickListener(this);
        bookButton16 = (ImageButton)findViewById(R.id.butbook16);
        bookButton16.setOnClickListener(this);
        bookButton17 = (ImageButton)findViewById(R.id.butbook17);
        bookButton17.setOnClickListener(this);
        bookButton18 = (ImageButton)findViewById(R.id.butbook18);
        bookButton18.setOnClickListener(this);
        bookButton19 = (ImageButton)findViewById(R.id.butbook19);
        bookButton19.setOnClickListener(this);
        bookButton20 = (ImageButton)findViewById(R.id.butbook20);
        bookButton20.setOnClickListener(this);
        bookButton21 = (ImageButton)findViewById(R.id.butbook21);
        bookButton21.setOnClickListener(this);
        bookButton22 = (ImageButton)findViewById(R.id.butbook22);
        bookButton22.setOnClickListener(this);
        bookButton23 = (ImageButton)findViewById(R.id.butbook23);
        bookButton23.setOnClickListener(this);
        bookButton24 = (ImageButton)findViewById(R.id.butbook24);
        bookButton24.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // A view without a tag would throw NullPointerException here.
        String tag = v.getTag().toString();
        // For example, tag "5" gives <external storage>/MISFILES/misbooks5.pdf. Only files in this
        // folder count as complete downloads.
        File file = new File(Environment.getExternalStorageDirectory() + "/MISFILES/misbooks" + tag + ".pdf");
        if (!file.exists()) {
            // A partial file left in temp by an earlier cancelled or failed download is deleted
            // before the new attempt.
            File tempfile = new File(Environment.getExternalStorageDirectory() + "/MISFILES/temp/misbooks" + tag + ".pdf");
            if (tempfile.exists()) {
                tempfile.delete();
            }
            currentFileName = "misbooks" + tag + ".pdf";
            // Tag "5" downloads bookUrls[4].
            new BookDownloadTask().execute(bookUrls[(Integer.valueOf(tag) - 1)]);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    uri = FileProvider.getUriForFile(getApplicationContext(),
                            "com.pelmevan.misbrilliant.fileProvider", file);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.setDataAndType(uri, "application/pdf");
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests both storage permissions unless the system reports that a rationale should be shown
     * for either one. In that case nothing is requested.
     */
    private void requestStoragePermissions() {
        // Should we show an explanation?
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    private void requestInternetPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 0);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Builds a horizontal 0–100 dialog that back and outside taps cannot cancel. Its
            // button dismisses it, and the download loop sees this through isShowing.
            case progress_bar_type: // we set this to 0
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("جاري تحميل الكتاب يرجي الانتظار....");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setButton("تراجع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(progress_bar_type);
                        progressDialog.dismiss();
                    }
                });
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }
    @Override
    public void onBackPressed() {

        Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myIntent);
        finish();
        return;

    }
    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground downloads on a worker thread,
     * onProgressUpdate shows the percentage and onPostExecute dismisses the dialog. The result is
     * always null.
     */
    class BookDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The first showDialog call runs onCreateDialog, which assigns progressDialog.
                // doInBackground reads that field.
                showDialog(progress_bar_type);
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            try
            {
                // This connection is used only to read the content length. The data itself comes
                // from the separate stream opened by url.openStream.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server does not send a length.
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                if (new CheckForSDCard().isSDCardPresent()) {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/MISFILES");
                    if (!folder.exists()) {
                        // mkdir creates only one level, so MISFILES is created before its temp
                        // subfolder.
                        folder.mkdir();
                    }
                    File temp_folder = new File(Environment.getExternalStorageDirectory() + "/MISFILES/temp");
                    if (!temp_folder.exists()) {
                        temp_folder.mkdir();
                    }
                    // Writing into temp keeps an unfinished file out of MISFILES, where onClick
                    // would treat it as complete.
                    OutputStream output = new FileOutputStream(Environment
                            .getExternalStorageDirectory()
                            + "/MISFILES/temp/"
                            + currentFileName);
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1)
                    {
                        total += count;
                        // publishing the progress....

                        if (progressDialog.isShowing()) {
                            // For example, 512000 of 1024000 bytes gives (512000 * 100) / 1024000
                            // = 50. total is a long, so the multiplication does not overflow for
                            // large files.
                            publishProgress(""
                                    + (int) ((total * 100) / lengthOfFile));

                        } else {
                            // cancelled: leave the partial file in temp
                            output.close();
                            input.close();
                            return null;
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                    // Runs only after the whole stream has been read and both streams are closed.
                    // Paths end in "/" because moveFile joins them directly to the file name.
                    moveFile(Environment.getExternalStorageDirectory()
                                    + "/MISFILES/temp/"
                            ,currentFileName,
                            Environment.getExternalStorageDirectory()
                                    + "/MISFILES/"
                    );
                } else {
                    // A toast must be shown from the UI thread, and doInBackground runs on a
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Oops!! There is no SD Card.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }

            } catch (Exception e) {
                // Any failure, from network or file access, shows this connection message. A
                // partial temp file stays until the next click on that book deletes it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext()
                                ,"تاكد من اتصالك بالانترنت",Toast.LENGTH_LONG).show();
                    }
                });

            }
            return null;
        }
        /**
         * Moves the file by copying and then deleting the source. If the copy throws, the
         * exception is ignored and the source is not deleted.
         */
        private void moveFile(String inputPath, String inputFile, String outputPath) {

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                //create output directory if it doesn't exist
                File dir = new File (outputPath);
                if (!dir.exists())
                {
                    // mkdirs also creates any missing parent folders.
                    dir.mkdirs();
                }
                inputStream = new FileInputStream(inputPath + inputFile);
                outputStream = new FileOutputStream(outputPath + inputFile);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                inputStream = null;
                outputStream.flush();
                outputStream.close();
                outputStream = null;
                File f = new File(inputPath + inputFile);
                // The source is deleted only after the copy has been written and both streams are
                // closed.
                f.delete();

            }  catch (FileNotFoundException fnfe1) {

            }  catch (Exception e) {
            }
        }

        protected void onProgressUpdate(String... progress) {
            try {
                // Each published value is a percentage string from doInBackground, parsed back to
                // an int.
                progressDialog.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {

            }
        }
        protected void onPostExecute(String file_url) {
            try {
                // Runs after success, failure or cancel alike, because doInBackground always
                // returns null. Exceptions from dismissing are ignored.
                dismissDialog(progress_bar_type);
            } catch (Exception e) {

            }
        }
    }}
