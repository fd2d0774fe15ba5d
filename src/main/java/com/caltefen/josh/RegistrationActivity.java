/*
 * Lets a player register with a unique name and a team, or change the supported team once a team
 * id and a player id are stored in the "ids" preferences. RegistrationHelper loads the teams into
 * the list and hides the progress bar through its onFillTeams callback. It also checks whether a
 * name is unique by toggling the check and cross views, and it sends the register and change
 * requests. The register button reads the chosen team from the list's adapter, which it casts to
 * TeamAdapter, and treats a visible check view as proof that the typed name is unique.
 */
package com.caltefen.josh;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltefen.josh.Adapter.TeamAdapter;
import com.caltefen.josh.Model.Team;
import com.caltefen.josh.logic.RegistrationHelper;

import java.util.ArrayList;

public class RegistrationActivity extends AppCompatActivity {

    EditText pickName;
    View check, cross;
    ListView lv;
    String teamId, playerId;
    ArrayList<CheckBox> cbs = new ArrayList<CheckBox>();
    ArrayList<Team> teams = new ArrayList<Team>();
    Button back;
    Button register;
    TextView registrationHeader;
    RegistrationHelper rh;
    ProgressBar progressBar;
    LinearLayout teamContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration);
        pickName = findViewById(R.id.unique_name);
        check = findViewById(R.id.name_check);
        cross = findViewById(R.id.name_cross);
        lv = findViewById(R.id.lv_teams);
        registrationHeader = findViewById(R.id.header_registration);
        back = findViewById(R.id.back);
        register = findViewById(R.id.register);
        progressBar = findViewById(R.id.register_pbar);

        // Both ids default to an empty string, which every branch below treats as not registered.
        SharedPreferences prefs = getSharedPreferences("ids", MODE_PRIVATE);
        teamId = prefs.getString("teamId", "");
        playerId = prefs.getString("playerId", "");
        // An anonymous subclass lets the helper hide this screen's progress bar once the teams are
        // loaded.
        rh = new RegistrationHelper(RegistrationActivity.this){
            @Override
            public void onFillTeams() {
                progressBar.setVisibility(View.GONE);
            }
        };


        rh.fillTeams(teams, cbs, lv);


        pickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is not checked, so the check and cross views keep whatever state the
                // last non-empty text produced.
                if (s.length() != 0) {

                    Log.d("textChanged",s.toString());

                    rh.isUniqueName(s.toString(),check,cross);



                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        back.setClickable(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens StatisticsActivity as a new activity instead of finishing this one.
                Intent statsActivity = new Intent(getApplicationContext(), StatisticsActivity.class);

                startActivity(statsActivity);
            }
        });

        // When both stored ids are present the player already exists: the name field is hidden and
        // the header shows the current team.
        if(!teamId.equals("") && !playerId.equals("")){
            register.setText("Change");

            showPickUniqueName(false);

            if (teamId != ""){
                rh.fillCurrentTeam(teamId,registrationHeader);
            }
            else{
                registrationHeader.setText("You are not supporting any Team");
            }
        }
        else {
            register.setText("Register");

            showPickUniqueName(true);
        }

        register.setClickable(true);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("button clicked1", "Registration button clickedd");
                // The mode is decided by the ids read in onCreate, which also chose the button
                // label above.
                if (!teamId.equals("") && !playerId.equals("")) {
                    TeamAdapter adp = (TeamAdapter)lv.getAdapter();
                    String checkedTeamId  = adp.getCheckedTeam();
                    if (checkedTeamId != "") {
                    // The buttons are disabled and the bar shown while the request runs;
                    // changeTeam receives these same views.
                    progressBar.setVisibility(View.VISIBLE);
                    register.setClickable(false);
                        back.setClickable(false);

                    rh.changeTeam(playerId, teamId, checkedTeamId, progressBar, register, back);
                    }
                    else{
                        Toast toast = Toast.makeText(getApplicationContext(),"Please Select a Team", Toast.LENGTH_SHORT);
                        toast.getView().setBackgroundColor(getResources().getColor(R.color.lightRed));
                        toast.show();
                    }
                }
                else {
                    // Uniqueness is read from the icons. When the field is first shown the cross
                    // is visible, so tapping Register before typing gives the unique-name toast.
                    // If both icons are hidden, the tap does nothing.
                    if (check.getVisibility() == View.VISIBLE) {
                        String name = String.valueOf(pickName.getText());
                        // If a name passed the check and the field was then cleared, onTextChanged
                        // skipped the empty text and the check stayed visible, so the icons are
                        // switched to the cross here.
                        if(name.equals("")){
                            rh.crossVisible(check,cross);
                        }
                        else{
                            TeamAdapter adp = (TeamAdapter)lv.getAdapter();
                            String checkedTeamId  = adp.getCheckedTeam();
                            if (checkedTeamId != "") {
                                Log.d("Debug register", "name teamid " + name + " " + checkedTeamId);
                                progressBar.setVisibility(View.VISIBLE);
                                register.setClickable(false);
                                back.setClickable(false);
                                rh.register(name,checkedTeamId);
                            }
                            else{
                                Toast toast = Toast.makeText(getApplicationContext(),"Please Select a Team", Toast.LENGTH_SHORT);
                                toast.getView().setBackgroundColor(getResources().getColor(R.color.lightRed));
                                toast.show();
                            }



                        }
                    }
                    else if(cross.getVisibility() == View.VISIBLE){
                        Toast toast = Toast.makeText(getApplicationContext(),"Please Select a Unique Name", Toast.LENGTH_SHORT);
                        toast.getView().setBackgroundColor(getResources().getColor(R.color.lightRed));
                        toast.show();

                    }
                }
            }
        });
    }


    /**
     * Shows either the name picker or the header. The picker starts with the cross visible, so a
     * name counts as not unique until isUniqueName reports otherwise.
     */
    void showPickUniqueName(boolean visible){
        if(visible){
            registrationHeader.setVisibility(View.GONE);
            check.setVisibility(View.GONE);
            cross.setVisibility(View.VISIBLE);
            pickName.setVisibility(View.VISIBLE);
        }
        else{
            check.setVisibility(View.GONE);
            cross.setVisibility(View.GONE);
            pickName.setVisibility(View.GONE);
            registrationHeader.setVisibility(View.VISIBLE);
        }
    }



}
