/*
 * Shows the database helper's word log as a vertical timeline list. onCreateView opens the helper,
 * reads the whole list once, shows the empty view only when that list is empty, and gives the list
 * to the inner adapter. The adapter picks a timeline view type from each row's position. Each bind
 * sets the row's marker, its reformatted time, the language pair and the entry's text with
 * tappable links. The list is read only when the view is created, so later database changes appear
 * only when the view is built again.
 */
package id.calbevel.berkarya.kamusdaerah.history;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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

public class HistoryLinkFragment extends Fragment {

    /**
     * The latest created view replaces these.
     */
    public RecyclerView recyclerView;
    public LinkAdapter adapter;
    private AppDatabaseHelper database;
    LinearLayout emptyView;

    public HistoryLinkFragment() {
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

        List<HistoryEntry> log = database.getWordLogs();
        // Shown first, then hidden when the log has at least one entry, so a log of size 0 leaves
        // the empty view visible.
        this.emptyView.setVisibility(View.VISIBLE);
        if (log.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
        }
        // The adapter keeps this same list object, so its item count and rows come straight from
        // it.
        this.adapter = new LinkAdapter(log, getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return view;
    }

    public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {
        private List<HistoryEntry> items;

        public LinkAdapter(List<HistoryEntry> items, Context mContext) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public LinkAdapter.LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            View view = mLayoutInflater.inflate(R.layout.history_item, parent, false);
            return new LinkAdapter.LinkViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(LinkAdapter.LinkViewHolder holder, final int position) {
            HistoryEntry model = items.get(position);

            // The first test wins. With 3 entries the markers run active, inactive, active. With 2
            // entries position 1 is also the last position, so both rows get the active marker.
            if (position == 0 || position == items.size() - 1) {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker_active), R.color.gray_color);
            } else if (position == 1) {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker_inactive), R.color.gray_color);
            } else {
                holder.timeline.setMarker(getResources().getDrawable(R.drawable.ic_marker), R.color.gray_color);
            }

            // Rows are recycled, so visibility is set in both branches; otherwise a date hidden
            // for an earlier row would stay hidden.
            if (!TextUtils.isEmpty(model.date)) {
                holder.dateView.setVisibility(View.VISIBLE);
                // Parses the stored 24-hour "yyyy-MM-dd HH:mm" text and shows it as 12-hour time
                // with AM/PM, then the day, short month name and year.
                holder.dateView.setText(new DateFormatter().convertDate(model.date, "yyyy-MM-dd HH:mm", "hh:mm a, dd-MMM-yyyy"));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            holder.langView.setText(model.sourceLanguage + " → " + model.targetLanguage);
            // text is a CharSequence that can carry link spans, and LinkMovementMethod makes taps
            // on those spans run their click action.
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.textView.setText(model.text);
        }

        @Override
        public int getItemViewType(int position) {
            // RecyclerView passes this type to onCreateViewHolder and reuses a holder only for
            // rows of the same type.
            return TimelineView.getTimeLineViewType(position, getItemCount());
        }


        public class LinkViewHolder extends RecyclerView.ViewHolder {
            public TimelineView timeline;
            public AppCompatTextView dateView, langView, textView;

            public LinkViewHolder(View itemView, int viewType) {
                super(itemView);

                dateView = itemView.findViewById(R.id.text_timeline_date);
                langView = itemView.findViewById(R.id.text_timeline_lang);
                textView = itemView.findViewById(R.id.text_timeline_title);
                timeline = itemView.findViewById(R.id.timeline);
                // Setting the line once here is enough, because a holder is only rebound to rows
                // with this same view type.
                timeline.initLine(viewType);
            }
        }
    }
}
