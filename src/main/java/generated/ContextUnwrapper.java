package generated;

/**
 * The application and the activities are their own components' targets, so nothing is unwrapped.
 */
public final class ContextUnwrapper {

    private ContextUnwrapper() {
    }

    public static Object unwrap(Object context) {
        return context;
    }
}
