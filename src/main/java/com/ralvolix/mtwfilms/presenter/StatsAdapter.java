/*
 * Binds a list of stats entries, each a category, score and time, to stat_item rows in a
 * RecyclerView. The raw Adapter type makes the overridden methods take the base ViewHolder, so
 * they delegate to typed helpers that create and cast to StatViewHolder.
 */
package com.ralvolix.mtwfilms.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.model.StatsGetter;

import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; the constructor does not copy the list.
     */
    private final List<StatsGetter> stats;

    public StatsAdapter(List<StatsGetter> stats) {
        this.stats = stats;
    }

    @Override
    public int getItemCount() {
        return stats.size();
    }

    public StatsAdapter.StatViewHolder createStatViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent's context and attachToRoot false lets the RecyclerView add the
        // row itself while keeping the parent's layout params.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.stat_item, parent, false);
        return new StatsAdapter.StatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates StatViewHolder rows.
        bindStats((StatsAdapter.StatViewHolder) holder, position);
    }

    public void bindStats(StatViewHolder holder, int i) {
        StatsGetter getterStats = stats.get(i);
        holder.categoryView.setText(getterStats.getCategory());
        holder.scoreView.setText(getterStats.getScore());
        holder.timeView.setText(getterStats.getTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStatViewHolder(parent, viewType);
    }

    class StatViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private TextView categoryView;
        private TextView scoreView;

        private StatViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time_score);
            categoryView = (TextView) itemView.findViewById(R.id.category);
            scoreView = (TextView) itemView.findViewById(R.id.score);
        }
    }
}
