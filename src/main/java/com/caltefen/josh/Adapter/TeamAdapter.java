/*
 * Shows each Team as a row_team row whose checkbox carries the team name beside a supporter count,
 * and lets the user pick one team. Every box bound in getView is added to cbs and given a listener
 * from onCbClick that unchecks all tracked boxes and then rechecks the tapped one. checkedPosition
 * remembers the chosen row so that rebound rows show the right state. Callers read or set the
 * choice through helpers that match a box's label to a Team name in the list.
 */
package com.caltefen.josh.Adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caltefen.josh.Model.Team;
import com.caltefen.josh.R;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends ArrayAdapter<Team> {
    private final Context context;
    private final List<Team> teams;
    /**
     * Row index of the checked team, or -1 when none is checked; getView compares against it when
     * it rebinds a row.
     */
    private int checkedPosition = -1;
    private ArrayList<CheckBox> cbs;
    public TeamAdapter(Context context, List <Team> teams) {
        super(context, -1, teams);
        this.context = context;
        this.teams = teams;
        cbs = new ArrayList<CheckBox>();
    }


    @Override
    public int getCount() {
        return teams.size();
    }


    @Override
    public Team getItem(int i) {
        return teams.get(i);
    }

    @Override
    public View getView(int position, @Nullable View v, @Nullable ViewGroup parent) {
        if(v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.row_team, parent, false);
        }
        Team team = getItem(position);
        TextView supporterCount = v.findViewById(R.id.supporter_count);
        // With integer division, counts from 2,000,000 upward give a quotient above 1 and switch
        // to 16sp.
        if (team.getSupporterCount()/1000000 >1){
            supporterCount.setTextSize(16);
        }
        else{
            supporterCount.setTextSize(22);
        }
        supporterCount.setText(Integer.toString(team.getSupporterCount()));
        CheckBox cb = v.findViewById(R.id.cb_team);
        cb.setText(team.getName());
        // A recycled row's box is unhooked first, then checked only if its new team is the checked one.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(position == checkedPosition);

        cbs.add(cb);
        // The listener is attached after setChecked, so restoring the checked state does not run
        // the single-choice logic. The new listener captures this row's current position.
        onCbClick(cb, position);

        return v;
    }

    int amberColor(int position){
        int[] amberArray = context.getResources().getIntArray(R.array.amber);
        // The index is offset by two and wrapped: with a five-color array, position 4 picks index
        // (4+2)%5 = 1.
        return amberArray[(position +2) % amberArray.length];
    }

    public String getCbName(CheckBox cb){
        return (String) cb.getText();
    }

    /**
     * Returns the id of the first team whose name equals a checked box's label. It returns an
     * empty string when nothing is checked or no name matches; with duplicate names, the first
     * team in the list wins.
     */
    public String getCheckedTeam(){
        for (CheckBox cb : cbs){
            if (cb.isChecked()){
                for (Team team : teams){
                    if (team.getName().equals(getCbName(cb))){
                        return team.getId();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Checks every tracked box labelled with the matching team's name. Checking a box that was
     * unchecked runs its onCbClick listener, which clears the other boxes.
     */
    public void setCheckedTeam(String teamId){
        for (Team team : teams){
            if (team.getId().equals(teamId)){
                Log.d("TeamIdCbname",Integer.toString(cbs.size()));
                for (CheckBox cb : cbs) {
                    Log.d("TeamId", teamId);
                    Log.d("TeamIdCbname",getCbName(cb));
                    Log.d("TeamIdTeamName",team.getName());

                    if (getCbName(cb).equals(team.getName())) {


                        cb.setChecked(true);

                    }
                }

            }
        }
    }

    public String getCheckedTeamName(){
        for (CheckBox cb: cbs){
            if (cb.isChecked()){
                for (Team team : teams){
                    if (team.getName().equals(getCbName(cb))){
                        return team.getName();
                    }
                }
            }
        }
        return "";
    }

    // Keeps at most one team checkbox checked at a time
    public void onCbClick(final CheckBox cb, final int position){

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < cbs.size(); i++){
                        cbs.get(i).setChecked(false);
                    }
                    // The loop also unchecked this box, so it is checked again. checkedPosition is
                    // assigned last because unchecking the other boxes runs their listeners, which
                    // reset it to -1.
                    cb.setChecked(true);
                    checkedPosition = position;
                }

                else{
                    checkedPosition = -1;
                    cb.setChecked(false);
                }

            }
        });



    }
}
