/*
 * Does its work off the main thread as an AsyncTask. The cipher is used as given, so the caller's
 * initialisation decides what the output holds. The source file is removed only when the whole
 * copy finished without an exception.
 */
package com.mivitra.securephoto.vault.videoEncryption;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mivitra.securephoto.vault.MyFileIO.myFileIO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Writes the input file through the cipher into the output file, then removes the original from
 * the media store and the disk.
 */
public class DownloadAndEncryptFileTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String input;
    private final File output;
    private final Cipher cipher;

    public DownloadAndEncryptFileTask(Context context, String input, File output, Cipher cipher) {
        this.context = context;
        this.input = input;
        this.output = output;
        this.cipher = cipher;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try (InputStream in = new FileInputStream(input);
             CipherOutputStream out = new CipherOutputStream(new FileOutputStream(output), cipher)) {
            // Reads 1 MiB at a time; the last read may fill only part of the buffer, hence writing
            // just the bytes read.
            byte[] buffer = new byte[1048576];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // On any failure the method returns early and the original file is kept.
            Log.e("DownloadAndEncrypt", "" + e);
            return null;
        }
        // Runs after try-with-resources has closed the CipherOutputStream, which writes the
        // cipher's final block, so the output is complete first.
        myFileIO.deleteFileFromMediaStore(context.getContentResolver(), new File(input));
        return null;
    }
}
