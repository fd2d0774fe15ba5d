/*
 * Binds each Team in the given list to a row_stats row showing its name, supporter count and
 * score, reusing a recycled row view when the ListView passes one. Both numbers drop to a smaller
 * text size once they grow large, so long values still fit the row.
 */
package com.caltefen.josh.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caltefen.josh.Model.Team;
import com.caltefen.josh.R;

import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends ArrayAdapter<Team> {
    private final Context context;
    private ArrayList<CheckBox> cbs;
    private final List<Team> teams;
    private int checkedPosition = -1;
    /**
     * The -1 layout id is never inflated by the base class, because getView is overridden and
     * inflates row_stats itself.
     */
    public StatsAdapter(Context context, List <Team> teams) {
        super(context, -1, teams);
        this.context = context;
        this.teams = teams;
        cbs = new ArrayList<CheckBox>();
    }


    @Override
    public int getCount() {
        return teams.size();
    }


    @Override
    public Team getItem(int i) {
        return teams.get(i);
    }

    /**
     * The size thresholds use integer division. 1,999,999 supporters gives 1, which is not above
     * 1, so the text stays 22sp. 2,000,000 gives 2 and drops to 16sp. Scores likewise switch to
     * 16sp from 200,000,000 upward.
     */
    @Override
    public View getView(int position, @Nullable View v, @Nullable ViewGroup parent) {
        if(v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.row_stats, parent, false);
        }
        Team team = getItem(position);

        TextView name = v.findViewById(R.id.name);
        name.setText(team.getName());
        TextView supporters = v.findViewById(R.id.supporters);
        if (team.getSupporterCount()/1000000 >1){
            supporters.setTextSize(16);
        }
        else{
            supporters.setTextSize(22);
        }
        supporters.setText(Integer.toString(team.getSupporterCount()));

        TextView score = v.findViewById(R.id.score);
        if (team.getScore()/100000000 >1){
            score.setTextSize(16);
        }
        else{
            score.setTextSize(20);
        }
        score.setText(Long.toString(team.getScore()));

        return v;
    }
}
