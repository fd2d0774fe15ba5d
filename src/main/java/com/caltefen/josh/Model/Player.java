package com.caltefen.josh.Model;

/**
 * A player document in "Players"; highScore is the player's best score of the day.
 */
public class Player {
    private String id;
    private String name;
    private String teamId;
    private long highScore;

    public Player() {
    }

    /**
     * Copies every field of the given player into this one.
     */
    public void copy(Player player) {
        id = player.getId();
        name = player.getName();
        teamId = player.getTeamId();
        highScore = player.getHighScore();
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

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public long getHighScore() {
        return highScore;
    }

    public void setHighScore(long highScore) {
        this.highScore = highScore;
    }
}
