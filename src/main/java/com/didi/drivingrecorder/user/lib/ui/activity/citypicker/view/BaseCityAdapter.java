/*
 * Generic ListView adapter for items that report a layout resource id as their view type. At
 * construction it gives each distinct layout id a dense type index. getView then obtains a
 * ViewHolder, which either inflates that layout or reuses the one tagged on the recycled view,
 * stores it in the shared holder field and calls the subclass's bindView. bindView reaches child
 * views through findViewById. Type indexes are computed once, from the list given to the
 * constructor.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.List;

public abstract class BaseCityAdapter<T extends ViewTyped> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected SparseArray<Integer> typeIds = new SparseArray<>();
    private ViewHolder holder;

    public BaseCityAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        buildTypeIds(this.items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItemAt(position);
        // The holder field is overwritten here, so findViewById calls made inside bindView target
        // the row being built.
        holder = ViewHolder.obtain(context, convertView, parent, item.getViewType());
        bindView(getItemAt(position), position);
        return holder.getRootView();
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, so an empty or null list still reports one.
        return Math.max(typeIds.size(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's layout id to its dense index; for example, layout ids {L1, L2} give 0
        // and 1. A null item yields -1, which is ListView's ignore value.
        return getItemAt(position) == null ? -1 : typeIds.get(getItemAt(position).getViewType());
    }

    public T getItemAt(int position) {
        return items == null? null: items.get(position);
    }

    protected View findViewById(int id) {
        return holder == null? null:holder.findView(id);
    }

    public abstract void bindView(T obj, int position);

    /**
     * Indexes follow HashSet iteration order, so they are dense from 0 to n-1 but not tied to list
     * order. Repeated layout ids collapse into one entry.
     */
    private void buildTypeIds(List<T> items) {
        if(items == null)
            return;
        HashSet<Integer> types = new HashSet<>();
        for(T t: items) {
            types.add(t.getViewType());
        }
        int i = 0;
        for(int k : types) {
            typeIds.put(k, i++);
        }
    }

    static class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        private View rootView;

        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            rootView.setTag(this);
        }

        /**
         * ListView hands back a recycled view only for the same type index, so its tagged holder
         * already matches layoutId. layoutId is used only when inflating.
         */
        static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
            return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView
                    .getTag();
        }

        /**
         * Caches each found child per holder, so rebinding a recycled row skips the tree search.
         */
        View findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        View getRootView() {
            return rootView;
        }
    }
}
