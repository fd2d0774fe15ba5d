package com.caltefen.josh.logic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.caltefen.josh.Adapter.TeamAdapter;
import com.caltefen.josh.Dao.PlayerDaoImpl;
import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Dao.TransactionDaoImpl;
import com.caltefen.josh.Model.Player;
import com.caltefen.josh.Model.Team;
import com.caltefen.josh.R;
import com.caltefen.josh.StatisticsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration screen's reads and writes; the ids it stores in the "ids" preferences route the
 * home screen.
 */
public class RegistrationHelper extends StatsHelper {

    public RegistrationHelper(Context context) {
        super(context);
    }

    /**
     * Fills teams from the server and shows them on lv as the team picker.
     */
    public void fillTeams(ArrayList<Team> teams, ArrayList<CheckBox> cbs, ListView lv) {
        fillTeams(lv, teams);
    }

    @Override
    ArrayAdapter<Team> newAdapter(List<Team> teams) {
        return new TeamAdapter(context, teams);
    }

    /**
     * Shows the check mark for a name no player has, the cross for a taken one.
     */
    public void isUniqueName(String name, final View check, final View cross) {
        PlayerDaoImpl playerDao = new PlayerDaoImpl() {
            @Override
            public void onIsNameExists(boolean nameExist) {
                if (nameExist) {
                    crossVisible(check, cross);
                } else {
                    check.setVisibility(View.VISIBLE);
                    cross.setVisibility(View.GONE);
                }
            }
        };
        playerDao.isNameExists(name);
    }

    public void crossVisible(View check, View cross) {
        check.setVisibility(View.GONE);
        cross.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the player, adds one supporter to the team, stores both ids and opens the home
     * screen.
     */
    public void register(String name, final String teamId) {
        Player player = new Player();
        player.setName(name);
        player.setTeamId(teamId);
        player.setHighScore(0);
        PlayerDaoImpl playerDao = new PlayerDaoImpl() {
            @Override
            public void onAddNewPlayer(final String playerId) {
                TeamDaoImpl teamDao = new TeamDaoImpl() {
                    @Override
                    public void onAddSupporters(int supportersToAdd, boolean success) {
                        ids().putString("playerId", playerId).putString("teamId", teamId).apply();
                        openStatistics();
                    }
                };
                teamDao.addSupporters(teamId, 1);
            }
        };
        playerDao.addNewPlayer(player);
    }

    /**
     * Moves the player to the new team; on success stores the new team id and opens the home
     * screen. Either way the progress bar hides and both buttons can be clicked again.
     */
    public void changeTeam(String playerId, String oldTeamId, final String newTeamId,
                           final View progressBar, final View register, final View back) {
        TransactionDaoImpl transactionDao = new TransactionDaoImpl() {
            @Override
            public void onChangeTeamTransaction(boolean success) {
                progressBar.setVisibility(View.GONE);
                register.setClickable(true);
                back.setClickable(true);
                if (success) {
                    ids().putString("teamId", newTeamId).apply();
                    openStatistics();
                } else {
                    Toast toast = Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG);
                    toast.getView().setBackgroundColor(context.getResources().getColor(R.color.lightRed));
                    toast.show();
                }
            }
        };
        transactionDao.changeTeamTransaction(playerId, oldTeamId, newTeamId);
    }

    SharedPreferences.Editor ids() {
        return context.getSharedPreferences("ids", Context.MODE_PRIVATE).edit();
    }

    void openStatistics() {
        context.startActivity(new Intent(context, StatisticsActivity.class));
    }
}
