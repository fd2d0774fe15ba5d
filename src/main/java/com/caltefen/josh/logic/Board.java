package com.caltefen.josh.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A square 2048 board; tiles[i][j] is row i, column j. Moves: 0 up, 1 down, 2 left, 3 right.
 */
public class Board {
    private final int dimension;
    private final Tile[][] tiles;
    private final Random random = new Random();
    private int gameScore;

    public Board(int dimension) {
        this.dimension = dimension;
        tiles = new Tile[dimension][dimension];
        for (int i = 0; i < dimension; i++) {
            for (int j = 0; j < dimension; j++) {
                tiles[i][j] = new Tile();
            }
        }
    }

    /**
     * Empties the board, sets the score to 0 and adds two new tiles.
     */
    public void start() {
        for (Tile[] row : tiles) {
            for (Tile tile : row) {
                tile.setValue(0);
                tile.setState(TileState.Other);
            }
        }
        gameScore = 0;
        addTile();
        addTile();
    }

    /**
     * Slides every line toward the side of the move; equal neighbours merge once per move and the
     * merged value adds to the score. A new tile comes only when the move changed the board.
     */
    public void makeMove(int move) {
        boolean changed = false;
        for (int line = 0; line < dimension; line++) {
            List<Integer> values = new ArrayList<>();
            for (int k = 0; k < dimension; k++) {
                if (cell(move, line, k).getValue() != 0) {
                    values.add(cell(move, line, k).getValue());
                }
            }
            int k = 0;
            for (int v = 0; v < values.size(); v++, k++) {
                Tile tile = cell(move, line, k);
                int value = values.get(v);
                TileState state = TileState.Other;
                if (v + 1 < values.size() && values.get(v + 1) == value) {
                    value *= 2;
                    gameScore += value;
                    state = TileState.Merged;
                    v++;
                }
                changed |= tile.getValue() != value;
                tile.setValue(value);
                tile.setState(state);
            }
            for (; k < dimension; k++) {
                changed |= cell(move, line, k).getValue() != 0;
                cell(move, line, k).setValue(0);
            }
        }
        if (changed) {
            addTile();
        }
    }

    /**
     * The k-th cell of a line, counted from the side the move goes toward.
     */
    private Tile cell(int move, int line, int k) {
        switch (move) {
            case 0:
                return tiles[k][line];
            case 1:
                return tiles[dimension - 1 - k][line];
            case 2:
                return tiles[line][k];
            default:
                return tiles[line][dimension - 1 - k];
        }
    }

    /**
     * Puts a 2, or now and then a 4, in a random empty cell.
     */
    private void addTile() {
        List<Tile> empty = new ArrayList<>();
        for (Tile[] row : tiles) {
            for (Tile tile : row) {
                if (tile.getValue() == 0) {
                    empty.add(tile);
                }
            }
        }
        if (!empty.isEmpty()) {
            Tile tile = empty.get(random.nextInt(empty.size()));
            tile.setValue(random.nextInt(10) == 0 ? 4 : 2);
            tile.setState(TileState.Created);
        }
    }

    public int getValue(int i, int j) {
        return tiles[i][j].getValue();
    }

    public Tile getTile(int i, int j) {
        return tiles[i][j];
    }

    public int getGameScore() {
        return gameScore;
    }

    /**
     * Over when no cell is empty and no two neighbours are equal.
     */
    public boolean isGameOver() {
        for (int i = 0; i < dimension; i++) {
            for (int j = 0; j < dimension; j++) {
                int value = tiles[i][j].getValue();
                if (value == 0 || (i + 1 < dimension && tiles[i + 1][j].getValue() == value)
                        || (j + 1 < dimension && tiles[i][j + 1].getValue() == value)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isWin() {
        for (Tile[] row : tiles) {
            for (Tile tile : row) {
                if (tile.getValue() >= 2048) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoose() {
        return isGameOver() && !isWin();
    }
}
