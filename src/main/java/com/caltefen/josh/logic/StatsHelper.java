/*
 * Loads teams through TeamDaoImpl subclasses whose callbacks write straight into the views handed
 * in. fillTeams refills the caller's list in place and binds it to the ListView through
 * newAdapter, which a subclass can override to choose the row layout. onFillTeams runs once each
 * such read ends.
 */
package com.caltefen.josh.logic;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.josh.Adapter.StatsAdapter;
import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's reads; onFillTeams is the screen's hook, called when a fillTeams read ends.
 */
public class StatsHelper {
    Context context;

    public StatsHelper(Context context) {
        this.context = context;
    }

    /**
     * Fills teams from the server, most supporters first, and shows them on lv.
     */
    public void fillTeams(final ListView lv, final ArrayList<Team> teams) {
        TeamDaoImpl teamDao = new TeamDaoImpl() {
            @Override
            public void onGetAllTeams(ArrayList<Team> teamList, boolean success) {
                // On failure the list and adapter stay as they were, yet onFillTeams still runs.
                if (success) {
                    // Clearing first keeps each team once when fillTeams runs again.
                    teams.clear();
                    teams.addAll(teamList);
                    lv.setAdapter(newAdapter(teams));
                }
                onFillTeams();
            }
        };
        teamDao.getAllTeams();
    }

    ArrayAdapter<Team> newAdapter(List<Team> teams) {
        return new StatsAdapter(context, teams);
    }

    public void fillCurrentTeam(String teamId, final TextView header) {
        TeamDaoImpl teamDao = new TeamDaoImpl() {
            @Override
            public void onGetTeam(Team team) {
                header.setText("You are supporting " + team.getName());
            }
        };
        teamDao.getTeam(teamId);
    }

    public void onFillTeams() {
    }
}
