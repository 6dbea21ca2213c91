/*
 * Lists the words of one regional language, chosen by the bahasa_id intent extra, and lets the
 * user filter them from the toolbar search. onCreate wires the views and the shared Volley queue,
 * then loadKata fetches the word list, builds WordEntry objects and installs a fresh KataAdapter.
 * The search listeners call that adapter's filter, which swaps its visible list. A progress dialog
 * covers each load, and an empty view appears when a load fails or returns no words. The retry
 * menu item repeats the load.
 */
package id.calbevel.berkarya.kamusdaerah;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpHeaderParser;

import id.calbevel.berkarya.kamusdaerah.model.WordEntry;
import id.calbevel.berkarya.kamusdaerah.utils.CacheRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KataActivity extends AppCompatActivity {
    String bahasaId;
    public KataAdapter adapter;
    LinearLayout emptyView;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    public RecyclerView recyclerView;
    private SearchView searchView;

    /**
     * Keeps the full list in allItems and the shown subset in filteredItems. The position-based
     * methods read filteredItems, so both fields start as the same list and only diverge after a
     * filter.
     */
    public class KataAdapter extends RecyclerView.Adapter<KataAdapter.KataViewHolder> implements Filterable {
        private List<WordEntry> allItems;
        private List<WordEntry> filteredItems;

        public class KataViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView daerahText;
            public AppCompatTextView indonesiaText;

            public KataViewHolder(View view, int viewType) {
                super(view);
                // Looks up both text views once per holder, so binding doesn't search the view
                // tree again.
                this.indonesiaText = view.findViewById(R.id.tv_lang_indonesia);
                this.daerahText = view.findViewById(R.id.tv_lang_daerah);
            }
        }

        @Override
        public int getItemCount() {
            return this.filteredItems.size();
        }

        @Override
        public void onBindViewHolder(KataViewHolder holder, int position) {
            // position indexes filteredItems, the same list getItemCount measures, so it stays in
            // range after filtering.
            WordEntry wordEntry = filteredItems.get(position);

            // Set text to TextViews using entity model
            holder.indonesiaText.setText(wordEntry.getWord());
            holder.daerahText.setText(wordEntry.getPronunciation());
        }

        @Override
        public KataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kata, parent, false);
            return new KataViewHolder(v, viewType);
        }


        public KataAdapter(List<WordEntry> items, Context context) {
            this.allItems = items;
            this.filteredItems = this.allItems;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Matching is a case-insensitive substring test on either getWord() or
                    // getPronunciation(). For example, "KA" keeps an entry whose word is "kata".
                    // Runs on the filter's worker thread, so the shown list is only replaced in
                    // publishResults.
                    String charString = charSequence.toString();
                    List<WordEntry> shown;
                    if (charString.isEmpty()) {
                        // An empty query restores the full list itself rather than a copy.
                        shown = KataAdapter.this.allItems;
                    } else {
                        List<WordEntry> filteredList = new ArrayList<>();
                        for (WordEntry row : KataAdapter.this.allItems) {
                            if (row.getWord().toLowerCase().contains(charString.toLowerCase()) ||
                                    row.getPronunciation().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        shown = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = shown;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Swaps in the new list and redraws every row; no per-item diff is computed.
                    KataAdapter.this.filteredItems = (ArrayList) filterResults.values;
                    KataAdapter.this.notifyDataSetChanged();
                }
            };
        }
    }

    /**
     * Hides the empty view and shows the progress dialog before the request. Every outcome below
     * dismisses the dialog, and each failure path shows the empty view again.
     */
    public void loadKata(String bahasa_id) {
        progressDialog.show();
        emptyView.setVisibility(View.GONE);
        //Request Semua Kata
        Log.e("url", AppUtils.getBaseUrl() + "/translator/kata?bahasa=" + bahasa_id + "&device=" + AppUtils.getDeviceId(this));
        // The language ID and the device ID are sent as query parameters.
        CacheRequest request = new CacheRequest(Request.Method.GET, AppUtils.getBaseUrl() + "/translator/kata?bahasa=" + bahasa_id + "&device=" + AppUtils.getDeviceId(this), response -> {
            try {
                //Parse JSON respon
                JSONObject result = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
                if (result.getBoolean("success")) {
                    JSONArray responseArray = result.getJSONArray("response");
                    List<WordEntry> itemList = new ArrayList<>();
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject obj = responseArray.getJSONObject(i);
                        // Each element must have indonesia, daerah and aksara strings. A missing
                        // key throws JSONException, the catch below reports it, and the whole list
                        // is discarded.
                        itemList.add(new WordEntry(obj.getString("indonesia"), obj.getString("daerah"), obj.getString("aksara")));
                    }

                    if (itemList.size() > 0) {
                        progressDialog.dismiss();
                        emptyView.setVisibility(View.GONE);
                        // A new adapter replaces any earlier one, so after a retry the full list
                        // is shown even if search text remains.
                        adapter = new KataAdapter(itemList, this);
                        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    } else {
                        progressDialog.dismiss();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When success is false, the server's response string is shown as the message.
                    Toast.makeText(this, result.getString("response"), Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any parse failure lands here, including a non-JSON body or an unknown charset.
                Toast.makeText(this, "Authentication error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                emptyView.setVisibility(View.VISIBLE);
            }
        }, error -> {
            // Volley's error callback reports every request failure the same way, whatever the
            // cause.
            Toast.makeText(this, "Internet disconnected", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            emptyView.setVisibility(View.VISIBLE);
        });
        // Replaces the default policy with a 0 ms initial timeout and keeps the library's default
        // retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // When isIconified() returns false, back iconifies the search view; otherwise the activity handles
        // back as usual.
        if (!this.searchView.isIconified()) {
            this.searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_kata);
        // This is null if the launching intent has no bahasa_id extra. It is passed to loadKata
        // unchanged and reused by retry.
        this.bahasaId = getIntent().getStringExtra("bahasa_id");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycle_view);
        // A one-column grid lays the rows out like a vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        requestQueue = AppController.getInstance().getRequestQueue();
        // Runs last because loadKata uses the dialog, empty view, recycler view and queue set up
        // above.
        loadKata(this.bahasaId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search view is captured here, and onBackPressed relies on this field.
        this.searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        this.searchView.setMaxWidth(Integer.MAX_VALUE);
        // Both callbacks filter with the current text once a list is shown. Returning false leaves
        // the search view's own handling in place.
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String str) {
                if (adapter != null) adapter.getFilter().filter(str);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                if (adapter != null) adapter.getFilter().filter(str);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home and retry don't return early, so they still fall through to the superclass handler.
        // The search item returns true to mark it handled.
        if (itemId == android.R.id.home) {
            finish();
        }
        if (itemId == R.id.action_retry) {
            loadKata(bahasaId);
        }
        if (itemId == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
