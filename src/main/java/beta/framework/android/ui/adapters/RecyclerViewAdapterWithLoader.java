/*
 * Subclasses supply the item count through mGetItemCount and the item rows through
 * mOnCreateViewHolder, and this adapter adds one extra row at position mGetItemCount() while the
 * updating flag is set. getItemCount, getItemViewType and onBindViewHolder all read that one flag,
 * so it should change only through setUpdating, whose notify call keeps RecyclerView's count in
 * step with getItemCount. The extra row gets view type TYPE_LOADER and a bare ProgressBar. Binding
 * skips it and sends item rows to ViewHolder.bind.
 */
package beta.framework.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that shows a progress row after its items while setUpdating(true) is in effect.
 */
public abstract class RecyclerViewAdapterWithLoader extends RecyclerView.Adapter<RecyclerViewAdapterWithLoader.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    /**
     * -1 keeps the loader type apart from TYPE_ITEM (0), the type getItemViewType gives every item
     * row.
     */
    private static final int TYPE_LOADER = -1;

    private final Context context;
    private boolean updating;

    public RecyclerViewAdapterWithLoader(Context context) {
        this.context = context;
    }

    protected abstract int mGetItemCount();

    protected abstract ViewHolder mOnCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public void setUpdating(boolean updating) {
        // Only the loader row comes or goes: the item rows are not bound again.
        if (this.updating != updating) {
            this.updating = updating;
            if (updating) {
                // The loader sits right after the last item: with 5 items it is inserted at
                // position 5. The flag is set first, so getItemCount already reports 6 when
                // RecyclerView asks.
                notifyItemInserted(mGetItemCount());
            } else {
                // The flag is cleared before notifying, so getItemCount is back to 5 while
                // position 5 is announced as removed.
                notifyItemRemoved(mGetItemCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mGetItemCount() + (updating ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return updating && position == mGetItemCount() ? TYPE_LOADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADER) {
            // The progress row is built in code rather than inflated, so subclasses need no layout
            // resource for it.
            return new ViewHolder(new ProgressBar(context));
        }
        return mOnCreateViewHolder(LayoutInflater.from(context), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Loader rows have nothing to fill, so only item rows reach bind.
        if (getItemViewType(position) != TYPE_LOADER) {
            holder.bind(position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Fills the row for the item at position.
         */
        public void bind(int position) {
        }
    }
}
