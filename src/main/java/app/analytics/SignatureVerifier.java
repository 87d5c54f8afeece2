package app.analytics;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

	private static final String TAG = "GoogleWalletSignatureVerification";

	/**
	 * Verifies that the signature matches the computed signature on the data.
	 * Returns true if the data is correctly signed.
	 *
	 * @param base64PublicKey public key for decoding.
	 * @param signedData  the signed JSON string (signed, not encrypted)
	 * @param signature   the signature for the data, signed with the private key
	 */
	public static boolean verify(String base64PublicKey, String signedData, String signature) {
		if (signedData == null) {
			return false;
		}

		if (signature != null && signature.length() > 0) {
			Logger.logInfo(TAG, String.format("Verifying signature %s for %s...", signature, signedData));

			PublicKey key = generatePublicKey(base64PublicKey);
			if (key == null) {
				Logger.logWarning(TAG, "The public key is invalid.");
				return false;
			}

			if (!verifySignature(key, signedData, signature)) {
				Logger.logInfo(TAG, "Signature verification failed.");
				return false;
			}

		} else {
			Logger.logInfo(TAG, "The signature is null or empty.");
			return false;
		}

		Logger.logInfo(TAG, "Signature verification succeeded");
		return true;
	}

	/**
	 * Generates a PublicKey instance from a string containing the
	 * Base64-encoded public key.
	 *
	 * @param encodedPublicKey Base64-encoded public key
	 * @return a PublicKey object, or null on error
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey) {
		try {
			byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		} catch (InvalidKeySpecException e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Verifies that the signature matches the computed signature on the data.
	 * Returns true if the data is correctly signed.
	 *
	 * @param publicKey  the public key
	 * @param signedData signed JSON file (signed, not encrypted)
	 * @param signature  signature for the data, signed with the private key
	 * @return if the signature of the signedData successfully validated
	 */
	public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
		boolean validated = false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			validated = sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (NoSuchAlgorithmException e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		} catch (InvalidKeyException e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		} catch (SignatureException e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		}

		return validated;
	}
}
