package androidx.databinding;

/**
 * The app's binding component. The app's layouts use no binding adapters that need an instance, so
 * it offers no getters; bindings accept it (or null) where the runtime hands one on.
 */
public interface DataBindingComponent {
}
