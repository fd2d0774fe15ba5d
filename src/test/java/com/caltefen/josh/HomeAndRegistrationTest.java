/*
 * Drives the home screen (StatisticsActivity) and the registration screen (RegistrationActivity)
 * under Robolectric, clicking views and then reading back their text, visibility, toasts, started
 * intents, the "ids" shared preferences and the stored Firestore documents. Before each test the
 * Firestore singleton is cleared and two teams are written through the app's DAOs: Lions with 3
 * supporters and score 120, and Eagles with 7 and 300. Snapshot and Task listeners run on the main
 * looper, so each step that triggers them is followed by idle() before anything is checked.
 * ListView rows exist only after a layout pass, so rows() and teamBox() lay the list out first.
 */
package com.caltefen.josh;

import static com.caltefen.josh.Store.document;
import static com.caltefen.josh.Store.idle;
import static com.caltefen.josh.Store.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.josh.Adapter.TeamAdapter;
import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Model.Player;
import com.caltefen.josh.Model.Team;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The home and registration screens driven as a person would: launch, type, check, click.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndRegistrationTest {
    /**
     * Rebuilt in every setUp; tests compare their getId() values with what the screens,
     * preferences and documents hold.
     */
    Team lions, eagles;

    @Before
    public void setUp() throws Exception {
        // Nulls the FirebaseFirestore singleton so the next getInstance() starts empty; without
        // it, documents and listeners from an earlier test would carry over.
        Store.reset();
        lions = Store.team("Lions", 3, 120);
        eagles = Store.team("Eagles", 7, 300);
    }

    /**
     * setup() takes the activity through create, start and resume; idle() then delivers the
     * results and snapshots the screen asked for while starting.
     */
    static <T extends Activity> T launch(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Registration rows have no R.id.name and give "team supporters", e.g. "Lions 3"; home rows
     * give "name supporters score", e.g. "Eagles 7 300". Only the rows the layout built for the
     * visible area are read.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            rows.add(name == null ? ((CheckBox) row.findViewById(R.id.cb_team)).getText() + " "
                    + ((TextView) row.findViewById(R.id.supporter_count)).getText()
                    : name.getText() + " " + ((TextView) row.findViewById(R.id.supporters)).getText() + " "
                    + ((TextView) row.findViewById(R.id.score)).getText());
        }
        return rows;
    }

    /**
     * Matches the checkbox text exactly and fails the test when no laid-out row carries that name,
     * for example when the row has been scrolled out of view.
     */
    static CheckBox teamBox(Activity registration, String name) {
        ListView list = laidOut(registration.findViewById(R.id.lv_teams));
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.cb_team);
            if (box.getText().toString().equals(name)) {
                return box;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * performClick runs the listener at once; idle() lets the work it posted finish.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so a second call sees the
     * next start or null; the short class name begins with a dot when the class is in the app's
     * package, e.g. ".BoardActivity".
     */
    static String startedScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /**
     * Same file and keys ("playerId", "teamId") that Store.signIn writes.
     */
    static SharedPreferences ids() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ids", Context.MODE_PRIVATE);
    }

    /**
     * Rows are ordered by supporter count: Eagles 7 above Lions 3 at first, then Lions 3+5=8 above
     * Eagles after sync. Lions stays first once Eagles' score reaches 300+10=310, so score does
     * not decide the order.
     */
    @Test
    public void homeRanksTeamsAndFetchesAgainOnSyncAndResume() {
        ActivityController<StatisticsActivity> controller = Robolectric.buildActivity(StatisticsActivity.class).setup();
        idle();
        StatisticsActivity home = controller.get();
        ListView list = home.findViewById(R.id.teams_stats);
        assertEquals(List.of("Eagles 7 300", "Lions 3 120"), rows(list));
        // The progress bar is expected to be gone once the first load has been delivered.
        assertEquals(View.GONE, home.findViewById(R.id.stats_pbar).getVisibility());

        // The change goes straight to the store, not through the screen; the sync click is what
        // the test expects to show it.
        new TeamDaoImpl().addSupporters(lions.getId(), 5);
        click(home, R.id.sync);
        assertEquals(List.of("Lions 8 120", "Eagles 7 300"), rows(list));

        new TeamDaoImpl().updateTeamScore(eagles.getId(), 10);
        // Pausing and resuming the same activity, without relaunching it, is expected to fetch
        // again; idle() lets that fetch land.
        controller.pause().resume();
        idle();
        assertEquals(List.of("Lions 8 120", "Eagles 7 310"), rows(list));
    }

    @Test
    public void homeRoutesByRegistration() {
        // No ids are stored yet, so home treats the user as unregistered: play shows a toast and
        // starts nothing, while the change_team button opens registration.
        StatisticsActivity home = launch(StatisticsActivity.class);
        assertEquals("You are not supporting any Team, plese register", text(home, R.id.stats_header));
        assertEquals("Register", text(home, R.id.change_team));
        click(home, R.id.play_game);
        assertEquals("Please Register", ShadowToast.getTextOfLatestToast());
        assertEquals(null, startedScreen(home));
        click(home, R.id.change_team);
        assertEquals(".RegistrationActivity", startedScreen(home));
        // Back on the unregistered home is asserted not to finish it.
        home.onBackPressed();
        assertFalse(home.isFinishing());

        // A new home is launched after the ids are stored; it now names the team and lets play
        // open the board.
        Store.signIn(Store.player("Neo", lions, 0).getId(), lions.getId());
        home = launch(StatisticsActivity.class);
        assertEquals("You are supporting Lions", text(home, R.id.stats_header));
        assertEquals("Change Team", text(home, R.id.change_team));
        click(home, R.id.play_game);
        assertEquals(".BoardActivity", startedScreen(home));
    }

    @Test
    public void nameCheckShowsCheckOrCross() {
        // Neo exists before the screen opens, so typing "Neo" must give the cross; the empty field
        // also starts with the cross.
        Store.player("Neo", lions, 0);
        RegistrationActivity registration = launch(RegistrationActivity.class);
        View check = registration.findViewById(R.id.name_check);
        View cross = registration.findViewById(R.id.name_cross);
        assertEquals(View.VISIBLE, cross.getVisibility());
        assertEquals(View.GONE, check.getVisibility());

        EditText name = registration.findViewById(R.id.unique_name);
        // idle() follows each edit because the uniqueness answer comes back through a Task whose
        // listeners run on the main looper.
        name.setText("Trinity");
        idle();
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(View.GONE, cross.getVisibility());
        name.setText("Neo");
        idle();
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(View.VISIBLE, cross.getVisibility());
    }

    @Test
    public void registrationWritesThePlayerAndOpensHome() {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        // Registration lists the team with more supporters first: Eagles 7, then Lions 3.
        assertEquals(List.of("Eagles 7", "Lions 3"), rows(registration.findViewById(R.id.lv_teams)));
        ((EditText) registration.findViewById(R.id.unique_name)).setText("Trinity");
        idle();
        teamBox(registration, "Lions").performClick();
        registration.findViewById(R.id.register).performClick();
        // Between the click and idle(), the register and back buttons are expected to be locked
        // while the write is pending.
        assertFalse(registration.findViewById(R.id.register).isClickable());
        assertFalse(registration.findViewById(R.id.back).isClickable());
        idle();

        Intent next = shadowOf(registration).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), next.getComponent().getClassName());
        String playerId = ids().getString("playerId", "");
        assertEquals(lions.getId(), ids().getString("teamId", ""));
        assertEquals("Trinity", document("Players", playerId).get("name"));
        // highScore comes back as 0L because the store keeps every whole number as Long.
        assertEquals(0L, document("Players", playerId).get("highScore"));

        // The home is built from the intent that registration started; Lions now shows 3+1=4
        // supporters.
        StatisticsActivity home = Robolectric.buildActivity(StatisticsActivity.class, next).setup().get();
        idle();
        assertEquals("You are supporting Lions", text(home, R.id.stats_header));
        assertEquals(List.of("Eagles 7 300", "Lions 4 120"), rows(home.findViewById(R.id.teams_stats)));
    }

    @Test
    public void registrationRefusesWhatTheCodeChecks() {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        EditText name = registration.findViewById(R.id.unique_name);
        View check = registration.findViewById(R.id.name_check);
        // Each refusal is checked in the order the screen tests it: an empty name first, then a
        // missing team.
        click(registration, R.id.register);
        assertEquals("Please Select a Unique Name", ShadowToast.getTextOfLatestToast());

        name.setText("Trinity");
        idle();
        click(registration, R.id.register);
        assertEquals("Please Select a Team", ShadowToast.getTextOfLatestToast());

        // With the name cleared, the check gives way to the cross and nothing is started.
        name.setText("");
        click(registration, R.id.register);
        assertEquals(View.GONE, check.getVisibility());
        assertEquals(View.VISIBLE, registration.findViewById(R.id.name_cross).getVisibility());
        assertEquals(null, startedScreen(registration));
    }

    @Test
    public void teamPickerKeepsOneBoxChecked() {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        CheckBox lionsBox = teamBox(registration, "Lions");
        CheckBox eaglesBox = teamBox(registration, "Eagles");
        TeamAdapter adapter = (TeamAdapter) ((ListView) registration.findViewById(R.id.lv_teams)).getAdapter();
        // An empty string, not null, means no team is checked yet.
        assertEquals("", adapter.getCheckedTeam());

        lionsBox.performClick();
        // Checking a second box unchecks the first, so at most one team is picked.
        eaglesBox.performClick();
        assertFalse(lionsBox.isChecked());
        assertEquals(eagles.getId(), adapter.getCheckedTeam());
        assertEquals("Eagles", adapter.getCheckedTeamName());

        // setCheckedTeam updates the visible boxes without a click or idle().
        adapter.setCheckedTeam(lions.getId());
        assertTrue(lionsBox.isChecked());
        assertFalse(eaglesBox.isChecked());
    }

    @Test
    public void teamPickerKeepsTheCheckOnItsTeamWhenRowsAreReused() {
        // Forty extra teams with 1 supporter each rank below Lions and Eagles and make the list
        // taller than the 1920-pixel layout, so scrolling recycles rows.
        for (int i = 0; i < 40; i++) {
            Store.team("Team " + i, 1, 0);
        }
        RegistrationActivity registration = launch(RegistrationActivity.class);
        teamBox(registration, "Lions").performClick();
        ListView list = registration.findViewById(R.id.lv_teams);
        // After scrolling 1500 pixels down, the Lions row is out of view, and no reused row may
        // still show its check.
        list.scrollListBy(1500);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_team)).isChecked());
        }
        // Back at the top, the check and the adapter's checked id both belong to Lions again.
        list.scrollListBy(-1500);
        assertTrue(teamBox(registration, "Lions").isChecked());
        assertEquals(lions.getId(), ((TeamAdapter) list.getAdapter()).getCheckedTeam());
    }

    @Test
    public void changeTeamMovesThePlayer() {
        // Neo is registered with Lions and a high score of 90, so registration opens in change
        // mode, with no name field and a "Change" button.
        Player neo = Store.player("Neo", lions, 90);
        Store.signIn(neo.getId(), lions.getId());
        RegistrationActivity registration = launch(RegistrationActivity.class);
        assertEquals("You are supporting Lions", text(registration, R.id.header_registration));
        assertEquals(View.GONE, registration.findViewById(R.id.unique_name).getVisibility());
        assertEquals("Change", text(registration, R.id.register));
        click(registration, R.id.register);
        assertEquals("Please Select a Team", ShadowToast.getTextOfLatestToast());

        teamBox(registration, "Eagles").performClick();
        click(registration, R.id.register);
        // Moving to Eagles is expected to update the stored teamId and the player's teamId, reset
        // the high score from 90 to 0, and move one supporter: Lions 3-1=2, Eagles 7+1=8.
        assertEquals(eagles.getId(), ids().getString("teamId", ""));
        assertEquals(eagles.getId(), document("Players", neo.getId()).get("teamId"));
        assertEquals(0L, document("Players", neo.getId()).get("highScore"));
        assertEquals(2L, document("Teams", lions.getId()).get("supporterCount"));
        assertEquals(8L, document("Teams", eagles.getId()).get("supporterCount"));
        StatisticsActivity home = Robolectric.buildActivity(StatisticsActivity.class,
                shadowOf(registration).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("You are supporting Eagles", text(home, R.id.stats_header));
    }

    @Test
    public void changeTeamFailureGivesTheButtonsBack() {
        // The stored player id "gone" has no Players document, so the change cannot be written.
        // The screen must show the toast, unlock its buttons, hide the progress bar and stay put,
        // and Lions must stay at 3, since nothing was written.
        Store.signIn("gone", lions.getId());
        RegistrationActivity registration = launch(RegistrationActivity.class);
        teamBox(registration, "Eagles").performClick();
        click(registration, R.id.register);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(registration.findViewById(R.id.register).isClickable());
        assertTrue(registration.findViewById(R.id.back).isClickable());
        assertEquals(View.GONE, registration.findViewById(R.id.register_pbar).getVisibility());
        assertEquals(null, startedScreen(registration));
        assertEquals(3L, document("Teams", lions.getId()).get("supporterCount"));
    }
}
