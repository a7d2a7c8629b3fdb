package android.databinding;

/**
 * The component interface the data binding build generates for each app; this app declares no
 * binding adapters, so it has no methods.
 */
public interface DataBindingComponent {
}
