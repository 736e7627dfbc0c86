// Stand-in for androidx viewbinding's ViewBinding (not served by any registry): the data binding runtime's
// ViewDataBinding implements it.
package android.viewbinding;

public interface ViewBinding {
    android.view.View getRoot();
}
