package components;

/**
 * Builds the component from its supplier on first use and keeps it.
 */
public final class ComponentManager {

    private final ComponentSupplier supplier;

    private volatile Object component;

    public ComponentManager(ComponentSupplier supplier) {
        this.supplier = supplier;
    }

    public Object generatedComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    component = supplier.get();
                }
            }
        }
        return component;
    }
}
