/*
 * Declares player operations on stored players: creating one, finding one by id or by name,
 * reading and writing the high score, and reading or changing the team.
 */
package com.caltefen.josh.Dao;

import com.caltefen.josh.Model.Player;

import java.util.Date;

public interface PlayerDao {
    public void addNewPlayer(Player newPlayer);
    public void isNameExists(String playerName);
    public void getPlayer(String playerId);
    public int getHighScore(String playerId);
    public void setHighScore(String playerId, int newHighScore);
    public void getRank(Date date);
    public void getTeam(String playerId);
    public void changeTeam(String playerId, String newTeamId);
    public void getScore(Date date);
    public void setTeam();


}
