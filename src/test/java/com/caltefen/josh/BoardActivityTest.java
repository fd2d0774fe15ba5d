/*
 * Drives BoardActivity the way a user would: swipes reach the board view as down, move and up
 * touch events, and buttons are clicked. Before a move the test sets the board's tiles directly.
 * Each test starts from a reset Store holding one team with one supporter and score 100, and a
 * signed-in player with high score 0. It then checks cell texts, score labels, the restart box,
 * game-over text, back dialogs and team scores.
 */
package com.caltefen.josh;

import static com.caltefen.josh.HomeAndRegistrationTest.click;
import static com.caltefen.josh.HomeAndRegistrationTest.text;
import static com.caltefen.josh.Store.document;
import static com.caltefen.josh.Store.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Model.Player;
import com.caltefen.josh.Model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The board screen of a registered player, played by swipes and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {
    static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;
    Team lions;
    Player neo;

    @Before
    public void setUp() throws Exception {
        Store.reset();
        lions = Store.team("Lions", 1, 100);
        neo = Store.player("Neo", lions, 0);
        Store.signIn(neo.getId(), lions.getId());
    }

    static BoardActivity launch() {
        return HomeAndRegistrationTest.launch(BoardActivity.class);
    }

    /** Lays the board out as given, the rest empty. */
    static void tiles(BoardActivity screen, int[]... rows) {
        // Rows not given are emptied; each given row needs four values.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                screen.board.getTile(i, j).setValue(i < rows.length ? rows[i][j] : 0);
            }
        }
    }

    static void swipe(BoardActivity screen, int move) {
        View board = screen.findViewById(R.id.board_container);
        // A 400-pixel move over 20 ms is far past the swipe listener's thresholds of 100, and zero
        // on the other axis fixes the direction.
        float dx = move == LEFT ? -400 : move == RIGHT ? 400 : 0;
        float dy = move == UP ? -400 : move == DOWN ? 400 : 0;
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500 + dx / 2, 500 + dy / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 500 + dx, 500 + dy, 0));
        idle();
    }

    static String cell(BoardActivity screen, int position) {
        // Cells are looked up by the resource names cell_text_0 to cell_text_15, where position is
        // row times four plus column.
        return text(screen, screen.getResources().getIdentifier("cell_text_" + position, "id", screen.getPackageName()));
    }

    /** Plays one move on the given tiles, then restarts through the restart box. */
    static void playAndRestart(BoardActivity screen, int move, int[]... rows) {
        tiles(screen, rows);
        swipe(screen, move);
        click(screen, R.id.play_again);
        click(screen, R.id.restart_yes);
    }

    @Test
    public void swipesSlideAndMergeTiles() {
        BoardActivity screen = launch();
        int tiles = 0;
        for (int position = 0; position < 16; position++) {
            tiles += cell(screen, position).isEmpty() ? 0 : 1;
        }
        assertEquals(2, tiles);

        // Each pair is a move and the cell a lone 8 must reach; it starts in the opposite corner,
        // so 0 moved right ends at 3, 3 down at 15, 15 left at 12 and 12 up at 0.
        int[][] ends = {{RIGHT, 3}, {DOWN, 15}, {LEFT, 12}, {UP, 0}};
        int[] start = {0, 3, 15, 12};
        for (int k = 0; k < 4; k++) {
            tiles(screen, new int[4], new int[4], new int[4], new int[4]);
            screen.board.getTile(start[k] / 4, start[k] % 4).setValue(8);
            swipe(screen, ends[k][0]);
            assertEquals("move " + ends[k][0], "8", cell(screen, ends[k][1]));
        }

        // 2 and 2 slid left merge into 4 at cell 0, and the score of 4 lifts the high score from
        // 0.
        tiles(screen, new int[]{2, 2, 0, 0});
        swipe(screen, LEFT);
        assertEquals("4", cell(screen, 0));
        assertEquals("4", text(screen, R.id.current_score));
        assertEquals("4", text(screen, R.id.high_score));
    }

    @Test
    public void restartBoxPausesThenResumesOrRestarts() {
        BoardActivity screen = launch();
        tiles(screen, new int[]{2, 2, 0, 0});
        click(screen, R.id.play_again);
        // With the restart box showing, the swipe is ignored and the 2 stays at column 1.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.restart_text_box).getVisibility());
        swipe(screen, LEFT);
        assertEquals(2, screen.board.getValue(0, 1));

        // Answering no hides the box and lets the same swipe merge, scoring 4.
        click(screen, R.id.restart_no);
        assertEquals(View.GONE, screen.findViewById(R.id.restart_text_box).getVisibility());
        swipe(screen, LEFT);
        assertEquals("4", text(screen, R.id.current_score));

        click(screen, R.id.play_again);
        click(screen, R.id.restart_yes);
        assertEquals(View.GONE, screen.findViewById(R.id.restart_text_box).getVisibility());
        assertEquals("0", text(screen, R.id.current_score));
        assertEquals("Restart", text(screen, R.id.play_again));
    }

    @Test
    public void gameOverTellsHowItEndedAndPlayAgainRestarts() {
        BoardActivity screen = launch();
        // Only the two 32s in the last row can merge. Moving right leaves 8, 16, 64 at that row's
        // right end, and the new tile at row 3 column 0 matches no neighbour. The game ends with
        // score 64, above the high score of 0.
        int[][] stuck = {{8, 16, 8, 16}, {16, 8, 16, 8}, {8, 16, 8, 16}, {32, 32, 16, 8}};
        tiles(screen, stuck);
        swipe(screen, RIGHT);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.game_over).getVisibility());
        assertEquals("Game Over, Congratualations !!! you set a new high score", text(screen, R.id.game_over));
        assertEquals("play again", text(screen, R.id.play_again));
        swipe(screen, LEFT);
        assertEquals("64", text(screen, R.id.current_score));

        click(screen, R.id.play_again);
        assertEquals(View.GONE, screen.findViewById(R.id.game_over).getVisibility());
        assertEquals("0", text(screen, R.id.current_score));
        // This time 4 and 4 merge for a score of 8 and the board is stuck again; with 8 under the
        // high score of 64 the other message shows.
        stuck[3] = new int[]{4, 4, 16, 8};
        tiles(screen, stuck);
        swipe(screen, RIGHT);
        assertEquals("Sorry !!! game over you can't move any tiles !!!", text(screen, R.id.game_over));
        assertEquals("64", text(screen, R.id.high_score));
        // The team's 100 gained the first game's 64; the second game's 8 added nothing.
        assertEquals(164L, document("Teams", lions.getId()).get("score"));
    }

    @Test
    public void scoresSyncAndTheTeamScoreFollowsTheServer() {
        BoardActivity screen = launch();
        assertEquals("0", text(screen, R.id.high_score));
        assertEquals("100", text(screen, R.id.team_score));

        // After each restarted game the team score grows only by the rise in the best score: 32
        // lifts 100 to 132, 4 adds nothing, and 72 adds 40 to give 172.
        playAndRestart(screen, LEFT, new int[]{16, 16, 0, 0});
        assertEquals("132", text(screen, R.id.team_score));
        assertEquals("32", text(screen, R.id.high_score));
        playAndRestart(screen, LEFT, new int[]{2, 2, 0, 0});
        assertEquals("132", text(screen, R.id.team_score));
        playAndRestart(screen, LEFT, new int[]{32, 32, 0, 0}, new int[]{4, 4, 0, 0});
        assertEquals("172", text(screen, R.id.team_score));
        assertEquals("72", text(screen, R.id.high_score));

        // A score change made elsewhere reaches the open screen, and a screen launched afresh
        // still shows the best of 72.
        new TeamDaoImpl().updateTeamScore(lions.getId(), 5);
        idle();
        assertEquals("177", text(screen, R.id.team_score));
        assertEquals("72", text(launch(), R.id.high_score));

        // Once paused, stopped and destroyed, a screen keeps showing 177 though the team has since
        // gained 5 more.
        ActivityController<BoardActivity> closed = Robolectric.buildActivity(BoardActivity.class).setup();
        idle();
        closed.pause().stop().destroy();
        new TeamDaoImpl().updateTeamScore(lions.getId(), 5);
        idle();
        assertEquals("177", text(closed.get(), R.id.team_score));
    }

    @Test
    public void backAsksBeforeLeaving() {
        BoardActivity screen = launch();
        screen.onBackPressed();
        idle();
        // Back opens a confirmation dialog; its negative button, button2, leaves the screen open.
        assertEquals("You set a new high score", title(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(screen.isFinishing());

        playAndRestart(screen, LEFT, new int[]{2, 2, 0, 0});
        screen.onBackPressed();
        idle();
        assertEquals("Exit", title(ShadowDialog.getLatestDialog()));
        // After a played and restarted game the title is Exit, and the positive button, button1,
        // finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
