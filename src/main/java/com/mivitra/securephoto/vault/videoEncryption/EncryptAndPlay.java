/*
 * Derives an AES key and IV from a string stored in TinyDB under "VideoKey", creating that string
 * on first construction. It then uses AES in CTR mode to encrypt files through
 * DownloadAndEncryptFileTask, decrypt Base64-encoded byte arrays, and decrypt whole files by
 * streaming. The constructor must run before any other method, because it fills the static key, IV
 * and cipher fields that every later call reads. Those fields are shared by all instances, so the
 * most recently constructed instance sets them.
 */
package com.mivitra.securephoto.vault.videoEncryption;

import android.content.Context;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.mivitra.securephoto.vault.TinyDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAndPlay {
    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
    public static final String AES_ALGORITHM = "AES";
    private static final String ENCRYPTED_FILE_NAME = "encrypted.mp4";
    /**
     * Static, so each constructor, decrypt and downloadAndDecrypt call replaces it for every
     * instance.
     */
    public static Cipher mCipher;
    public static SecretKeySpec mSecretKeySpec;
    public static IvParameterSpec mIvParameterSpec;
    private File mEncryptedFile;
    private SimpleExoPlayerView mSimpleExoPlayerView;
    Context context;

    public EncryptAndPlay(Context context) {
        this.context = context;
        init();
    }

    /**
     * Loads or creates the stored key string and builds the key, IV and a decrypt-mode cipher from
     * its bytes; cipher setup errors are only printed.
     */
    private void init() {

        TinyDB tinyDB = new TinyDB(context);

        if (!tinyDB.isKeyExist("VideoKey")) {
            SecureRandom random = new SecureRandom();
            byte bytes[] = new byte[16];
            byte iv[] = new byte[16];
            random.nextBytes(bytes);
            random.nextBytes(iv);

            // The stored string serves as both the key and the IV
            byte keyMaterial[] = new byte[12];
            random.nextBytes(keyMaterial);
            // 12 random bytes Base64-encode to 16 characters, so getBytes gives 16 bytes, the
            // length AES-128 and a CTR IV need.
            String videoKey = EncodeUtils.base64Encode2String(keyMaterial);
            bytes = videoKey.getBytes();
            iv = videoKey.getBytes();
            tinyDB.putString("VideoKey", videoKey);
            mSecretKeySpec = new SecretKeySpec(bytes, AES_ALGORITHM);
            mIvParameterSpec = new IvParameterSpec(iv);
            try {
                mCipher = Cipher.getInstance(AES_TRANSFORMATION);
                mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Reusing the saved string keeps files encrypted earlier readable with the same key
            // and IV.
            String videoKey = tinyDB.getString("VideoKey");
            byte[] bytes = videoKey.getBytes();
            byte[] iv = videoKey.getBytes();
            mSecretKeySpec = new SecretKeySpec(bytes, AES_ALGORITHM);
            mIvParameterSpec = new IvParameterSpec(iv);
            try {
                mCipher = Cipher.getInstance(AES_TRANSFORMATION);
                mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a separate encrypt-mode cipher because the shared mCipher is in decrypt mode, then
     * passes it to the asynchronous task; errors are printed, not thrown.
     */
    public void encryptVideo(final String input, final String output) {
        try {
            FileUtils.createOrExistsFile(output);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, mIvParameterSpec);

            DownloadAndEncryptFileTask task = new DownloadAndEncryptFileTask(context, input,
                    FileUtils.getFileByPath(output), cipher);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-initialising resets the CTR counter to the IV, so each call decrypts from the start of
     * the stream; the input must be Base64 text of the ciphertext.
     */
    public byte[] decrypt(byte[] encryptedData) throws Exception {
        mCipher = Cipher.getInstance(AES_TRANSFORMATION);
        mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);

        byte[] decodedValue = EncodeUtils.base64Decode(encryptedData);
        return mCipher.doFinal(decodedValue);
    }


    /**
     * Reads the file in 1 MiB chunks through a cipher output stream; CTR uses no padding, so the
     * output is the same length as the input.
     */
    public void downloadAndDecrypt(String input, String output) throws Exception {

        mCipher = Cipher.getInstance(AES_TRANSFORMATION);
        mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
        FileInputStream inputStream = new FileInputStream(input);


        FileOutputStream fileOutputStream = new FileOutputStream(output);

        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                fileOutputStream, mCipher);

        int read;
        byte[] buffer = new byte[1048576];
        while ((read = inputStream.read(buffer)) != -1) {
            cipherOutputStream.write(buffer, 0, read);
        }

        inputStream.close();
        // Closing the cipher stream writes any bytes it still holds and closes the underlying file
        // stream.
        cipherOutputStream.close();
    }
}
