// Stand-in for androidx.databinding.DataBindingComponent, which the data binding compiler generates into each app
// (no artifact ships it; databinding-runtime refers to it). The app declares no binding adapters that need an
// instance, so, as the compiler then writes it, it has no methods.
package androidx.databinding;

public interface DataBindingComponent {
}
