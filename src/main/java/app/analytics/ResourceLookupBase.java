package app.analytics;

/**
 * Resolves resource ids by type and name through the nested classes of a generated R class
 * (R$id, R$layout, ...). An unknown type or name gives 0.
 */
public class ResourceLookupBase {

    public static int getId(Class<?> aResourceClass, String aName) {
        return getResourceId(aResourceClass, "id", aName);
    }

    public static int getLayoutId(Class<?> aResourceClass, String aName) {
        return getResourceId(aResourceClass, "layout", aName);
    }

    public static int getDrawableId(Class<?> aResourceClass, String aName) {
        return getResourceId(aResourceClass, "drawable", aName);
    }

    public static int getStringId(Class<?> aResourceClass, String aName) {
        return getResourceId(aResourceClass, "string", aName);
    }

    public static int getColorId(Class<?> aResourceClass, String aName) {
        return getResourceId(aResourceClass, "color", aName);
    }

    public static int getResourceId(Class<?> aResourceClass, String aType, String aName) {
        try {
            return Class.forName(aResourceClass.getName() + "$" + aType, true, aResourceClass.getClassLoader())
                    .getField(aName).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
