/*
 * Checks sliding, merging, scoring, tile states and the end-of-game tests on a 4×4 Board, each
 * starting from a grid set through board(). The direction codes used are 0 up, 1 down, 2 left and
 * 3 right, read from where the tiles end up.
 */
package com.caltefen.josh.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

    /**
     * values[i][j] becomes row i, column j of a new Board(4).
     */
    static Board board(int[][] values) {
        Board board = new Board(4);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                board.getTile(i, j).setValue(values[i][j]);
            }
        }
        return board;
    }

    static int tiles(Board board) {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                count += board.getValue(i, j) == 0 ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    public void startEmptiesTheBoardAndAddsTwoNewTiles() {
        Board board = board(new int[][]{{8, 8, 8, 8}, {8, 8, 8, 8}, {8, 8, 8, 8}, {8, 8, 8, 8}});
        // Merging the full board of 8s first gives a non-zero score, which start() must reset.
        board.makeMove(2);
        board.start();
        assertEquals(0, board.getGameScore());
        assertEquals(2, tiles(board));
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                int value = board.getValue(i, j);
                assertTrue(value == 0 || value == 2 || value == 4);
                assertEquals(value == 0 ? TileState.Other : TileState.Created, board.getTile(i, j).getState());
            }
        }
    }

    @Test
    public void equalNeighboursMergeOncePerMoveAndScore() {
        // Left move: row 0 [2,2,2,2] gives [4,4,0,0], not 8, and row 1 [2,2,4,0] gives [4,4,0,0],
        // since a tile merges at most once per move. The score is 4+4+4=12, and four tiles plus
        // the one added after the move make 5.
        Board board = board(new int[][]{{2, 2, 2, 2}, {2, 2, 4, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        board.makeMove(2);
        assertEquals(4, board.getValue(0, 0));
        assertEquals(4, board.getValue(0, 1));
        assertEquals(4, board.getValue(1, 0));
        assertEquals(4, board.getValue(1, 1));
        assertEquals(TileState.Merged, board.getTile(1, 0).getState());
        assertEquals(TileState.Other, board.getTile(1, 1).getState());
        assertEquals(12, board.getGameScore());
        assertEquals(5, tiles(board));
    }

    @Test
    public void eachMoveSlidesTowardItsSide() {
        int[][] start = {{2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        Board down = board(start);
        down.makeMove(1);
        assertEquals(2, down.getValue(3, 0));
        Board right = board(start);
        right.makeMove(3);
        assertEquals(2, right.getValue(0, 3));
        Board up = board(new int[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 4}});
        up.makeMove(0);
        assertEquals(4, up.getValue(0, 3));
        // Two tiles: the moved 4 and the one added because the board changed.
        assertEquals(2, tiles(up));
    }

    @Test
    public void aMoveThatChangesNothingAddsNoTile() {
        // Both moves leave every tile in place, so no tile is added and the count stays 3.
        Board board = board(new int[][]{{2, 4, 0, 0}, {8, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        board.makeMove(2);
        board.makeMove(0);
        assertEquals(3, tiles(board));
        assertEquals(0, board.getGameScore());
    }

    @Test
    public void gameOverWinAndLoose() {
        // A checkerboard of 2s and 4s has no empty cell and no equal neighbours. A 4 at (3,3)
        // matches (3,2) and (2,3), and a 0 leaves room, so neither of those boards is over; a 2048
        // tile ends the game as a win.
        int[][] full = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}};
        Board over = board(full);
        assertTrue(over.isGameOver());
        assertTrue(over.isLoose());
        assertFalse(over.isWin());

        full[3][3] = 4;
        assertFalse(board(full).isGameOver());
        full[3][3] = 0;
        assertFalse(board(full).isGameOver());

        full[3][3] = 2048;
        Board won = board(full);
        assertTrue(won.isGameOver());
        assertTrue(won.isWin());
        assertFalse(won.isLoose());
    }
}
