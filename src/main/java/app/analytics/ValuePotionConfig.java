package app.analytics;

import android.content.Context;

/**
 * Singleton holding the ValuePotion client id and secret key, read from manifest meta-data.
 */
public class ValuePotionConfig extends MetaDataReader
{
    // meta-data keys of the settings
    private static final String CLIENT_ID_NAME = String.format("%s.%s", "id.co.raltatec.android.config.valuepotion", "CLIENT_ID");
    private static final String SECRET_KEY_NAME = String.format("%s.%s", "id.co.raltatec.android.config.valuepotion", "SECRET_KEY");

    private static ValuePotionConfig instance = null;

    private String clientId;
    private String secretKey;

    /**
     * Throws if either value is missing or empty, so an instance always holds both.
     */
    private ValuePotionConfig(Context context)
    {
        // if context is null ...
        if (context == null)
        {
            // exit ...
            throw new NullPointerException("The context parameter is null.");
        }

        // read the ValuePotion client identifier from the configuration settings
        String clientId = getString(context, CLIENT_ID_NAME);

        // if the client identifier is null or we have empty value ...
        if (clientId == null || clientId.isEmpty())
        {
            // exit ...
            throw new IllegalArgumentException("The " + CLIENT_ID_NAME + " configuration setting is invalid.");
        }

        // save the value of the client identifier
        this.clientId = clientId;

        Logger.logInfo("ValuePotionConfig", "Retrieved " + CLIENT_ID_NAME + " setting value: " + this.clientId);

        // read the ValuePotion secret key from the configuration settings
        String secretKey = getString(context, SECRET_KEY_NAME);

        // if the secret key is null or we have empty value ...
        if (secretKey == null || secretKey.isEmpty())
        {
            // exit ...
            throw new IllegalArgumentException("The " + SECRET_KEY_NAME + " configuration setting is invalid.");
        }

        // save the value of the secret key
        this.secretKey = secretKey;

        // the secret value itself is not logged
        Logger.logInfo("ValuePotionConfig", "Retrieved " + SECRET_KEY_NAME + " setting value.");
    }

    // returns the shared configuration, creating it on first use
    public static ValuePotionConfig getInstance(Context context)
    {
        // The context is used only when the instance is first built, and later calls ignore it. A
        // failed construction leaves instance null, so the next call tries again.
        if(instance == null)
        {
            instance = new ValuePotionConfig(context);
        }

        // return
        return instance;
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getSecretKey()
    {
        return secretKey;
    }
}
