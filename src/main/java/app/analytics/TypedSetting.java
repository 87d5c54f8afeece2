package app.analytics;

import android.content.SharedPreferences;

/**
 * A setting stored under settingKey in valueSource, with a default; subclasses read it as their type.
 */
abstract class TypedSetting {
    final String settingKey;
    final Object defaultValue;
    SharedPreferences valueSource;

    TypedSetting(final String key, final Object defaultValue) {
        this.settingKey = key;
        this.defaultValue = defaultValue;
    }

    protected abstract Object readValue(String key);
}
