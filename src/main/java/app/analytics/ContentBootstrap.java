package app.analytics;

/**
 * Loads the content delegate class that HTMLContentLoader calls by name.
 */
public class ContentBootstrap {

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
