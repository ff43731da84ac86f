/*
 * Turns a list of items into rows of a list widget. Each row shows a name from the subclass and an
 * optional type label. A row layout is inflated only when the list has no recycled view to offer,
 * and its two TextViews are kept in a holder stored in the view's tag. updateData swaps the whole
 * contents at once.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valrenex.geniustravel.R;

import java.util.List;

/**
 * Rows of the lookup dialogs (item_lookup_location): a name, and a type label where the lookup
 * has one.
 */
public abstract class LookupAdapter<T> extends ArrayAdapter<T> {

    private final LayoutInflater layoutInflater;
    /**
     * The row layout to inflate; it must contain TextViews with the ids tvLookupName and
     * tvLookupType.
     */
    private int mResourceId;

    public LookupAdapter(Context context, int resource, List<T> list) {
        super(context, resource, list);
        this.mResourceId = resource;
        // Fetched once from the constructor's context and reused for every row that is inflated.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the rows with the given items.
     */
    public void updateData(List<T> items) {
        // The old rows are removed before the new ones are added, so the adapter holds exactly the
        // given items.
        clear();
        addAll(items);
    }

    protected abstract String getName(T item);

    /**
     * The type label of the row; null hides it.
     */
    protected String getType(T item) {
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHole viewHole;
        // No recycled row: inflate a new one without attaching it, because the list adds the row
        // itself, and look the views up once for the holder.
        if (view == null) {
            viewHole = new ViewHole();
            view = layoutInflater.inflate(mResourceId, parent, false);
            viewHole.tvName = (TextView) view.findViewById(R.id.tvLookupName);
            viewHole.tvType = (TextView) view.findViewById(R.id.tvLookupType);
            view.setTag(viewHole);
        } else {
            viewHole = (ViewHole) view.getTag();
        }

        T item = getItem(position);
        String type = getType(item);
        viewHole.tvName.setText(getName(item));
        // Both the text and the visibility are set on every bind, because a recycled row may still
        // show a label from an earlier item.
        viewHole.tvType.setText(type);
        viewHole.tvType.setVisibility(type == null ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * Holds the two TextViews of one row so that later binds skip findViewById.
     */
    static class ViewHole {
        public TextView tvName;
        public TextView tvType;
    }
}
