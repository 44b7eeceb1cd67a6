package generated;

/**
 * A class that holds a component: the application's, or the activity's view of it.
 */
public interface GeneratedComponent {

    Object generatedComponent();
}
