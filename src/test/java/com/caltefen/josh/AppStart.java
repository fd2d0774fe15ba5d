/*
 * Seeds three teams, launches the home screen under Robolectric and prints its header, one line
 * per team row and the three button labels; it asserts nothing.
 */
package com.caltefen.josh;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: puts three teams into the store through the app's own TeamDaoImpl, launches
 * the home screen as the launcher does and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Arguments are name, supporter count and score; rows come most supporters first.
        Store.team("Lions", 3, 1200);
        Store.team("Eagles", 7, 3400);
        Store.team("Sharks", 5, 900);

        StatisticsActivity home = HomeAndRegistrationTest.launch(StatisticsActivity.class);

        System.out.println("== josh: home screen ==");
        System.out.println(((TextView) home.findViewById(R.id.stats_header)).getText());
        // A ListView has child rows only after it is laid out, so the rows are read from what
        // laidOut returns.
        ListView teams = Store.laidOut(home.findViewById(R.id.teams_stats));
        for (int i = 0; i < teams.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) teams.getChildAt(i);
            // Left-aligned padding to ten and four columns keeps the score column lined up.
            System.out.printf("%-10s supporters %-4s score %s%n",
                    ((TextView) row.findViewById(R.id.name)).getText(),
                    ((TextView) row.findViewById(R.id.supporters)).getText(),
                    ((TextView) row.findViewById(R.id.score)).getText());
        }
        for (int id : new int[]{R.id.change_team, R.id.sync, R.id.play_game}) {
            System.out.println("[" + ((Button) home.findViewById(id)).getText() + "]");
        }
    }

}
