/*
 * Carries one team document's fields as a plain bean with a no-argument constructor and a getter
 * and setter per field.
 */
package com.caltefen.josh.Model;

import java.util.Date;

/**
 * A team document in "Teams"; score is the sum of its supporters' best scores of the day.
 */
public class Team {
    private String id;
    private String name;
    private int winCount;
    /**
     * Moved one at a time: registration adds one supporter, and a team change takes one from the
     * old team and gives it to the new.
     */
    private int supporterCount;
    /**
     * A sync adds only a player's improvement: a score of 40 synced as 55 lifts 120 to 135.
     */
    private long score;
    private Date createdOn;

    public Team() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public int getSupporterCount() {
        return supporterCount;
    }

    public void setSupporterCount(int supporterCount) {
        this.supporterCount = supporterCount;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
}
