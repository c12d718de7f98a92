package androidx.databinding;

/**
 * The component passed to the binding classes; the app's layouts use no binding adapters of
 * their own, so it has no members.
 */
public interface DataBindingComponent {
}
