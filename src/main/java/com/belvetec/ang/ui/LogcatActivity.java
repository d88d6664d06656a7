package com.belvetec.ang.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.netcat.vpn.R;

import java.util.Collections;
import java.util.List;

import kotlin.text.StringsKt;

import unnamed.LogViewModel;
import unnamed.LogcatBinding;

/**
 * The Logcat screen: the app's log lines, refreshed on pull and filtered by the search field.
 * Nothing in the app opens it; it is started by its intent.
 */
public final class LogcatActivity extends AppCompatActivity {
    private LogcatBinding binding;
    private LogViewModel logViewModel;
    private final LogAdapter adapter = new LogAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflateBinding();
        setContentView(binding.getRoot());
        logViewModel = new ViewModelProvider(this).get(LogViewModel.class);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.refreshLayout.setOnRefreshListener(() -> {
            logViewModel.refresh();
            refreshLogs();
        });
        logViewModel.refresh();
        refreshLogs();
    }

    public LogViewModel getLogViewModel() {
        return logViewModel;
    }

    public void refreshLogs() {
        adapter.lines = logViewModel.getLines();
        adapter.notifyDataSetChanged();
        binding.refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logcat, menu);
        ((SearchView) menu.findItem(R.id.search_view).getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                setSearchText(newText);
                return false;
            }
        });
        return true;
    }

    public void setSearchText(String query) {
        // A null query becomes an empty filter; otherwise the trimmed text is used. Both the model
        // and the list are refreshed.
        logViewModel.filter = query == null ? "" : StringsKt.trim(query).toString();
        logViewModel.refresh();
        refreshLogs();
    }

    private LogcatBinding inflateBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_logcat, null, false);
        // Both the list and the refresh layout are required, and the root must be a
        // RelativeLayout.
        int missingId = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.recycler_view);
        if (recyclerView != null) {
            missingId = R.id.refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(root, R.id.refresh_layout);
            if (swipeRefreshLayout != null) {
                return new LogcatBinding((RelativeLayout) root, recyclerView, swipeRefreshLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }

    /** One row per log line. */
    private static final class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<String> lines = Collections.emptyList();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
