/*
 * Displays the nine section scores passed in the "resultx" int-array extra, their sum, and that
 * sum as a percentage of 700. Three buttons lead away from the screen. Two of them restart
 * MainActivity or testActivity with CLEAR_TOP and NEW_TASK and finish this screen, and the third
 * shares a screenshot of it. Sharing needs write-storage permission; without it, the path goes
 * through requestStoragePermissions and onRequestPermissionsResult before shareScreenshot runs.
 * Back behaves like the main-menu button.
 */
package com.pelmevan.misbrilliant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class ResultActivity extends AppCompatActivity {
    /**
     * onCreate replaces this with the intent's array, which must hold at least nine ints because
     * indices 0 to 8 are read.
     */
    int[] results = new int[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);


        results = getIntent().getIntArrayExtra("resultx");

        TextView txtm1=(TextView) findViewById(R.id.txtm1);
        TextView txtm2=(TextView) findViewById(R.id.txtm2);
        TextView txtm3=(TextView) findViewById(R.id.txtm3);
        TextView txtm4=(TextView) findViewById(R.id.txtm4);
        TextView txtm5=(TextView) findViewById(R.id.txtm5);
        TextView txtm6=(TextView) findViewById(R.id.txtm6);
        TextView txtm7=(TextView) findViewById(R.id.txtm7);
        TextView txtm8=(TextView) findViewById(R.id.txtm8);
        TextView txtm9=(TextView) findViewById(R.id.txtm9);
        TextView txtmtotal=(TextView) findViewById(R.id.txtmtotal);
        TextView txtmpr=(TextView) findViewById(R.id.txtmpr);

        txtm1.setText(""+results[0]);
        txtm2.setText(""+results[1]);
        txtm3.setText(""+results[2]);
        // Slots 3 and 4 show no number, yet the loop below still adds all nine entries into the
        // total.
        txtm4.setText("قريبا");
        txtm5.setText("قريبا");
        txtm6.setText(""+results[5]);
        txtm7.setText(""+results[6]);
        txtm8.setText(""+results[7]);
        txtm9.setText(""+results[8]);

        int total=0;
        for(int i=0;i<=8;i++){
            total=total+results[i];
        }
        // The total is multiplied as an int and then divided as a float, so a total of 350 gives
        // 35000 / 700 = 50.0 and is shown as "50.0%".
        float percent=(total*100)/700f;
        txtmtotal.setText(""+total);
        txtmpr.setText(""+percent+"%");

            ((Button) findViewById(R.id.butmain)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        ((Button) findViewById(R.id.butreturn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Same navigation as the main-menu button, but to testActivity.
                    Intent intent = new Intent(getApplicationContext(), testActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ((Button) findViewById(R.id.butshare)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Without storage access the screenshot waits for the user's answer to the
                    // request, in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(ResultActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        shareScreenshot();
                    } else {
                        requestStoragePermissions();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }



    /**
     * Asks for write and read storage together under request code 0. When the system wants a
     * rationale shown for either permission, nothing is requested, so the share tap has no visible
     * effect.
     */
    private void requestStoragePermissions() {
            // Ask for storage access unless a rationale should be shown first
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Neither the request code nor the second result is checked. A granted first entry, which
        // is write storage in the only request made here, leads straight to the screenshot.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareScreenshot();
        }
    }

    /**
     * Draws the window's root view into a bitmap, writes it as a quality-100 JPEG to
     * misbresult.jpg in the external storage root, overwriting any earlier file, and offers it
     * through a share chooser. Any Throwable ends the method without a message, so a failed write
     * or URI lookup shows nothing to the user.
     */
    private void shareScreenshot() {
        try {
            String filePath = Environment.getExternalStorageDirectory().toString() + "/misbresult.jpg";

            //It is only capturing the entire layout of current screen
            View screenView = this.getWindow().getDecorView().getRootView();
            screenView.setDrawingCacheEnabled(true);
            // Copies the drawing cache into a new bitmap before caching is switched back off.
            Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
            screenView.setDrawingCacheEnabled(false);

            File mFile = new File(filePath);
            FileOutputStream outputStream = new FileOutputStream(mFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            //and lastly the intent to share!
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The authority must match a FileProvider the app declares, or getUriForFile throws
            // and no chooser appears. The read-URI grant lets the receiving app open the file.
            Uri uri = FileProvider.getUriForFile(this, "com.pelmevan.misbrilliant.fileProvider", mFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share image using"));
        } catch (Throwable e) {
        }

    }

    /**
     * Back always goes to MainActivity as the main-menu button does, not to the previous screen.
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
