package com.mivitra.securephoto.vault.MyFileIO;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;

public class myFileIO {

    /**
     * Removes the file's row from the media store, then the file itself.
     */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        String[] args = {file.getAbsolutePath()};
        String where = MediaStore.MediaColumns.DATA + "=?";
        try {
            contentResolver.delete(MediaStore.Files.getContentUri("external"), where, args);
        } catch (Exception ignored) {
            // no media store row to remove
        }
        file.delete();
    }
}
