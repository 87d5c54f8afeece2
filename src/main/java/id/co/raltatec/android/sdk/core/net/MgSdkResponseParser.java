package id.co.raltatec.android.sdk.core.net;

import id.co.raltatec.android.sdk.core.net.response.AuthenticationResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.analytics.Logger;

/**
 * Response parser class
 *
 */
public final class MgSdkResponseParser {
	
	private static final String KTag = "MgSdkResponseParser";
	
	/**
	 * utility class ( no instances ) 
	 */
	private MgSdkResponseParser() {}
	
	/**
	 * Converts received byte array to an object of the specified class
	 * @param aResponse response as byte array 
	 * @param aClazz class of response object
	 * @return parsed response object or null
	 */
	public static <T> T ToResponse(byte[] aResponse, Class<T> aClazz) {
		// Logs the requested type before any checks, so even a null response records which class
		// was wanted.
		Logger.logInfo(KTag, "ToResponse: " + aClazz.getName());
		// Null input, empty input and a syntax error all return null. Callers can tell them apart
		// only from the log.
		if (aResponse == null) {			
			Logger.logError(KTag, "aResponse=null");
			return null;
		}
		
		if (aResponse.length == 0) {
			Logger.logError(KTag, "aResponse.length==0");
			return null;
		}		
		Logger.logInfo(KTag, "aResponse.length=" + aResponse.length);
		
		Gson gson = new Gson();

		try {
			// new String(byte[]) decodes with the platform default charset. Only
			// JsonSyntaxException is caught here, so other runtime exceptions reach the caller.
			return gson.fromJson(new String(aResponse),  aClazz);
		}
		catch (JsonSyntaxException e) {
			Logger.logError(KTag, e.getMessage());
		}
		return null;
	}
	
	/**
	 * Converts received byte array to AuthenticationResponse object
	 * @param aResponse response as byte array 
	 * @return AuthenticationResponse object or null
	 */	
	public static AuthenticationResponse ToAuthenticationResponse(byte[] aResponse) {
		if (aResponse == null) {			
			Logger.logError(KTag, "aResponse=null");
			return null;
		}
		
		if (aResponse.length == 0) {
			Logger.logError(KTag, "aResponse.length==0");
			return null;
		}	
		Logger.logInfo(KTag, "aResponse.length=" + aResponse.length);

		Gson gson = new Gson();

		// Unlike ToResponse, every exception is caught below, so any failure yields null rather
		// than propagating.
		try {		
			Logger.logInfo(KTag, "AuthenticationResponse111111");
			AuthenticationResponse authenticationResponse = gson.fromJson(new String(aResponse),  AuthenticationResponse.class);	
			Logger.logInfo(KTag, "AuthenticationResponse222222");
			return authenticationResponse;
		}
		catch (JsonSyntaxException e) {
			Logger.logError(KTag, e.getMessage());
		}		
		catch (Exception ex) {
			Logger.logError(KTag, ex.getMessage());
		}
		
		return null;
	}
}
