package com.caltefen.josh.logic;

/**
 * One cell of the board; value 0 is an empty cell.
 */
public class Tile {
    private int value;
    private TileState state = TileState.Other;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public TileState getState() {
        return state;
    }

    public void setState(TileState state) {
        this.state = state;
    }
}
