/*
 * Main screen listing every team's statistics, with a header for the player's current team and
 * buttons to play, register or change team, and resync. StatsHelper fills the list and calls
 * onFillTeams when it is done, so each load first shows the progress bar and relies on that
 * callback to hide it. The stored team and player ids decide the header text, the change button's
 * label and whether playing is allowed. A banner ad is requested at the end of onCreate, and its
 * events are only logged.
 */
package com.caltefen.josh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.caltefen.josh.Model.Team;
import com.caltefen.josh.logic.StatsHelper;

import java.util.ArrayList;

public class StatisticsActivity extends AppCompatActivity {

    ListView lv;
    Button changeTeam;
    Button playGame;
    StatsHelper sh;
    ProgressBar progressBar;
    /**
     * The same list is passed to every fillTeams call.
     */
    ArrayList<Team> allTeams = new ArrayList<Team>();
    TextView statsHeader;
    Button sync;
    String teamId, playerId;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_statistics);
        lv = findViewById(R.id.teams_stats);
        changeTeam = findViewById(R.id.change_team);
        playGame = findViewById(R.id.play_game);
        progressBar = findViewById(R.id.stats_pbar);
        statsHeader = findViewById(R.id.stats_header);
        progressBar.setVisibility(View.VISIBLE);
        sync = findViewById(R.id.sync);
        sh =  new StatsHelper(StatisticsActivity.this){
            @Override
            public void onFillTeams() {
                progressBar.setVisibility(View.GONE);
            }
        };
        // Because onResume follows onCreate, the list is loaded a second time when the screen
        // first appears.
        sh.fillTeams(lv,allTeams);

        // The ids are read only in onCreate; onResume reloads the list but not the header or the
        // button label.
        SharedPreferences prefs = getSharedPreferences("ids", MODE_PRIVATE);
        teamId = prefs.getString("teamId", "");
        playerId = prefs.getString("playerId", "");


        if(!teamId.equals("") && !playerId.equals("")) {
            sh.fillCurrentTeam(teamId,statsHeader);
        }
        else{
            statsHeader.setText("You are not supporting any Team, plese register");
        }

        if(!teamId.equals("") && !playerId.equals("")){
            changeTeam.setText("Change Team");
        }
        else{
            changeTeam.setText("Register");

        }
        playGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without both ids the board is not opened, and a toast asks the player to
                // register.
                if(!teamId.equals("") && !playerId.equals("")){
                Intent board = new Intent(getApplicationContext(),BoardActivity.class);
                startActivity(board);}
                else{

                    Toast toast = Toast.makeText(getApplicationContext(), "Please Register", Toast.LENGTH_LONG);
                    toast.getView().setBackgroundColor(getResources().getColor(R.color.lightRed));
                    toast.show();

                }

            }
        });



        changeTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both button labels lead to the same screen; RegistrationActivity picks its own
                // mode from the stored ids.
                Intent reg = new Intent(getApplicationContext(),RegistrationActivity.class);
                startActivity(reg);

            }
        });

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is shown before the refill because onFillTeams is what hides it.
                progressBar.setVisibility(View.VISIBLE);

                sh.fillTeams(lv,allTeams);
            }
        });

        // The ads SDK is initialized before the banner's request is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest= new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("googleads","loaded");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("googleads",Integer.toString(errorCode));
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.d("googleads","opned");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.d("googleads","leftapplication");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.d("googleads","closed");
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Left empty, so the system back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume(){

        super.onResume();
        // Each return to this screen, including from the board or registration, reloads the team
        // list, with the progress bar shown until the callback fires.
        progressBar.setVisibility(View.VISIBLE);

        sh.fillTeams(lv,allTeams);

    }
}
