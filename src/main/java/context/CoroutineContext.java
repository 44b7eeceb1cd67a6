package context;

public interface CoroutineContext {
}
