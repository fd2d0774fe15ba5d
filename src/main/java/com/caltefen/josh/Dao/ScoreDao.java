/*
 * Declares score operations: adding a score, reading scores by team or by player for a date, and
 * changing a stored score.
 */
package com.caltefen.josh.Dao;

import com.caltefen.josh.Model.Score;

import java.util.Date;

public interface ScoreDao {
    public void addNewScore(Score newScore);
    public void getTeamScore(String teamId, Date date);
    public void getPlayerScore(String teamId, String playerId, Date date);
    public void updateScore(String scoreId, int newScore);
}
