/*
 * Manages team documents in the Firestore "Teams" collection. Creation and single-team reads run
 * asynchronously and hand results to empty on... methods that a caller overrides. Score and
 * supporter changes are read-modify-write increments inside Firestore transactions, so concurrent
 * increments to one team are not lost. Both report success or failure along with the amount added.
 * getAllTeams builds Team objects field by field in supporter order, and realTimeScore keeps a
 * live listener open until its registration is removed.
 */
package com.caltefen.josh.Dao;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;
import com.caltefen.josh.Model.Team;

import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nullable;

public class TeamDaoImpl implements TeamDao {

    /**
     * Log tag used only by the realtime listener.
     */
    String TAG = "RealtimeListen";
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    CollectionReference teams = db.collection("Teams");

    @Override
    public void addNewTeam(final Team newTeam) {
        // The id is generated on the client and set on the caller's Team before saving, so the
        // stored document holds its own id; getAllTeams later reads that id field back.
        DocumentReference addDocRef = teams.document();
        newTeam.setId(addDocRef.getId());
        addDocRef.set(newTeam).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("addNewTeam","new team is added added with id :" + newTeam.getId());
                onAddNewTeam(newTeam);
            }
        });
    }

    public void onAddNewTeam(Team team){
        //called when new team are there
    }

    @Override
    public void getTeam(String teamId) {


        // A missing document or a failed read only logs, so onGetTeam is never called for an
        // unknown teamId.
        teams.document(teamId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d("getTeam", "Team exist data: " + document.getData());
                                Team team = document.toObject(Team.class);
                                onGetTeam(team);

                            } else {
                                Log.d("getPlayer", "No such document");
                            }
                        } else {
                            Log.d("Error HighScore", "Error getting documents: ", task.getException());
                        }
                    }
                });


    }

    public void onGetTeam(Team team){
        // return a complete team details
    }

    @Override
    public void updateTeamScore(final String teamId, final int scoreToAdd) {

        final DocumentReference dr = teams.document(teamId);

        // Inside the transaction the current score is read and the sum is written back. If another
        // client changes the document between that read and the commit, Firestore reruns apply. So
        // two calls adding 5 and 3 to a score of 10 end at 18, not 15 or 13.
        db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(dr);
                // getLong returns a boxed Long, so a missing score field or an unknown teamId
                // makes this unboxing throw; the transaction then fails and reaches the failure
                // listener.
                Long newScore = snapshot.getLong("score") + scoreToAdd;
                transaction.update(dr, "score", newScore);

                // Success

                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("TeamDao", "Transaction success update score!");
                // The callback gets scoreToAdd, not the new total, so it does not learn the
                // resulting score.
                onUpdateTeamScore(scoreToAdd,true);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("TeamDao", "Transaction failure update score", e);
                        onUpdateTeamScore(scoreToAdd,false);
                    }
                });

    }

    public void onUpdateTeamScore(int scoreToAdd, boolean success){
        //return if the transact of updating team score is success or not.
    }

    @Override
    public void addSupporters(final String teamId, final int supportersToAdd) {

        final DocumentReference dr = teams.document(teamId);

        // Uses the same transactional increment as updateTeamScore, applied to supporterCount; a
        // negative supportersToAdd lowers the count, for example 12 plus -1 gives 11.
        db.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(dr);
                Long newCount = snapshot.getLong("supporterCount") + supportersToAdd;
                transaction.update(dr, "supporterCount", newCount);

                // Success

                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("TeamDao", "Transaction success!");
                onAddSupporters(supportersToAdd,true);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("TeamDao", "Transaction failure.", e);
                        onAddSupporters(supportersToAdd, false);
                    }
                });


    }

    public void onAddSupporters(int supportersToAdd, boolean success){
        // return if the transaction is successfull or not.
    }

    @Override
    public void getAllTeams() {


        // Sorting by supporterCount descending puts, for example, teams with 12, 7 and 3
        // supporters in that order in teamList. Firestore leaves documents without a
        // supporterCount field out of an orderBy query.
        teams.orderBy("supporterCount", Query.Direction.DESCENDING)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {

                        // The list is created before the success check, so a successful query with
                        // no teams still gives an empty list rather than null.
                        ArrayList<Team> teamList = new ArrayList<>();
                        if (task.isSuccessful()){

                                for (QueryDocumentSnapshot document : task.getResult()){

                                    Log.d("getAllTeams()", "" + document.getData());
                                    Log.d("getAllTeams()", "new document");

                                    // Each Team is filled from the raw field map instead of
                                    // toObject. Firestore returns whole numbers as Long, hence the
                                    // long casts; winCount and supporterCount are then narrowed to
                                    // int, while score stays long.
                                    Team team = new Team();
                                    team.setName((String)document.getData().get("name"));
                                    team.setId((String)document.getData().get("id"));

                                    long winCount = (long)document.getData().get("winCount");
                                    long supporters = (long)document.getData().get("supporterCount");
                                    long teamScore = (long)document.getData().get("score");

                                    team.setWinCount((int) winCount);
                                    team.setSupporterCount((int)supporters);
                                    team.setScore(teamScore);
                                    team.setCreatedOn((Date)document.getData().get("createdOn"));


                                    teamList.add(team);

                            }

                            //return if the query is successfull or not.
                                onGetAllTeams(teamList, true);
                        }else{
                                // On failure onGetAllTeams receives null with success false, so
                                // callers must check success before using the list.
                                Log.d("getScoreError", "Error getting documents: ", task.getException());
                                onGetAllTeams(null, false);
                            }
                        }

                });

    }

    public void onGetAllTeams(ArrayList<Team> teamList, boolean success){
        // return if the query is successfull or not.
    }

    @Override
    public ListenerRegistration realTimeScore(String teamId) {
        // The listener fires with the team's current document and then again after each change to
        // it, until the caller removes the returned registration.
        return teams.document(teamId).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot,
                                @Nullable FirebaseFirestoreException e) {
                // A listen error is logged and the method returns without calling onRealTimeScore.
                if (e != null) {
                    Log.d(TAG, "Listen failed.", e);
                    return;
                }

                // A deleted or missing team document arrives as a snapshot that does not exist and
                // is only logged, so onRealTimeScore is called only for existing documents.
                if (snapshot != null && snapshot.exists()) {
                    Log.d(TAG, "Current data: " + snapshot.getData());
                    Team team = snapshot.toObject(Team.class);
                    onRealTimeScore(team);
                } else {
                    Log.d(TAG, "Current data: null");
                }
            }
        });
    }

    public void onRealTimeScore(Team team){
        // return real time score for josh.
    }

}
