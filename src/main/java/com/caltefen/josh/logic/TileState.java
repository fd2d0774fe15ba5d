package com.caltefen.josh.logic;

/**
 * Created: the tile appeared with the last move; Merged: it was doubled by the last move; Other:
 * nothing to animate.
 */
public enum TileState {
    Created, Merged, Other
}
