package N;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's row holders' base: RecyclerView's ViewHolder.
 */
public class ViewHolderBase extends RecyclerView.ViewHolder {

    public ViewHolderBase(View itemView) {
        super(itemView);
    }
}
