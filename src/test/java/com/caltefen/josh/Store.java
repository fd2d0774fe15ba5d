package com.caltefen.josh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.caltefen.josh.Dao.PlayerDaoImpl;
import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Model.Player;
import com.caltefen.josh.Model.Team;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test data: an empty stand-in store for each test, filled through the app's own DAOs.
 */
final class Store {
    static void reset() throws ReflectiveOperationException {
        Field instance = FirebaseFirestore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the main thread deliver what the store and the Tasks posted. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Team team(String name, int supporters, long score) {
        Team team = new Team();
        team.setName(name);
        team.setSupporterCount(supporters);
        team.setScore(score);
        new TeamDaoImpl().addNewTeam(team);
        idle();
        return team;
    }

    static Player player(String name, Team team, long highScore) {
        Player player = new Player();
        player.setName(name);
        player.setTeamId(team.getId());
        player.setHighScore(highScore);
        new PlayerDaoImpl().addNewPlayer(player);
        idle();
        return player;
    }

    /** Stores the ids as registration does, so the screens see a registered player. */
    static void signIn(String playerId, String teamId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ids", Context.MODE_PRIVATE).edit()
                .putString("playerId", playerId).putString("teamId", teamId).commit();
    }

    static Map<String, Object> document(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult().getData();
    }

    /** Lays the list out so that its rows are built, as a screen's layout pass does. */
    static ListView laidOut(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
