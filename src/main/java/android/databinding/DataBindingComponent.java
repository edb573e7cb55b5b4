package android.databinding;

/**
 * The component the data-binding compiler writes into the app: it would carry one getter per
 * class that holds instance binding adapters. The app's binding adapters are all static
 * (LoginAccountLockDialog.LoginLockDialogModel), so it has none.
 */
public interface DataBindingComponent {
}
