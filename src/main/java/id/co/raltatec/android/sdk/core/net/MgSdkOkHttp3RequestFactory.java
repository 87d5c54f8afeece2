/*
 * Builds signed requests for member, login, billing, server-list and cash-out endpoints, sends
 * them asynchronously with OkHttp and reports each result to a listener on the main thread. Each
 * public builder fills an insertion-ordered map, passes it to signParams, which appends app id,
 * timestamp and an MD5 signature, then hands it to okHttpGet or okHttpPost. Those two swap the
 * compiled-in host for the manifest's API URL and funnel into okHttp, which picks either a client
 * trusting a bundled CA or a plain timeout-only client. A few builders return a signed URL string
 * instead of sending anything. One lazily created instance holds the application context and a
 * base OkHttpClient from which every per-request client is derived.
 */
package id.co.raltatec.android.sdk.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.CertificatePinner;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import app.analytics.DeviceInfo;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import app.analytics.IpAddressProvider;
import app.analytics.Logger;
import app.analytics.Md5Hasher;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import app.analytics.TimeUtil;
import okhttp3.TlsVersion;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;
import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SUpdateInformation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings({"FieldCanBeLocal", "SpellCheckingInspection"})
public class MgSdkOkHttp3RequestFactory {
    // Log tag used by every log line in this class, taken from the simple class name.
    private static final String KTag = MgSdkOkHttp3RequestFactory.class.getSimpleName();

    // Compiled-in host prefix for every endpoint constant; withApiUrl replaces it with
    // ManifestData.getApiUrl at request time, so this value is only matched and stripped, never
    // contacted as written.
    private static final String KHost = ManifestData.DEFAULT_API_URL;
    // The endpoint constants below are final but assigned in the static block further down, each
    // as KHost plus a fixed path.
    private static final String KMgTokenAuthenticationUrl;
    private static final String KMgAuthenticationUrl;
    private static final String KFbAuthenticationUrl;
    private static final String KGpAuthenticationUrl;
    private static final String KRegistrationUrl;
    private static final String KServerSelectionUrl;
    private static final String KServerListUrl;
    private static final String KClientUpdateCheckUrl;
    private static final String KPasswordResetRequestUrl;
    private static final String KTopupInitiationRequestUrl;
    private static final String KExpressTopupRequestUrl;
    private static final String KMgFetchSupportedChannelUrl;
    private static final String KBillingRatesRequestUrl;
    private static final String KMgMemberProfileUrl;
    private static final String KMgContactSupportUrl;
    private static final String KMgTopupHistoryUrl;
    private static final String KTopupOtherWebUrl;
    private static final String KUpdateCredentialsUrl;
    private static final String KGetSecretQuestionUrl;
    private static final String KVersionHeaderName = "MGSDK-Version";
    // Filled by constructVersionHeader with the version name and code below, giving
    // "versionName=2.7.3; versionCode=81".
    private static final String KVersionHeaderTemplate = "versionName=%s; versionCode=%d";
    private static final String KAuthorizationHeaderName = "Authorization";

    private static final String KContentTypeHeader = "Content-Type";
    private static final String KContentTypeValue = "application/x-www-form-urlencoded";

    private static final String KMgBindFacebookUrl;
    private static final String KMgBindAccountKitUrl;
    private static final String KAkAuthenticationUrl;
    private static final String KSupportedDialingCodeRequestUrl;
    private static final String KCashOutOperatorRequestUrl;
    private static final String KExecuteCashOutRequestUrl;


    // Single shared instance, created on the first getInstance call and kept for the life of the
    // process.
    private static MgSdkOkHttp3RequestFactory mInstance = null;

    // Only the context of the first call is used; later calls return the existing instance and
    // ignore their argument.
    public static MgSdkOkHttp3RequestFactory getInstance(Context context) {
        if (MgSdkOkHttp3RequestFactory.mInstance == null) {
            MgSdkOkHttp3RequestFactory.mInstance = new MgSdkOkHttp3RequestFactory(context);
        }
        return MgSdkOkHttp3RequestFactory.mInstance;
    }

    // POST makes okHttp build a form body from the parameter map; GET sends no body, because
    // Request.Builder defaults to GET when post is never called.
    private enum HttpMethod {GET, POST}

    private final Context mContext;
    // Base client; getClient and getClientHttps derive a configured copy from it with newBuilder
    // for each request, so all of them share its dispatcher and connection pool.
    private OkHttpClient mOkHttpClient;

    private MgSdkOkHttp3RequestFactory(Context context) {
        // The application context is kept rather than the caller's context, so the singleton does
        // not hold on to an Activity.
        mContext = context.getApplicationContext();

        mOkHttpClient = new OkHttpClient();
    }

    private final static String KVersionName = "2.7.3";
    private final static int KVersionCode = 81;

    // Static, so the SDK version can be read without creating the factory.
    public static String getVersionName() {
        return KVersionName;
    }

    public static int getVersionCode() {
        return KVersionCode;
    }

    // Returns null only if formatting throws; with the constant template and values above it
    // yields the string shown at KVersionHeaderTemplate.
    private static String constructVersionHeader() {
        try {
            return String.format(KVersionHeaderTemplate, KVersionName, KVersionCode);
        } catch (Exception e) {
            Logger.logWarning(KTag, "Failed to extract version from manifest.", e);
        }

        return null;
    }

    // Header set applied to every request by okHttp; it replaces any headers set earlier on the
    // builder.
    private Headers getHeaders() {
        String header = constructVersionHeader();
        return new Headers.Builder()
                .add(KContentTypeHeader, KContentTypeValue)
                .add(KVersionHeaderName, header)
                .add(KAuthorizationHeaderName, header)
                .build();
    }

    private final static int KConnectTimeoutMillis = 10000;
    private final static int KReadTimeoutMillis = 15000;
    private final static int KWriteTimeoutMillis = 10000;

    // Client for URLs outside the manifest API URL, such as image URLs: default TLS trust, with
    // only the three timeouts set.
    private OkHttpClient getClient() {

        Logger.logInfo(KTag, "set connection timeout: " + KConnectTimeoutMillis + "ms");

        // Connect 10 s, read 15 s, write 10 s; the log line above reports only the connect value.
        return mOkHttpClient.newBuilder()
                .connectTimeout(KConnectTimeoutMillis,TimeUnit.MILLISECONDS)
                .readTimeout(KReadTimeoutMillis,TimeUnit.MILLISECONDS)
                .writeTimeout(KWriteTimeoutMillis,TimeUnit.MILLISECONDS)
                .build();
    }

    // Client for URLs under the manifest API URL. Returns null when the certificate, key store or
    // TLS context cannot be set up; okHttp then fails on newCall and reports -1 to the listener.
    private OkHttpClient getClientHttps() {
        Logger.logInfo(KTag, "set connection timeout: " + KConnectTimeoutMillis + "ms");

        try {
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The trusted CA is a raw resource looked up by name through ViewUtil.getRawId; the
            // stream is closed in the finally block whether or not parsing succeeds.
            InputStream caInput = mContext.getResources().openRawResource(ViewUtil.getRawId("raltatec"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // A KeyStore must be loaded before entries can be set; loading with null creates an
            // empty store, so the bundled CA becomes its only entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Initialised with that one-entry store, the factory's trust managers accept only
            // chains that end at the bundled CA.
            tmf.init(keyStore);

            final TrustManager[] trustManagers = tmf.getTrustManagers();
            // OkHttp's sslSocketFactory takes one X509TrustManager, so anything other than exactly
            // one is rejected; this IllegalStateException is not among the catches below and
            // reaches okHttp's catch instead.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            // The context is requested by the TLSv1.2 protocol name and then initialised with the
            // trust managers from the CA-only factory.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

            // Create an SSLContext that uses our TrustManager
            sslContext.init(null, tmf.getTrustManagers() , null);


            // The TLS spec limits connections to TLS 1.2 and to the listed ECDHE and RSA cipher
            // suites.
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384)
                    .build();

            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("api.gameportal.example", "sha256/kOMxbyY4X29BJyHqtoUZNC940fSGaJNX4vxPb7YnVl4=")
                    .build();

            String mainHostname = "api.gameportal.example";
            // Accepts the handshake only when the requested host equals mainHostname, ignoring
            // case; a request to any other host under the API URL fails verification.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    Logger.logInfo(KTag, "hostnameVerifier.verify: " + hostname);

                    if (mainHostname.equalsIgnoreCase(hostname)) {
                        return true;
                    }
                    return false;
                }
            };

            // Same three timeouts as getClient, plus the socket factory, trust manager and
            // hostname check built above.
            return mOkHttpClient.newBuilder()
                    .connectionSpecs(Arrays.asList(spec, ConnectionSpec.CLEARTEXT))
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier(hostnameVerifier)
                    .connectTimeout(KConnectTimeoutMillis,TimeUnit.MILLISECONDS)
                    .readTimeout(KReadTimeoutMillis,TimeUnit.MILLISECONDS)
                    .writeTimeout(KWriteTimeoutMillis,TimeUnit.MILLISECONDS)
                    .build();

        } catch (CertificateException e) {
            Logger.logWarning(KTag, e.getMessage());
        } catch (IOException e) {
            Logger.logWarning(KTag, e.getMessage());
        } catch (KeyStoreException e) {
            Logger.logWarning(KTag, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.logWarning(KTag, e.getMessage());
        } catch (KeyManagementException e) {
            Logger.logWarning(KTag, e.getMessage());
        }

        // Reached only after one of the caught set-up exceptions has been logged.
        return null;
    }

    // Called once per request with the HTTP status (any code, including 4xx and 5xx) and the full
    // body, or with -1 and a one-byte array on failure. It runs on the main thread, except for the
    // set-up failures handled in okHttp's outer catch.
    public interface MOkHttpListener{
        abstract void OnOkComplete(int statusCode, byte[] body);
    }

    // GET form of okHttp: it passes a null parameter map, which the POST branch is never reached
    // with.
    private Call okHttp(HttpMethod method, String url, String gcmRegistrationId, Map<String, String> headers, MOkHttpListener listener) {
        return okHttp(method, url, null, gcmRegistrationId, headers, listener);
    }

    // Builds the request, chooses a client by URL prefix and enqueues it. It returns the enqueued
    // Call so callers can cancel it, or null when anything before enqueueing throws.
    private Call okHttp(HttpMethod method, String url, Map<String, String> postParams, String gcmRegistrationId, Map<String, String> headers, MOkHttpListener listener) {
        Call call = null;
        // The query may hold tokens, so only the part before it is logged
        final String loggedUrl = url.split("\\?")[0];
        try {
            Request.Builder request = new Request.Builder();

            // For POST the map must be non-null; a null map throws here and ends in the outer
            // catch with a -1 callback.
            if (method == HttpMethod.POST) {

                FormBody.Builder builder = new FormBody.Builder();
                // The LinkedHashMap iteration keeps insertion order, so fields are sent in the
                // same order signParams hashed their values.
                Iterator<Map.Entry<String, String>> iterator = postParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();

                    String key = entry.getKey();
                    String val = entry.getValue();

                    // Values may hold passwords and tokens, so only the key is logged
                    Logger.logInfo(KTag, "params: " + key);

                    builder.add(key, val);
                }
                // FormBody encodes the pairs as application/x-www-form-urlencoded, matching the
                // Content-Type header added by getHeaders.
                request.post(builder.build());
            }
            // Request.Builder.url throws IllegalArgumentException on a malformed URL; that path
            // also ends in the outer catch.
            request.url(url);
            request.headers(getHeaders());

            Request okRequest = request
                    .build();
            // Captured before enqueueing, so the logged response time includes queueing, connect,
            // TLS and transfer.
            final long startTime = System.currentTimeMillis();
            // Only URLs that begin with the manifest API URL get the CA-restricted client; for
            // example, an image URL on another host uses getClient.
            OkHttpClient client = url.startsWith(ManifestData.getApiUrl(mContext)) ? getClientHttps() : getClient();
            call = client.newCall(okRequest);
            // OkHttp runs these callbacks on its own dispatcher thread, so each listener call is
            // posted to the main looper through mainHandler.
            call.enqueue(new Callback() {
                final Handler mainHandler = new Handler(Looper.getMainLooper());

                @Override
                public void onFailure(Call call, IOException e) {
                    long elapsed = System.currentTimeMillis() - startTime;

                    Logger.logInfo(KTag, "response time: " + elapsed);
                    Logger.logInfo(KTag, "onFailure: " + loggedUrl);
                    Logger.logInfo(KTag, "IOException: " + e.toString());
                    e.printStackTrace();

                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Transport failures such as timeout, DNS or TLS errors become
                                // status -1 with a non-null one-byte body, so listeners can tell
                                // them apart from any real HTTP status.
                                listener.OnOkComplete(-1, new byte[1]);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    long elapsed = System.currentTimeMillis() - startTime;

                    Logger.logInfo(KTag, "response time: " + elapsed);
                    Logger.logInfo(KTag, "onResponse: " + loggedUrl);
                    Logger.logInfo(KTag, "statusCode: " + response.code());

                    Logger.logInfo(KTag, "isSuccessful: " + response.isSuccessful());
                    Logger.logInfo(KTag, "message: " + response.message());
                    Logger.logInfo(KTag, "header: ");
                    // Every response header is logged, one line per header name with all of its
                    // values.
                    for (Map.Entry<String, List<String>> entry : response.headers().toMultimap().entrySet()) {
                        Logger.logInfo(KTag, "  " + entry.getKey() + "=" + entry.getValue().toString());
                    }
                    if (listener != null) {
                        try {
                            final int code = response.code();
                            // The whole body is read here on the background thread, before
                            // posting, so the main-thread runnable receives a finished byte array
                            // and never touches the network stream.
                            final byte[] body = response.body().source().readByteArray();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        listener.OnOkComplete(code, body);
                                    } catch (Exception e) {
                                        Logger.logInfo(KTag, "Exception1: " + e.getMessage());
                                        listener.OnOkComplete(-1, new byte[1]);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger.logInfo(KTag, "Exception2: " + e.getMessage());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.OnOkComplete(-1, new byte[1]);
                                }
                            });
                        }
                    }
                }
            });
        }
        catch (Exception e) {
            Logger.logInfo(KTag, "okHttpGet Exception: " + loggedUrl);
            Logger.logInfo(KTag, "Exception: " + e.toString());
            e.printStackTrace();
            call = null;

            if (listener != null) {
                listener.OnOkComplete(-1, new byte[1]);
            }
        }
        return call;
    }

    // Shorthand for a GET with no query; getImageRequestPckg is its only caller.
    private Call okHttpGet(String url, MOkHttpListener listener) {
        return okHttpGet(url, null, listener);
    }

    private Call okHttpGet(String url, Map<String, String> getParams, MOkHttpListener listener) {
        return okHttpGet(url, getParams, null, null, listener);
    }

    private Call okHttpGet(String url, Map<String, String> getParams, String gcmRegistrationId, MOkHttpListener listener) {
        return okHttpGet(url, getParams, gcmRegistrationId, null, listener);
    }

    private Call okHttpGet(String url, Map<String, String> getParams, String gcmRegistrationId, Map<String, String> headers, MOkHttpListener listener) {
        // The host is rewritten first, so both the log line and the client choice in okHttp see
        // the resolved API URL.
        url = withApiUrl(url);
        Logger.logInfo(KTag, "okHttpGet: " + url);

        if (getParams != null) {
            // A query string is appended only when a map is given; processGetParams leaves a
            // trailing '&', for example ".../member?token=abc&app_id=...&timestamp=...&sign=...&".
            url = String.format("%s?%s", url, processGetParams(getParams));
        }

        return okHttp(HttpMethod.GET, url, gcmRegistrationId, headers, listener);
    }

    private Call okHttpPost(String url, Map<String, String> postParams, MOkHttpListener listener) {
        return okHttpPost(url, postParams, null, null, listener);
    }

    // Same host rewrite as okHttpGet, but the map travels as a form body instead of a query.
    private Call okHttpPost(String url, Map<String, String> postParams, String gcmRegistrationId, Map<String, String> headers, MOkHttpListener listener) {
        url = withApiUrl(url);

        Logger.logInfo(KTag, "okHttpPost: " + url);

        return okHttp(HttpMethod.POST, url, postParams, gcmRegistrationId, headers, listener);
    }

    // Produces a URL string for the caller to open itself; nothing is sent, and the query ends
    // with '&' like every processGetParams result.
    private String getSignedUrl(String baseUrl, LinkedHashMap<String, String> params)
    {
        return withApiUrl(baseUrl) + "?" + processGetParams(params);
    }

    // The URL constants are built on KHost; the API base URL from the manifest takes its place.
    private String withApiUrl(String url) {
        // Example: KHost + "/member/auth" becomes the manifest API URL + "/member/auth"; a URL
        // without the KHost prefix, such as an external image URL, is returned unchanged.
        return url.startsWith(KHost) ? ManifestData.getApiUrl(mContext) + url.substring(KHost.length()) : url;
    }

    // Joins the entries in iteration order as key=value&, URL-encoding values as UTF-8 but leaving
    // keys as they are; a null map gives "".
    private String processGetParams(Map<String, String> getParams) {
        String result = "";

        if (getParams == null) {
            return result;
        }

        for (Map.Entry<String, String> e : getParams.entrySet()) {
            try {
                String key = e.getKey();
                // Entries with an empty key are dropped entirely, value included.
                if ("".equals(key)) {
                    continue;
                }

                String value = e.getValue();
                if (value == null) {
                    // A null value is sent as the literal text "null", which matches how
                    // signParams' string concatenation renders a null value.
                    value = "null";
                }

                // Example: {"a": "x y", "b": null} gives "a=x+y&b=null&", because URLEncoder
                // encodes a space as '+'.
                String paramString = String.format("%s=%s&", key, URLEncoder.encode(value, "UTF-8"));
                result += paramString;
            } catch (UnsupportedEncodingException e1) {
                // Java requires every platform to support UTF-8, so this branch does not occur in
                // practice; it would silently drop the entry.
                continue;
            }
        }

        return result;
    }

    static {
        // Each endpoint is the compiled-in host plus a path; withApiUrl rewrites the host part
        // when the request is made.
        KMgTokenAuthenticationUrl = KHost + "/member";
        KMgAuthenticationUrl = KHost + "/member/auth";
        KFbAuthenticationUrl = KHost + "/member/facebook";
        KGpAuthenticationUrl = KHost + "/member/googleplus";
        KRegistrationUrl = KHost + "/member/register";
        KServerSelectionUrl = KHost + "/game/server/login";
        KServerListUrl = KHost + "/game/server/list";
        KClientUpdateCheckUrl = KHost + "/game/client/update";
        KPasswordResetRequestUrl = KHost + "/member/forgotpassword";
        KTopupInitiationRequestUrl = KHost + "/billing/topup/init";
        KExpressTopupRequestUrl = KHost + "/billing/topup/express";
        KMgFetchSupportedChannelUrl = KHost + "/billing/product/channels";
        KBillingRatesRequestUrl = KHost + "/billing/rates";
        KMgMemberProfileUrl = KHost + "/member/profile";
        KMgContactSupportUrl = KHost + "/member/support";
        KMgTopupHistoryUrl = KHost + "/member/topupHistory";
        KTopupOtherWebUrl = KHost + "/billing/product/other";
        KUpdateCredentialsUrl = KHost + "/member/credentials/update";
        KGetSecretQuestionUrl = KHost + "/member/getSecretQuestion";
        KMgBindFacebookUrl = KHost + "/member/bindFacebook";
        KMgBindAccountKitUrl = KHost + "/member/bindFbAccountKit";
        KAkAuthenticationUrl = KHost + "/member/fbAccountKit";
        KSupportedDialingCodeRequestUrl = KHost + "/cashout/countrycodes";
        KCashOutOperatorRequestUrl = KHost + "/cashout/operators";
        KExecuteCashOutRequestUrl = KHost + "/cashout/execute";


    }

    // Mutates and returns the same map instance. The signature is the MD5 of all values
    // concatenated in insertion order, then the timestamp, then the app secret; keys are not
    // hashed. A null map returns null without signing anything.
    private static LinkedHashMap<String, String> signParams(Context context, LinkedHashMap<String, String> getParams) {
        if (getParams == null) {
            return null;
        }

        // Seconds since epoch, rounded half up: 12345500 ms gives 12345.5, and Math.round turns
        // that into 12346.
        String utcTimeString = String.valueOf(Math.round(TimeUtil.currentTimeMillis() / 1000.0));
        String unsignedUrl = "";

        Iterator<Map.Entry<String, String>> iterator = getParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Values are joined with no separator, so reordering the puts in any builder changes
            // the signature the server must reproduce.
            unsignedUrl += entry.getValue();
        }
        unsignedUrl += utcTimeString;
        unsignedUrl += ManifestData.getAppSecret(context);

        // Example: values "u" and "p" at timestamp 12346 hash "up12346" followed by the app
        // secret.
        String signature = Md5Hasher.hashOrNull(unsignedUrl);
        // app_id, timestamp and sign are added after hashing, so they come last in the request and
        // their own values are not part of the hashed string.
        getParams.put("app_id", ManifestData.getAppId(context));
        getParams.put("timestamp", utcTimeString);
        getParams.put("sign", signature);

        return getParams;
    }

    // The only sign-in call sent as GET; the signed token travels in the query string, which
    // okHttp strips before logging.
    public Call getMgTokenAuthenticationRequestPckg(String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("token", serviceToken);

        LinkedHashMap<String, String> signedGetParams = signParams(mContext, getParams);
        Logger.logInfo(KTag, "postReadCount: " + KMgTokenAuthenticationUrl);

        return okHttpGet(KMgTokenAuthenticationUrl, signedGetParams, listener);
    }

    // Username and password go in a signed form body; okHttp logs only the parameter keys.
    public Call getMgAuthenticationRequestPckg(String username, String password, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("username", username);
        postParams.put("password", password);

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);

        return okHttpPost(KMgAuthenticationUrl, signedPostParams, listener);
    }

    // Sends the Facebook access token with the manifest product id as ref_product.
    public Call getFbAuthenticationRequestPckg(String facebookTokenValue, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("access_token", facebookTokenValue);
        postParams.put("ref_product", ManifestData.getProductId(mContext));

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);

        return okHttpPost(KFbAuthenticationUrl, signedPostParams, listener);
    }

    // Same shape as the Facebook call, sent to the Google+ endpoint.
    public Call getGpAuthenticationRequestPckg(String googlePlusTokenValue, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("access_token", googlePlusTokenValue);
        postParams.put("ref_product", ManifestData.getProductId(mContext));
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KGpAuthenticationUrl, signedPostParams, listener);
    }

    // Four values signed in this order: username, password, email, product id.
    public Call getRegistrationRequestPckg(String username, String password, String email, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("username", username);
        postParams.put("password", password);
        postParams.put("email", email);
        postParams.put("ref_product", ManifestData.getProductId(mContext));
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KRegistrationUrl, signedPostParams, listener);
    }

    // product_id comes before token here, and this order is part of what gets signed.
    public Call getServerListRequestPckg(String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
        postParams.put("product_id", ManifestData.getProductId(mContext));
        postParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KServerListUrl, signedPostParams, listener);
    }

    // The server id is sent as its decimal string, for example 42 becomes "42".
    public Call getServerSelectionRequestPckg(long serverId, String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("server_id", String.valueOf(serverId));
        postParams.put("product_id", ManifestData.getProductId(mContext));
        postParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KServerSelectionUrl, signedPostParams, listener);
    }

    // Sends the Android platform constant from SUpdateInformation and the app's own version code
    // from DeviceInfo, not the SDK version code.
    public Call getClientUpdateCheckRequestPckg(MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("platform", String.valueOf(SUpdateInformation.EPlatformAndroid));
        postParams.put("version", String.valueOf(DeviceInfo.getVersionCode(mContext)));
        postParams.put("product_id", ManifestData.getProductId(mContext));
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);

        return okHttpPost(KClientUpdateCheckUrl, signedPostParams, listener);
    }

    // The question fields are added only when non-null, so a reset by email alone signs just the
    // email and product id values.
    public Call getPasswordResetRequestPckg(String email, String questionId, String questionAnswer, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("email", email);
        postParams.put("product_id", ManifestData.getProductId(mContext));

        if (questionId != null) {
            postParams.put("question_id", questionId);
        }
        if (questionAnswer != null) {
            postParams.put("question_answer", questionAnswer);
        }

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KPasswordResetRequestUrl, signedPostParams, listener);
    }

    // The IP address, sku and params are included only when non-null; every other field is always
    // sent in the order shown.
    public Call getTopupInitiationRequestPckg(long serverId, short channelId, String serviceToken, int rateId, String sku, String params, MOkHttpListener listener) {
        String ipAddress = IpAddressProvider.getIpAddress();
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("product_id", ManifestData.getProductId(mContext));
        postParams.put("server_id", String.valueOf(serverId));
        postParams.put("channel_id", String.valueOf(channelId));
        postParams.put("token", serviceToken);

        if (ipAddress != null) {
            postParams.put("ip_address", ipAddress);
        }
        postParams.put("rate_id", String.valueOf(rateId));
        if (sku != null) {
            postParams.put("sku", sku);
        }
        if (params != null) {
            postParams.put("params", params);
        }
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KTopupInitiationRequestUrl, signedPostParams, listener);
    }

    // sno, pin and reference are optional; txn_id always comes first and token always comes last
    // in the signed order.
    public Call getExpressTopupRequestPckg(String transactionId, String sno, String pin, String reference, String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("txn_id", transactionId);
        if (sno != null) {
            postParams.put("sno", sno);
        }
        if (pin != null) {
            postParams.put("pin", pin);
        }
        if (reference != null) {
            postParams.put("reference", reference);
        }
        postParams.put("token", serviceToken);

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KExpressTopupRequestUrl, signedPostParams, listener);
    }

    // A channelId of 0 omits channel_id, so the request covers all channels.
    public Call getBillingRates(short channelId, String serviceToken, String params, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("product_id", ManifestData.getProductId(mContext));
        if (channelId != 0) {
            postParams.put("channel_id", String.valueOf(channelId));
        }
        postParams.put("token", serviceToken);
        if (params != null) {
            postParams.put("params", params);
        }

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KBillingRatesRequestUrl, signedPostParams, listener);
    }

    // Returns a signed URL string for the member profile page rather than sending a request; the
    // token is carried in its query.
    public String getUserProfileWebUrl(SupportedPlatforms.Platform platform, String serviceToken) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<String, String>();
        getParams.put("site", platform.getKey());
        getParams.put("product_id", ManifestData.getProductId(mContext));
        getParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedGetParams = signParams(mContext, getParams);
        return getSignedUrl(KMgMemberProfileUrl, signedGetParams);
    }

    // Same signed-URL construction as getUserProfileWebUrl, aimed at the support page.
    public String getContactSupportWebUrl(SupportedPlatforms.Platform platform, String serviceToken) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<String, String>();
        getParams.put("site", platform.getKey());
        getParams.put("product_id", ManifestData.getProductId(mContext));
        getParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedGetParams = signParams(mContext, getParams);
        return getSignedUrl(KMgContactSupportUrl, signedGetParams);
    }

    // Same signed-URL construction, aimed at the top-up history page.
    public String getTopupHistoryWebUrl(SupportedPlatforms.Platform platform, String serviceToken) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("site", platform.getKey());
        getParams.put("product_id", ManifestData.getProductId(mContext));
        getParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedGetParams = signParams(mContext, getParams);
        return getSignedUrl(KMgTopupHistoryUrl, signedGetParams);
    }

    // Despite its name this sends a POST and returns a Call. Product id is read through the
    // context argument, while signing uses the stored application context. An amount or level of 0
    // or less is omitted.
    public Call getTopupOtherWebUrl(Context context, SupportedPlatforms.Platform platform, long serverId, String serviceToken, String params, int amount, int characterLevel, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("site", platform.getKey());
        postParams.put("product_id", ManifestData.getProductId(context));
        postParams.put("server_id", String.valueOf(serverId));
        postParams.put("token", serviceToken);
        if (characterLevel > 0) {
            postParams.put("char_level", String.valueOf(characterLevel));
        }
        if (amount > 0) {
            postParams.put("amount", String.valueOf(amount));
        }
        if (params != null) {
            postParams.put("params", params);
        }
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KTopupOtherWebUrl, signedPostParams, listener);
    }

    public Call getUpdateCredentialsRequestPckg(String username, String password, String email, String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
        postParams.put("username", username);
        postParams.put("password", password);
        postParams.put("email", email);
        postParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KUpdateCredentialsUrl, signedPostParams, listener);
    }

    // With no fields of its own, the signature covers only the timestamp and the app secret.
    public Call postSecretQuestionPckg(MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KGetSecretQuestionUrl, signedPostParams, listener);
    }

    // Extras are mapped by key: "level" is sent as criteria and "description" as description, and
    // other keys are ignored. An empty market, a null market or an amount of 0 or less is omitted;
    // server_id is always the last signed value.
    public Call postSupportedChannelsPckg(SupportedPlatforms.Platform platform, long serverId, String serviceToken, String params, int amount, String market, Map<String, String> extras, MOkHttpListener listener) {

        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("site", platform.getKey());
        postParams.put("platform", "android");
        postParams.put("product_id", ManifestData.getProductId(mContext));
        if (amount > 0) {
            postParams.put("amount", String.valueOf(amount));
        }
        if (extras != null && extras.size() > 0) {
            String extraKeyCriteria = "level";
            String extraKeyDescription = "description";

            String extraValueCriteria = extras.get(extraKeyCriteria);
            String extraValueDescription = extras.get(extraKeyDescription);
            if (extraValueCriteria != null) {
                postParams.put("criteria", extraValueCriteria);
            }
            if (extraValueDescription != null) {
                postParams.put("description", extraValueDescription);
            }
        }
        postParams.put("token", serviceToken);
        if (params != null) {
            postParams.put("params", params);
        }
        if (market != null && market.length() > 0) {
            postParams.put("market", market);
        }

        postParams.put("server_id", String.valueOf(serverId));

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);

        return okHttpPost(KMgFetchSupportedChannelUrl, signedPostParams, listener);
    }

    // Binding is sent as GET, so the Facebook token and service token travel in the query string
    // rather than a body.
    public Call getBindFacebookRequestPckg(String facebookTokenValue, String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<String, String>();
        getParams.put("access_token", facebookTokenValue);
        getParams.put("ref_product", ManifestData.getProductId(mContext));
        getParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedGetParams = signParams(mContext, getParams);
        return okHttpGet(KMgBindFacebookUrl, signedGetParams, listener);
    }

    // The accessToken argument is sent under the authorization_code key, with method alongside it.
    public Call getBindFbAccountKitRequestPckg(String accessToken, String method, String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> getParams = new LinkedHashMap<>();
        getParams.put("authorization_code", accessToken);
        getParams.put("ref_product", ManifestData.getProductId(mContext));
        getParams.put("method", method);
        getParams.put("token", serviceToken);
        LinkedHashMap<String, String> signedGetParams = signParams(mContext, getParams);
        return okHttpGet(KMgBindAccountKitUrl, signedGetParams, listener);
    }

    // POST counterpart of the account-kit bind call, without a service token.
    public Call getLoginAccountKitRequestPckg(String accessToken, String method, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("authorization_code", accessToken);
        postParams.put("ref_product", ManifestData.getProductId(mContext));
        postParams.put("method", method);
        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KAkAuthenticationUrl, signedPostParams, listener);
    }

    // Requests the dialing codes available for cash-out with the product id and service token.
    public Call postSupportedDialingCodePckg(String serviceToken, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("product_id", ManifestData.getProductId(mContext));
        postParams.put("token", serviceToken);

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KSupportedDialingCodeRequestUrl, signedPostParams, listener);
    }

    // Dialing code and phone number are sent separately, in the order shown, before the token.
    public Call postCashOutOperatorPckg(String serviceToken, String dialingCode, String phoneNumber, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("product_id", ManifestData.getProductId(mContext));
        postParams.put("dialing_code", dialingCode);
        postParams.put("phone", phoneNumber);
        postParams.put("token", serviceToken);

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KCashOutOperatorRequestUrl, signedPostParams, listener);
    }

    public Call postCheckCashOutRatePckg(String serviceToken, String skuToCheck, MOkHttpListener listener) {
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("product_id", ManifestData.getProductId(mContext));
        postParams.put("sku", skuToCheck);
        postParams.put("token", serviceToken);

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KCashOutOperatorRequestUrl, signedPostParams, listener);//uses the same endpoint as KCashOutOperatorRequestUrl
    }

    // The IP address is optional; dev_txn_id carries the caller's transaction id alongside the
    // sku.
    public Call postExecuteCashOutRequestPckg(long serverId, String serviceToken, String dialingCode, String phoneNumber, String txnID, String sku, MOkHttpListener listener) {
        String ipAddress = IpAddressProvider.getIpAddress();
        LinkedHashMap<String, String> postParams = new LinkedHashMap<>();
        postParams.put("product_id", ManifestData.getProductId(mContext));
        postParams.put("server_id", String.valueOf(serverId));
        postParams.put("token", serviceToken);
        if (ipAddress != null) {
            postParams.put("ip_address", ipAddress);
        }
        postParams.put("dialing_code", dialingCode);
        postParams.put("phone", phoneNumber);
        postParams.put("dev_txn_id", txnID);
        postParams.put("sku", sku);

        LinkedHashMap<String, String> signedPostParams = signParams(mContext, postParams);
        return okHttpPost(KExecuteCashOutRequestUrl, signedPostParams, listener);
    }

    // The image URL is used as given, unless it starts with KHost; it is unsigned, carries no
    // query parameters and goes through the plain client unless it falls under the API URL.
    public Call getImageRequestPckg(String imageUrl, MOkHttpListener listener) {
        return okHttpGet(imageUrl, listener);
    }
}
