/*
 * Keeps a JSON object of game statistics in the app's private storage, encrypted with DES. The
 * ciphertext is serialized as a byte array into stats.dat, and the key used for it is serialized
 * into index.dat. Every call to encrypt makes a new key and overwrites index.dat, so each write of
 * stats.dat must come right after encrypt. saveStat and mergeStats both read and decrypt the
 * current stats first and only then re-encrypt, which keeps the two files matched.
 */
package com.fenvitec.armedcam_main.game_classes;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsStorage {

    Context context;

    public StatsStorage(Context context){
        this.context = context;
    }

    /**
     * Any failure here, such as a missing file or a class that cannot be read, is printed and
     * gives null; only closing the streams can throw.
     */
    Object loadObject(String fileName) throws IOException {
        Object o = null;
        ObjectInputStream input = null;
        FileInputStream fileIn = null;
        try {
            fileIn = context.openFileInput(fileName);
            input = new ObjectInputStream(fileIn);
            Object obj = input.readObject();
            o = obj;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(input != null) input.close();
            if(fileIn != null) fileIn.close();
        }
        return o;
    }

    public String decrypt(byte[] toDecrypt) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // This must be the key from the latest encrypt call, because each encrypt replaces
        // index.dat with a new key.
        SecretKey key = (SecretKey) loadObject("index.dat");
        Cipher decryptor = Cipher.getInstance("DES");
        decryptor.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedMessageBytes = decryptor.doFinal(toDecrypt);
        // Uses the platform default charset, the same one getBytes uses in encrypt.
        String decryptedMessage = new String(decryptedMessageBytes);
        return decryptedMessage;
    }

    public JSONObject loadStats() throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        //check if files exist yet
        File index = new File(context.getFilesDir(), "index.dat");
        File stats = new File(context.getFilesDir(), "stats.dat");
        JSONObject mainStats = new JSONObject();

        // If either file is missing, an empty object is returned, so counts start again from
        // nothing.
        if(index.exists() && stats.exists()){
            byte[] mainStatsBytes = (byte[]) loadObject("stats.dat");
            mainStats = new JSONObject(decrypt(mainStatsBytes));
        }
        return mainStats;
    }

    public void saveStat(String statName, Object save) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The stats are decrypted before encrypt overwrites index.dat; swapping these steps would
        // leave stats.dat unreadable with the new key.
        JSONObject mainStats = loadStats();
        mainStats.put(statName, save);
        byte[] mainStatsBytes = encrypt(mainStats.toString());
        saveObject("stats.dat", mainStatsBytes);
    }

    public void mergeStats(JSONObject newStats) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        //if the key and stats files were not written together, discard both
        File index = new File(context.getFilesDir(), "index.dat");
        File stats = new File(context.getFilesDir(), "stats.dat");
        //give a 5 second leeway for saving
        if((stats.lastModified()-5000) > index.lastModified() || index.lastModified() > (stats.lastModified()+5000)){
            index.delete();
            stats.delete();
        }

        JSONObject mainStats = new JSONObject();
        // After the check above, index.dat may still exist while stats.dat does not; loadStats
        // then gives an empty object and the merge starts from zero.
        if(index.exists()){
            mainStats = loadStats();
            Iterator<String> keys = newStats.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                // getInt throws JSONException if a new value cannot be read as an int, so the
                // merge stops before anything is saved.
                addCount(mainStats, key, newStats.getInt(key));
            }
            byte[] mainStatsBytes = encrypt(mainStats.toString());
            saveObject("stats.dat", mainStatsBytes);
        } else {
            // With no key file, the new stats become the whole stored object as they are, even
            // values that are not ints.
            mainStats = newStats;
            byte[] mainStatsBytes = encrypt(mainStats.toString());
            saveObject("stats.dat", mainStatsBytes);
        }
    }

    void addCount(JSONObject mainStats, String key, int count) throws JSONException {
        if(mainStats.has(key)){
            // Example: a stored 3 plus a count of 2 stores 5.
            mainStats.put(key, mainStats.getInt(key)+count);
        } else {
            mainStats.put(key, count);
        }
    }

    public void saveObject(String fileName, Object object) throws IOException {

        FileOutputStream fileOutStream = null;
        ObjectOutputStream objectOutStream = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file rather than
            // appending to it.
            fileOutStream = context.openFileOutput(fileName, 0);
            objectOutStream = new ObjectOutputStream(fileOutStream);
            objectOutStream.writeObject(object);
            objectOutStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(objectOutStream != null) objectOutStream.close();
            if(fileOutStream != null) fileOutStream.close();
        }
    }

    public byte[] encrypt(String message) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //a fresh key is generated and stored in index.dat on every save
        KeyGenerator keygen = KeyGenerator.getInstance("DES");
        SecretKey key = keygen.generateKey();
        // The key is written before the caller saves the ciphertext, so both files get timestamps
        // close together, as mergeStats expects.
        saveObject("index.dat", key);
        byte[] messageBytes = message.getBytes();
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedMsgBytes = cipher.doFinal(messageBytes);
        return encryptedMsgBytes;
    }
}
