/*
 * Declares two multi-document operations: moving a player between teams and syncing a score.
 */
package com.caltefen.josh.Dao;

public interface TransactionDao {
    public void changeTeamTransaction(String playerId, String oldTeamId, String newTeamId);
    public void syncScoreTransaction(String playerId, String teamId, String scoreId, long playerScoreUnSync);
}
