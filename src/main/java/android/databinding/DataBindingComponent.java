package android.databinding;

/**
 * The app declares no binding adapters of its own, so the component that hands them to the bindings has no members.
 */
public interface DataBindingComponent {
}
