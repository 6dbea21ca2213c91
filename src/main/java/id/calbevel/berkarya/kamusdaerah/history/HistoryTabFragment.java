/*
 * Shows the database helper's translation log as a vertical timeline list. onCreateView opens the
 * helper, reads the list once, shows the empty view only for an empty list, and gives the list to
 * the inner adapter. The adapter gives each row a timeline view type from its position. Each bind
 * fills the row's marker, formatted time, language pair, title and translation. Entries added to
 * the database later appear only when this view is created again.
 */
package id.calbevel.berkarya.kamusdaerah.history;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;

import id.calbevel.berkarya.kamusdaerah.R;
import id.calbevel.berkarya.kamusdaerah.model.HistoryEntry;
import id.calbevel.berkarya.kamusdaerah.utils.AppDatabaseHelper;
import id.calbevel.berkarya.kamusdaerah.utils.DateFormatter;

import java.util.List;

/**
 * Fragment for Translation History
 */

public class HistoryTabFragment extends Fragment {
    /**
     * Each onCreateView replaces the list and adapter; only the latest view is referenced.
     */
    public RecyclerView recyclerView;
    public HistoryTabFragment.HistoryAdapter adapter;
    private AppDatabaseHelper database;
    LinearLayout emptyView;

    public HistoryTabFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_tab, container, false);

        // db
        database = new AppDatabaseHelper(getActivity());

        emptyView = view.findViewById(R.id.empty_view);

        recyclerView = view.findViewById(R.id.recycle_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        List<HistoryEntry> log = database.getTranslationLogs();
        // The empty view starts visible and is hidden when the log has at least one entry, so it
        // shows only for a log of size 0.
        this.emptyView.setVisibility(View.VISIBLE);
        if (log.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        }
        // The adapter holds this list object itself; its item count is the list's size.
        this.adapter = new HistoryAdapter(log, getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return view;
    }


    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        private List<HistoryEntry> items;

        /**
         * Finds the row's four text views and its timeline in history_item. The line style is
         * fixed from the view type given at creation.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TimelineView timeline;
            public AppCompatTextView dateView, langView, titleView, translateView;

            public HistoryViewHolder(View itemView, int viewType) {
                super(itemView);

                dateView = itemView.findViewById(R.id.text_timeline_date);
                langView = itemView.findViewById(R.id.text_timeline_lang);
                titleView = itemView.findViewById(R.id.text_timeline_title);
                translateView = itemView.findViewById(R.id.text_timeline_title_translate);
                timeline = itemView.findViewById(R.id.timeline);
                // This is safe to do only once, since RecyclerView reuses a holder only for rows
                // of the same view type.
                timeline.initLine(viewType);
            }
        }

        public HistoryAdapter(List<HistoryEntry> items, Context mContext) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public HistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            View view = mLayoutInflater.inflate(R.layout.history_item, parent, false);
            return new HistoryAdapter.HistoryViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(HistoryAdapter.HistoryViewHolder holder, final int position) {
            HistoryEntry model = items.get(position);

            // Position 0 and the last position get the active marker, position 1 the inactive one,
            // and every other row the plain one. Because the first test wins, in a 2-entry list
            // both rows are active. A 4-entry list runs active, inactive, plain, active.
            if (position == 0 || position == items.size() - 1) {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker_active), R.color.gray_color);
            } else if (position == 1) {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker_inactive), R.color.gray_color);
            } else {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker), R.color.gray_color);
            }

            if (!TextUtils.isEmpty(model.date)) {
                holder.dateView.setVisibility(View.VISIBLE);
                // Turns the stored 24-hour "yyyy-MM-dd HH:mm" value into 12-hour time with AM/PM
                // followed by day, short month name and year. An empty date hides the view
                // instead.
                holder.dateView.setText(new DateFormatter().convertDate(model.date, "yyyy-MM-dd HH:mm", "hh:mm a, dd-MMM-yyyy"));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }


            holder.langView.setText(model.sourceLanguage + " → " + model.targetLanguage);
            // The title is set on every bind so a recycled row never keeps the title of the entry
            // it showed before.
            holder.titleView.setText(model.title);

            holder.titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Both branches set visibility so a recycled row does not keep an earlier entry's
            // translation shown. An empty translation hides the view.
            if (!model.translation.isEmpty()) {
                holder.translateView.setVisibility(View.VISIBLE);
                holder.translateView.setText(model.translation);
            } else {
                holder.translateView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends on the position and the current item count, so it is recomputed on
            // every call as the list size changes.
            return TimelineView.getTimeLineViewType(position, getItemCount());
        }
    }
}
