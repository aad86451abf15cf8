// What the data binding compiler would generate for this app: an empty component, since the app
// declares no binding adapters of its own.
package androidx.databinding;

public interface DataBindingComponent {
}
