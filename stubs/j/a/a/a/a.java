package j.a.a.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for a sectioned RecyclerView adapter library that no registry serves: one section, a
 * header followed by its items.
 */
public abstract class a {
    final c layouts;

    public a(c layouts) {
        this.layouts = layouts;
    }

    /** The number of items. */
    public abstract int a();

    /** Binds the item at this position inside the section. */
    public abstract void a(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder d(View header);

    public abstract void d(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder e(View item);
}
