package com.caltefen.josh.logic;

/**
 * Paused while the restart question is showing; Over once no move is possible.
 */
public enum MatchState {
    Playing, Paused, Over
}
