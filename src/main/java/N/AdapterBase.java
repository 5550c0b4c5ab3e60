package N;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's row adapters' base: RecyclerView's Adapter over ViewHolderBase rows.
 */
public abstract class AdapterBase extends RecyclerView.Adapter<ViewHolderBase> {
}
