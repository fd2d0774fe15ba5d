package com.caltefen.josh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The README's start: puts three teams into the store through the app's own TeamDaoImpl, launches
 * the home screen as the launcher does and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        addTeam("Lions", 3, 1200);
        addTeam("Eagles", 7, 3400);
        addTeam("Sharks", 5, 900);
        shadowOf(Looper.getMainLooper()).idle();

        StatisticsActivity home = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== josh: home screen ==");
        System.out.println(((TextView) home.findViewById(R.id.stats_header)).getText());
        ListView teams = home.findViewById(R.id.teams_stats);
        teams.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        teams.layout(0, 0, 1080, 1920);
        for (int i = 0; i < teams.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) teams.getChildAt(i);
            System.out.printf("%-10s supporters %-4s score %s%n",
                    ((TextView) row.findViewById(R.id.name)).getText(),
                    ((TextView) row.findViewById(R.id.supporters)).getText(),
                    ((TextView) row.findViewById(R.id.score)).getText());
        }
        for (int id : new int[]{R.id.change_team, R.id.sync, R.id.play_game}) {
            System.out.println("[" + ((Button) home.findViewById(id)).getText() + "]");
        }
    }

    private static void addTeam(String name, int supporters, long score) {
        Team team = new Team();
        team.setName(name);
        team.setSupporterCount(supporters);
        team.setScore(score);
        team.setCreatedOn(new Date());
        new TeamDaoImpl().addNewTeam(team);
    }
}
