package app.analytics;

/**
 * Loads the Facebook delegate class that FacebookServiceAndroid calls by name.
 */
public class ReflectiveBootstrap {

    public static Class<?> invokeDelegate(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
