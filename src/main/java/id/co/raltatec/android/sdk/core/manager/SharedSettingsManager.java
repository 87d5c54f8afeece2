/*
 * Keeps a list of SAccount records in one file on external storage, in a folder named after the
 * platform read from the manifest. Every save or remove first loads the whole list, edits it by
 * username, turns it into JSON with Gson and writes it back encrypted; loading reverses this by
 * reading, decrypting and parsing. Encryption is AES/CBC/PKCS5Padding, with a 16-character random
 * tail appended before Base64 encoding and cut off again on read. getInstance must succeed before
 * any other call, since it sets the context, platform and base folder that the file methods use.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.content.Context;
import android.util.Base64;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SListAccount;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.analytics.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import app.analytics.Logger;

public class SharedSettingsManager {
    private static final String KTag = "SharedSettingsManager";

    private final String mSharedAccountFilename = "shared_acc.json";
    /**
     * The UTF-8 bytes of this string are used directly as the AES key, so their count must be 16,
     * 24 or 32; otherwise cipher init throws and encrypt and decrypt return null.
     */
    private final String mKey = "YOUR_AES_KEY_16B";
    /**
     * Length of the random tail that encrypt appends and decrypt strips; both sides read this one
     * field, so the tail and the cut always agree.
     */
    private final int mMaxAddSecurityLen = 16;
    /**
     * Every character here is ASCII, so each takes one UTF-8 byte and a 16-character tail is
     * exactly 16 bytes.
     */
    private static final char[] mCharacters =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@#$%^&*()_-=+<>,.:;|{}[]".toCharArray();
    
    private Context mContext;
    private SupportedPlatforms.Platform mPlatform;
    private static SharedSettingsManager mInstance = null;
    /**
     * Set in initL as the platform name plus "_SDK", e.g. a platform named "Foo" gives "Foo_SDK";
     * it stays null until getInstance has run once.
     */
    private String mBaseFolder;

    private SharedSettingsManager() {
    }

    /**
     * Throws on a null context. Platform and folder are recomputed only when a different context
     * object arrives, so repeated calls with the same context cost nothing.
     */
    private void initL(Context aContext) {
        if (aContext == null) {
            Logger.logInfo(KTag, "Null context passed to preference manager.");
            throw new NullPointerException("Context is not ready.");
        }
        if (aContext != mContext) {
            mContext = aContext;
            mPlatform = ManifestData.getPlatform(mContext);
            mBaseFolder = String.format("%s_%s", mPlatform.getName(), "SDK");
        }
    }

    /**
     * Returns null for a null context or when init fails; on failure the singleton is cleared so
     * the next call builds a fresh instance.
     */
    public static SharedSettingsManager getInstance(Context aContext) {
        SharedSettingsManager instance = null;
        if (aContext != null) {
            if (mInstance == null) {
                mInstance = new SharedSettingsManager();
            }

            try {
                mInstance.initL(aContext);
                instance = mInstance;
            } catch (Exception e) {
                Logger.logWarning(KTag, "Failed to initialize shared settings manager.", e);
                mInstance = null;
            }
        }
        return instance;
    }

    /**
     * Decryption must use the same IV as encryption, so both modes build it the same way here.
     */
    private Cipher genCipher(int aMode, String aKey) throws Exception {
        IvParameterSpec ivspec = new IvParameterSpec(new byte[16]);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(aMode, new SecretKeySpec(aKey.getBytes("UTF-8"), "AES"), ivspec);
        return cipher;
    }

    /**
     * Output is Base64(ciphertext followed by 16 random ASCII bytes), using Base64 flag 0
     * (DEFAULT). For example, 20 bytes of JSON pad to a 32-byte ciphertext, plus 16 gives 48
     * bytes, which encode to 64 characters. Any failure is logged and null is returned.
     */
    private String encrypt(String aStr, String aKey) {
        String encrypted = null;
        try {
            Cipher cipher = genCipher(Cipher.ENCRYPT_MODE, aKey);
            byte[] byteStr = cipher.doFinal(aStr.getBytes("UTF-8"));
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            result.write(byteStr);
            // add key security
            String secretAdd = genRandomKey();
            result.write(secretAdd.getBytes("UTF-8"));
            byte[] resultArr = result.toByteArray();
            encrypted = Base64.encodeToString(resultArr, 0);
        } catch (Exception e) {
            Logger.logInfo(KTag, "Failed to encrypt string: " + e.toString());
        }
        return encrypted;
    }

    private String decrypt(String aEncrypted, String aKey) {
        String decrypted = null;
        try {
            byte[] getall = Base64.decode(aEncrypted.getBytes("UTF-8"), 0);
            // Drops the random tail; what remains must be a whole number of 16-byte blocks, or
            // doFinal throws and null is returned.
            byte[] forCrypt = Arrays.copyOfRange(getall, 0, getall.length-mMaxAddSecurityLen);
            Cipher cipher = genCipher(Cipher.DECRYPT_MODE, aKey);
            decrypted = new String(cipher.doFinal(forCrypt), "UTF-8");
        } catch (Exception e) {
            Logger.logInfo(KTag, "Failed to decrypt string: " + e.toString());
        }
        return decrypted;
    }

    /**
     * Replaces any stored account with the same username by the given one, which goes to the end
     * of the list. A missing or unreadable file starts a new list. Encryption and write errors are
     * swallowed.
     */
    public void saveSharedAccount(SAccount aAccount) {
        List<SAccount> currentAccList = loadSharedAccount(false);
        if (currentAccList != null) {

            // Removing inside the for-each is only workable because the loop breaks right after;
            // going on would throw ConcurrentModificationException.
            for (SAccount account : currentAccList) {
                if (account.getUsername().equals(aAccount.getUsername()) ) {
                    currentAccList.remove(account);
                    break;
                }
            }
        } else {
            currentAccList = new ArrayList<SAccount>();
        }

        currentAccList.add(aAccount);
        String json;
        try {
            json = (new Gson()).toJson(new SListAccount(currentAccList));
        } catch (JsonParseException e) {
            Logger.logInfo(KTag,"Failed to Create json from List Account");
            return;
        }
        try {
            String encrypted = encrypt(json,mKey);
            Logger.logInfo(KTag, "Write file to: " + mBaseFolder + "/" + mSharedAccountFilename);
            FileUtils.saveToExternalStorage(mBaseFolder, mSharedAccountFilename, encrypted, false);
            Logger.logInfo(KTag, "Success Write file to: " + mBaseFolder + "/" + mSharedAccountFilename);
        } catch (Exception e) {

            return;
        }
    }

    /**
     * Does nothing when no list can be loaded. If no username matches, the unchanged list is still
     * re-encrypted and written back.
     */
    public void removeSharedAccount(SAccount aAccount) {
        Logger.logInfo(KTag, "removeSharedAccount(): username: " + aAccount.getUsername());
        List<SAccount> currentAccList  = loadSharedAccount(false);
        if (currentAccList == null) {
            return;
        }
        for (SAccount account : currentAccList) {
            if (account.getUsername().equals(aAccount.getUsername())) {
                currentAccList.remove(account);
                break;
            }
        }
        String json;
        try {
            json = (new Gson()).toJson(new SListAccount(currentAccList));
        } catch (JsonParseException e) {
            Logger.logInfo(KTag,"Failed to Create json from List Account");
            return;
        }
        try {
            String encrypted = encrypt(json,mKey);
            Logger.logInfo(KTag, "Write file to: " + mBaseFolder + "/" + mSharedAccountFilename);
            FileUtils.saveToExternalStorage(mBaseFolder, mSharedAccountFilename, encrypted, false);
            Logger.logInfo(KTag, "Success Write file to: " + mBaseFolder + "/" + mSharedAccountFilename);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns the first account whose username equals the argument, or null when none matches or
     * no list exists.
     */
    public SAccount getAccountFromUsername(String aUsername) {
        List<SAccount> currentAccList  = loadSharedAccount(false);
        if (currentAccList != null) {

            for (SAccount account : currentAccList) {
                if (account.getUsername().equals(aUsername) ) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the file gives no text, when decryption fails (Gson parses a null string
     * as null), or when the JSON is malformed. The returned list is the one held by the parsed
     * SListAccount, so callers can edit it in place.
     */
    public List<SAccount> loadSharedAccount(boolean aSortByTimestamp) {

        SListAccount accountList = null;

        Logger.logInfo(KTag, "Read file from: " + mBaseFolder + "/" + mSharedAccountFilename);
        String jsonRead = FileUtils.loadFromExternalStorage(mBaseFolder, mSharedAccountFilename);
        Gson converter = new Gson();
        if (jsonRead != "") {
          String decript = decrypt(jsonRead,mKey);
            try {
                accountList = converter.fromJson(decript, SListAccount.class);
            } catch (JsonParseException e) {
                Logger.logInfo(KTag,"Failed to Read json for List Account");
                return null;
            }
        }
        if (accountList == null) {
            Logger.logInfo(KTag,"No Account yet");
            return null;
        }
        if (aSortByTimestamp) {
            // Newest first: timestamps 100, 300, 200 come out as 300, 200, 100.
            Collections.sort(accountList.getAccounts(), new Comparator<SAccount>() {

                @Override
                public int compare(SAccount o1, SAccount o2) {
                    return Long.compare(o2.getTimestamp(), o1.getTimestamp());
                }
            });
        }
        Logger.logInfo(KTag, "Success Read file from: " + mBaseFolder + "/" + mSharedAccountFilename);
        return accountList.getAccounts();
    }

    /**
     * Builds the 16-character tail. The generator is seeded from the current time in milliseconds,
     * and each character is picked by index into mCharacters.
     */
    private String genRandomKey() {
        Random rand = new Random(System.currentTimeMillis());
        final int  LEN = mMaxAddSecurityLen;
        StringBuilder sb = new StringBuilder();
        final int clength = mCharacters.length;
        for (int i = 0; i < LEN; ++i) {
          sb.append(mCharacters[Math.abs(rand.nextInt()) % clength]);
        }
        return sb.toString();
    }
}
