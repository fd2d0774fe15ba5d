/*
 * Carries one score document's fields as a plain bean: a no-argument constructor plus a getter and
 * setter per field, which the score DAO and the tests fill and read.
 */
package com.caltefen.josh.Model;

import java.util.Date;

/**
 * A score document in "Scores": one player's score for one team on the day createdOn.
 */
public class Score {
    private String id;
    private String playerId;
    private String teamId;
    /**
     * An int here, though the stored field reads back as a Long (55L in DataTest).
     */
    private int score;
    private Date createdOn;

    public Score() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
}
