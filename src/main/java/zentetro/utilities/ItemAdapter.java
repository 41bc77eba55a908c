package zentetro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter showing one row per item, each inflated from the same item layout. The list is kept
 * by reference.
 */
abstract class ItemAdapter<T> extends BaseAdapter {

    private List<T> items;
    private Context context;
    private int layout;

    ItemAdapter(List<T> items, Context context, int layout) {
        this.items = items;
        this.context = context;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A recycled row is reused as is. A new one is inflated only when none is offered.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, null);
        }

        bind(view, items.get(position));

        return view;
    }

    /**
     * Shows the item in its row, a new or a recycled one.
     */
    abstract void bind(View view, T item);
}
