/*
 * Checks a pro license against a server and stores or clears the local proof. onPreExecute freezes
 * the verify form on the UI thread, and doInBackground sends the entered ID and number with a
 * random challenge. onPostExecute unfreezes the form and, on success, writes the encrypted ID to
 * ver.dat and marks blood.id; otherwise it deletes that file. The result lives in the verified
 * field and is copied to the static MainAC.proUnlocked.
 */
package com.fenvitec.armedcam_main;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvitec.armedcam_main.utils.JsonRequestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class VerifyTask extends AsyncTask{

    final OptionsAC owner;

    String androidId;
    String packageName;

    ProgressBar progressBar;
    RelativeLayout verifyLayout;

    JsonRequestClient apiClient = new JsonRequestClient();

    boolean verified = false;

    /**
     * Both inputs are read once, when the task is built, so edits made while the task runs don't
     * change what is sent.
     */
    VerifyTask(final OptionsAC owner) {
        this.owner = owner;
        androidId = owner.androidIdInput.getText().toString();
        packageName = owner.purchaseNumberInput.getText().toString();
    }

    /**
     * Deserializes one object from an asset. A failure to open or read it is printed and yields
     * null, while a failure to close the streams is thrown as IOException.
     */
    private Object readAssetObject(String path) throws IOException {
        InputStream inputStream = null;
        Object tempObject = null;

        ObjectInputStream ois = null;

        try {
            inputStream = owner.getResources().getAssets().open(path);
            ois = new ObjectInputStream(inputStream);
            tempObject = ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (ois != null) ois.close();
            if (inputStream != null) inputStream.close();
        }

        return tempObject;
    }

    /**
     * Encrypts androidId's bytes in the platform default charset with the DES key from the asset
     * lck. It writes the resulting byte array as a serialized object to the app-private file
     * ver.dat, then sets blood.id to 1. A failure loading the key or encrypting lands in the outer
     * catch and skips both steps.
     */
    private void saveLicenseFile() {
        try {

            SecretKey encriptLocalLicenseKey = (SecretKey) readAssetObject("lck");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, encriptLocalLicenseKey);
            byte[] ofcb = androidId.getBytes();
            byte[] originalEncryptedByte = cipher.doFinal(ofcb);

            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;

            try {
                fileOutputStream = owner.openFileOutput("ver.dat", Context.MODE_PRIVATE);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(originalEncryptedByte);
                objectOutputStream.flush();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (objectOutputStream != null) objectOutputStream.close();
                if (fileOutputStream != null) fileOutputStream.close();
            }

            owner.editor.putInt("blood.id", 1);
            owner.editor.apply();

        } catch (Exception e) {  e.printStackTrace();  }

    }

    /**
     * Removes ver.dat from the app's files directory if it is present.
     */
    private void deleteLicenseFile(){
        File file = new File(owner.getFilesDir(), "ver.dat");
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Sends aid, pn and a fresh challenge q over GET. verified is set only if the reply has
     * success equal to 1 and a field b that reads as q backwards. A failed request, a null reply
     * or a missing field leaves it false, and the method always returns null, so the outcome
     * travels in the field.
     */
    protected String verifyOnServer(Object... params) {

        List params2 = new ArrayList();

        params2.add(new BasicNameValuePair("aid", androidId));
        params2.add(new BasicNameValuePair("pn", packageName));

        String posiblechars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!";
        String echars = "";
        SecureRandom random = new SecureRandom();
        // Builds 16 characters, each drawn by SecureRandom from the 63 listed above. The challenge
        // is new for every request, so an answer stored from an earlier one would not match.
        for (int i = 0; i < 16; i++) echars += posiblechars.charAt(random.nextInt(posiblechars.length()));
        params2.add(new BasicNameValuePair("q", echars));

        JSONObject tempObject = null;
        try {
            tempObject = apiClient.makeHttpRequest("http://www.license-host.example/verify.php", "GET", params2);
        } catch (Exception e) {  e.printStackTrace(); }

        if ( (tempObject != null) && (!tempObject.isNull("success")) ) {
            try {
                if ( tempObject.getInt("success") == 1 ) {
                   // For example, if q were "Ab9x", b would have to be "x9bA".
                   if ( tempObject.has("b") ) {
                       // the server must answer with the challenge reversed
                       if (  new StringBuilder(tempObject.getString("b")).reverse().toString().equals(echars) ) {
                           verified = true;
                       }
                   }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return verifyOnServer(params);
    }

    /**
     * Runs on the UI thread after the request. It re-enables the children onPreExecute disabled,
     * restores the two dimmed views to full opacity and hides the progress bar, then saves or
     * deletes the license file by outcome.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        for (int i = 0; i < verifyLayout.getChildCount(); i++) {
            if ( verifyLayout.getChildAt(i).getId() != R.id.verifyPB ) {
                verifyLayout.getChildAt(i).setEnabled(true);
                if ( (verifyLayout.getChildAt(i).getId() == R.id.verifyWallet_TV) || (verifyLayout.getChildAt(i).getId() == R.id.verifyTransaction_IV) ) {
                    verifyLayout.getChildAt(i).setAlpha(1f);
                }
            }
        }

        progressBar.setVisibility(View.GONE);

        if ( verified ) {
            Toast.makeText(owner.getApplicationContext(),  "\"PRO mode on\"\nWelcome back :D", Toast.LENGTH_LONG).show();
            saveLicenseFile();
        } else {
            Toast.makeText(owner.getApplicationContext(),  "Responce: \"PRO access denied\"", Toast.LENGTH_LONG).show();
            owner.purchaseNumberInput.selectAll();
            deleteLicenseFile();
        }
        // ProCheckRunnable reads this static flag to choose between loading ads and showing the
        // pro badge.
        MainAC.proUnlocked = verified;
    }

    /**
     * Runs on the UI thread before the request. It shows the progress bar and disables the verify
     * layout and every child except that bar. It also dims the wallet text and transaction image
     * to half opacity, so the form can't be changed while the request is pending.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        verifyLayout = (RelativeLayout) owner.findViewById(R.id.verifyRL);
        progressBar = (ProgressBar) owner.findViewById(R.id.verifyPB);
        progressBar.setVisibility(View.VISIBLE);

        verifyLayout.setEnabled(false);
        for (int i = 0; i < verifyLayout.getChildCount(); i++) {
            if ( verifyLayout.getChildAt(i).getId() != R.id.verifyPB ) {
                verifyLayout.getChildAt(i).setEnabled(false);
                if ( (verifyLayout.getChildAt(i).getId() == R.id.verifyWallet_TV) || (verifyLayout.getChildAt(i).getId() == R.id.verifyTransaction_IV) ) {
                    verifyLayout.getChildAt(i).setAlpha(0.5f);
                }
            }
        }
    }
}
