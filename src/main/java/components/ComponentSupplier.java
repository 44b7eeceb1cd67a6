package components;

public interface ComponentSupplier {

    Object get();
}
