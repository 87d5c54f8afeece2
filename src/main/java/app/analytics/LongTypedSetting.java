/*
 * Setting holding a Long, read from valueSource under settingKey with defaultValue as the
 * fallback.
 */
package app.analytics;

final class LongTypedSetting extends TypedSetting {
    LongTypedSetting(final String key, final Long defaultValue) {
        super(key, defaultValue);
    }

    /**
     * The key argument is not used; the lookup always goes by settingKey.
     */
    protected Long getLongValue(String key) {
        return valueSource.getLong(settingKey, (Long) defaultValue);
    }

    @Override
    protected Object readValue(String key) {
        return this.getLongValue(key);
    }
}
