package app.analytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lowercase hex: 16 digest bytes give 32 characters.
 */
public final class Md5Hasher
{
    // public methods
    public static String hash(String plainText) throws NoSuchAlgorithmException, NullPointerException
    {
        // if plaintext is null, throw exception
        if(plainText == null)
            throw new NullPointerException("aPlainText is null");

        // hash implementation
        MessageDigest messageDigest;

        // md5 algorithm
        try
        {
            // use md5 algorithm
            messageDigest = MessageDigest.getInstance("MD5");
        }

        catch(NoSuchAlgorithmException ex)
        {
            // throw exception
            throw ex;
        }

        // update the bytes in hasher
        try
        {
            // Uses the platform default charset, so non-ASCII text hashes according to that
            // encoding.
            messageDigest.update(plainText.getBytes());
        }

        catch(NullPointerException ex)
        {
            throw ex;
        }

        // digest the bytes
        byte[] digestedBytes = messageDigest.digest();

        // hex string buffer
        StringBuffer hexStringBuffer = new StringBuffer();

        int nByte = 0;

        // iterate bytes
        for(int i = 0; i < digestedBytes.length; i++)
        {
            // Masking turns the signed byte -1 into 255, which gives "ff" rather than "ffffffff".
            nByte = (0xFF & digestedBytes[i]);

            String hex = Integer.toHexString(nByte);

            // pad to two hex digits
            if(hex.length() == 1)
                hexStringBuffer.append('0');

            // append the hex
            hexStringBuffer.append(hex);
        }

        // return the result
        return hexStringBuffer.toString();
    }

    // returns null instead of throwing
    public static String hashOrNull(String value)
    {
        // Both a null input and a missing MD5 algorithm give null.
        try
        {
            return hash(value);
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
