/*
 * Treats storage as present only when external storage is mounted read-write; any other state
 * counts as absent.
 */
package com.pelmevan.misbrilliant;

import android.os.Environment;

public class CheckForSDCard {
    //Check if SD card is present or not
    public boolean isSDCardPresent() {
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        return isSDPresent;
    }
}
