/**
 * Stand-in for androidx.databinding.DataBindingComponent: the data binding compiler generates this interface per
 * app (no artifact holds it). This app declares no binding adapters that need a component, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
