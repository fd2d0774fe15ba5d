/*
 * Calls each DAO the way the app does and records what its on... hooks report, in arrival order,
 * into one list that each test compares whole. Every test starts from a reset Store with two
 * teams: the first has 10 supporters and score 120, the second 4 and 300. Tests call idle() before
 * asserting or before reading what an earlier write changed.
 */
package com.caltefen.josh;

import static com.caltefen.josh.Store.document;
import static com.caltefen.josh.Store.idle;
import static org.junit.Assert.assertEquals;

import com.caltefen.josh.Dao.PlayerDaoImpl;
import com.caltefen.josh.Dao.ScoreDaoImpl;
import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Dao.TransactionDaoImpl;
import com.caltefen.josh.Model.Player;
import com.caltefen.josh.Model.Score;
import com.caltefen.josh.Model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The DAOs as the app calls them, against the stand-in store; results are read in their on... hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Shared by the anonymous DAO subclasses; it holds mixed types because hooks report strings,
     * Longs and Booleans.
     */
    final List<Object> heard = new ArrayList<>();
    Team lions, eagles;

    @Before
    public void setUp() throws Exception {
        Store.reset();
        lions = Store.team("Lions", 10, 120);
        eagles = Store.team("Eagles", 4, 300);
    }

    @Test
    public void eachCallReachesTheStoreAndItsHook() {
        Player neo = Store.player("Neo", lions, 0);
        PlayerDaoImpl playerDao = new PlayerDaoImpl() {
            @Override
            public void onGetHighScore(long highScore) {
                heard.add(highScore);
            }

            @Override
            public void onGetTeam(String teamId) {
                heard.add(teamId);
            }

            @Override
            public void onChangeTeam(String teamId) {
                heard.add("changed " + teamId);
            }

            @Override
            public void onGetPlayer(Player player) {
                heard.add(player.getName() + " " + player.getHighScore());
            }
        };
        // setHighScore has no overridden hook here, so only the team change is heard from this
        // first batch.
        playerDao.setHighScore(neo.getId(), 64);
        playerDao.changeTeam(neo.getId(), eagles.getId());
        idle();
        playerDao.getHighScore(neo.getId());
        playerDao.getTeam(neo.getId());
        playerDao.getPlayer(neo.getId());
        idle();
        // The high score comes back as a long 64, and getTeam reports the player's new team.
        assertEquals(List.of("changed " + eagles.getId(), 64L, eagles.getId(), "Neo 64"), heard);

        TeamDaoImpl teamDao = new TeamDaoImpl() {
            @Override
            public void onGetTeam(Team team) {
                heard.add(team.getName() + " " + team.getSupporterCount() + " " + team.getScore());
            }

            @Override
            public void onUpdateTeamScore(int scoreToAdd, boolean success) {
                heard.add(scoreToAdd + " " + success);
            }

            @Override
            public void onAddSupporters(int supportersToAdd, boolean success) {
                heard.add(supportersToAdd + " " + success);
            }
        };
        heard.clear();
        // A negative amount subtracts and an unknown team id reports false; the team then reads 12
        // supporters and a score of 120 − 20 = 100.
        teamDao.updateTeamScore(lions.getId(), -20);
        teamDao.addSupporters(lions.getId(), 2);
        teamDao.updateTeamScore("gone", 5);
        idle();
        teamDao.getTeam(lions.getId());
        idle();
        assertEquals(List.of("-20 true", "2 true", "5 false", "Lions 12 100"), heard);

        // The score has no id and no date; after addNewScore it carries the id the hook heard,
        // which updateScore then uses.
        Score score = new Score();
        score.setPlayerId(neo.getId());
        score.setTeamId(lions.getId());
        score.setScore(40);
        ScoreDaoImpl scoreDao = new ScoreDaoImpl() {
            @Override
            public void onAddNewScore(Score added) {
                heard.add(added.getId());
            }

            @Override
            public void onUpdateScore(boolean success) {
                heard.add(success);
            }
        };
        heard.clear();
        scoreDao.addNewScore(score);
        idle();
        scoreDao.updateScore(score.getId(), 55);
        scoreDao.updateScore("gone", 1);
        idle();
        assertEquals(List.of(score.getId(), true, false), heard);
        // The stored score reads back as a Long although Score holds an int.
        assertEquals(55L, document("Scores", score.getId()).get("score"));
    }

    @Test
    public void namesMatchExactly() {
        Store.player("Neo", lions, 0);
        PlayerDaoImpl playerDao = new PlayerDaoImpl() {
            @Override
            public void onIsNameExists(boolean nameExist) {
                heard.add(nameExist);
            }
        };
        // The lookup is case-sensitive: only the exact spelling matches.
        playerDao.isNameExists("Neo");
        playerDao.isNameExists("neo");
        idle();
        assertEquals(List.of(true, false), heard);
    }

    @Test
    public void teamsComeMostSupportersFirst() {
        // Sharks, added last with 7, lands between 10 and 4, so order follows supporter count, not
        // insertion.
        Store.team("Sharks", 7, 0);
        new TeamDaoImpl() {
            @Override
            public void onGetAllTeams(ArrayList<Team> teamList, boolean success) {
                for (Team team : teamList) {
                    heard.add(team.getName() + " " + team.getSupporterCount());
                }
            }
        }.getAllTeams();
        idle();
        assertEquals(List.of("Lions 10", "Sharks 7", "Eagles 4"), heard);
    }

    @Test
    public void playerScoreTellsMissingFromFound() {
        Player neo = Store.player("Neo", lions, 0);
        // The same date is used for the add and every lookup.
        Date today = new Date(0);
        ScoreDaoImpl scoreDao = new ScoreDaoImpl() {
            @Override
            public void onGetPlayerScore(Score score, boolean exist, boolean success) {
                heard.add(score.getScore() + " " + exist + " " + success);
            }
        };
        // Queued before the add, this lookup reports missing: a Score of 0 with exist false and
        // success true.
        scoreDao.getPlayerScore(lions.getId(), neo.getId(), today);
        Score score = new Score();
        score.setPlayerId(neo.getId());
        score.setTeamId(lions.getId());
        score.setScore(30);
        score.setCreatedOn(today);
        scoreDao.addNewScore(score);
        scoreDao.getPlayerScore(lions.getId(), neo.getId(), today);
        // A score is tied to its team: the same player and day under the other team reads as
        // missing.
        scoreDao.getPlayerScore(eagles.getId(), neo.getId(), today);
        idle();
        assertEquals(List.of("0 false true", "30 true true", "0 false true"), heard);
    }

    @Test
    public void syncKeepsTheBetterScoreAndAddsOnlyTheImprovement() {
        Player neo = Store.player("Neo", lions, 0);
        // The score document starts at 40 and the player's high score at 0.
        Score score = new Score();
        score.setScore(40);
        new ScoreDaoImpl().addNewScore(score);
        TransactionDaoImpl transactionDao = new TransactionDaoImpl() {
            @Override
            public void onSyncScoreTransaction(boolean success, Long synced) {
                heard.add(success + " " + synced);
            }
        };
        // Syncing 55 adds only the 15 above 40 to the team, 120 to 135, and writes 55 to both the
        // score and the player's high score.
        transactionDao.syncScoreTransaction(neo.getId(), lions.getId(), score.getId(), 55);
        idle();
        assertEquals(135L, document("Teams", lions.getId()).get("score"));
        // A lower 50 still succeeds and reports the kept 55, adding nothing; an unknown score id
        // fails with 0.
        transactionDao.syncScoreTransaction(neo.getId(), lions.getId(), score.getId(), 50);
        transactionDao.syncScoreTransaction(neo.getId(), lions.getId(), "gone", 90);
        idle();
        assertEquals(List.of("true 55", "true 55", "false 0"), heard);
        assertEquals(135L, document("Teams", lions.getId()).get("score"));
        assertEquals(55L, document("Scores", score.getId()).get("score"));
        assertEquals(55L, document("Players", neo.getId()).get("highScore"));
    }

    @Test
    public void changeTeamMovesOneSupporterAndResetsTheHighScore() {
        Player neo = Store.player("Neo", lions, 80);
        TransactionDaoImpl transactionDao = new TransactionDaoImpl() {
            @Override
            public void onChangeTeamTransaction(boolean success) {
                heard.add(success);
            }
        };
        // Changing to the same team succeeds. The real change moves one supporter, 10 to 9 and 4
        // to 5, sets the new team id and resets the high score from 80 to 0. An unknown player
        // fails.
        transactionDao.changeTeamTransaction(neo.getId(), lions.getId(), lions.getId());
        transactionDao.changeTeamTransaction(neo.getId(), lions.getId(), eagles.getId());
        transactionDao.changeTeamTransaction("gone", eagles.getId(), lions.getId());
        idle();
        assertEquals(List.of(true, true, false), heard);
        assertEquals(9L, document("Teams", lions.getId()).get("supporterCount"));
        assertEquals(5L, document("Teams", eagles.getId()).get("supporterCount"));
        assertEquals(eagles.getId(), document("Players", neo.getId()).get("teamId"));
        assertEquals(0L, document("Players", neo.getId()).get("highScore"));
    }

    @Test
    public void realTimeScoreHearsLaterChanges() {
        // The listener hears the current 120 once registered, then 150 after a change to its team;
        // a change to the other team is not heard.
        new TeamDaoImpl() {
            @Override
            public void onRealTimeScore(Team team) {
                heard.add(team.getScore());
            }
        }.realTimeScore(lions.getId());
        idle();
        new TeamDaoImpl().updateTeamScore(lions.getId(), 30);
        new TeamDaoImpl().updateTeamScore(eagles.getId(), 30);
        idle();
        assertEquals(List.of(120L, 150L), heard);
    }
}
