/*
 * Shows the database helper's bookmarks as a vertical timeline list under a toolbar titled with
 * the bookmark string. onCreateView opens the helper and reads all bookmarks once. It shows the
 * empty view only when there are none, and hands the list to the inner adapter. The adapter picks
 * a timeline view type per position and binds the row's marker, formatted time, language pair,
 * source text and target text. Bookmarks added later appear only when this view is created again.
 */
package id.calbevel.berkarya.kamusdaerah.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;

import id.calbevel.berkarya.kamusdaerah.R;
import id.calbevel.berkarya.kamusdaerah.model.BookmarkEntry;
import id.calbevel.berkarya.kamusdaerah.utils.AppDatabaseHelper;
import id.calbevel.berkarya.kamusdaerah.utils.DateFormatter;

import java.util.List;

/**
 * Fragment for Bookmark Tab
 */
public class BookmarkFragment extends Fragment {

    /**
     * Each created view replaces the list and adapter of the one before.
     */
    public RecyclerView recyclerView;
    public BookmarkFragment.BookmarkAdapter adapter;
    private AppDatabaseHelper database;
    LinearLayout emptyView;

    public BookmarkFragment() {
    }

    /**
     * Gives a fresh fragment with no arguments.
     */
    public static BookmarkFragment newInstance() {
        return new BookmarkFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bookmark, container, false);

        // db
        database = new AppDatabaseHelper(getActivity());

        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.nav_item_bookmark);

        // Both views come from the bookmark layout; the empty view overlays or replaces the list
        // when there are no bookmarks.
        emptyView = view.findViewById(R.id.empty_view);
        recyclerView = view.findViewById(R.id.recycle_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        List<BookmarkEntry> log = database.getBookmarks();
        // Visible by default and hidden for one or more bookmarks, so a list of size 0 keeps the
        // empty view on screen.
        this.emptyView.setVisibility(View.VISIBLE);
        if (log.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        }
        // The adapter keeps a reference to this list, so its rows and count reflect exactly what
        // was read here.
        this.adapter = new BookmarkAdapter(log, getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return view;
    }


    public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {
        private List<BookmarkEntry> items;

        public BookmarkAdapter(List<BookmarkEntry> items, Context mContext) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BookmarkAdapter.BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            // Each row uses bookmark_item, whose text views the holder looks up by id.
            View view = mLayoutInflater.inflate(R.layout.bookmark_item, parent, false);
            return new BookmarkAdapter.BookmarkViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(BookmarkAdapter.BookmarkViewHolder holder, final int position) {
            final BookmarkEntry model = items.get(position);
            // The first test wins. With 3 bookmarks the markers are active, inactive, active. With
            // 2 bookmarks position 1 is also last, so both are active.
            if (position == 0 || position == items.size() - 1) {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker_active), R.color.gray_color);
            } else if (position == 1) {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker_inactive), R.color.gray_color);
            } else {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker), R.color.gray_color);
            }


            // Visibility is reset on both paths because rows are recycled. A bookmark with an
            // empty date hides the view.
            if (!TextUtils.isEmpty(model.date)) {
                holder.dateView.setVisibility(View.VISIBLE);
                // Reads the date as 24-hour "yyyy-MM-dd HH:mm" and shows 12-hour time with AM/PM,
                // then day, short month name and year.
                holder.dateView.setText(new DateFormatter().convertDate(model.date, "yyyy-MM-dd HH:mm", "hh:mm a, dd-MMM-yyyy"));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            // The language pair is joined with an arrow between source and target names.
            holder.langView.setText(model.sourceLanguage + " → " + model.targetLanguage);
            holder.fromView.setText(model.sourceText);
            holder.toView.setText(model.targetText);
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the position and item count, and RecyclerView only reuses a
            // holder for rows of the same type.
            return TimelineView.getTimeLineViewType(position, getItemCount());
        }


        public class BookmarkViewHolder extends RecyclerView.ViewHolder {
            public TimelineView timeline;
            public AppCompatTextView dateView, langView, fromView, toView;

            public BookmarkViewHolder(View itemView, int viewType) {
                super(itemView);

                dateView = itemView.findViewById(R.id.text_timeline_date);
                langView = itemView.findViewById(R.id.text_timeline_lang);
                fromView = itemView.findViewById(R.id.text_timeline_dari);
                toView = itemView.findViewById(R.id.text_timeline_ke);
                timeline = itemView.findViewById(R.id.timeline);
                // The line is set once at creation, which fits because the holder's view type
                // never changes when it is reused.
                timeline.initLine(viewType);
            }
        }
    }
}
