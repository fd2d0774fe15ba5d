/*
 * Declares team operations: creating a team, reading one team or all teams, adding to a team's
 * score or supporter count, and listening to one team's changes.
 */
package com.caltefen.josh.Dao;

import com.caltefen.josh.Model.Team;
import com.google.firebase.firestore.ListenerRegistration;

public interface TeamDao {
    public void addNewTeam(Team newTeam);
    public void getTeam(String teamId);
    public void updateTeamScore(String teamId, int score);
    public void addSupporters(String teamId, int newSupporters);
    public void getAllTeams();
    public ListenerRegistration realTimeScore(String teamId);

}
