/*
 * Stores and queries score documents in the Firestore "Scores" collection, filtering on their
 * playerId, teamId and createdOn fields. Each method starts an asynchronous Firestore call and
 * returns at once. Outcomes reach on... methods whose bodies are empty here, so a caller receives
 * them only by overriding those methods. getPlayerScore and updateScore report both success and
 * failure, while addNewScore reports only success.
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.caltefen.josh.Model.Score;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ScoreDaoImpl implements ScoreDao {

    FirebaseFirestore db = FirebaseFirestore.getInstance();
    CollectionReference scores = db.collection("Scores");



    @Override
    public void getPlayerScore(String teamId, String playerId, Date date) {
        // date must not be null, because it is logged before the query is built.
        Log.d("getScore","date" + date.toString());

        // All three filters are equalities, so createdOn must equal the stored timestamp exactly;
        // a Date on the same day but at another time of day matches nothing.
        scores.whereEqualTo("playerId", playerId).whereEqualTo("teamId", teamId).whereEqualTo("createdOn",date)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // onGetPlayerScore runs once for each matching document with exist and
                            // success both true, so two matching scores give two calls.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d("getScore", "" + document.getData());
                                Score score = document.toObject(Score.class);
                                //return the score for this player for this date, here
                                onGetPlayerScore(score, true,true);
                            }
                            // With no matches the callback gets a new empty Score with exist false
                            // and success true. This keeps an empty result apart from a failed
                            // query, which passes null with both flags false.
                            if(task.getResult().size() == 0){
                                Log.d("document", "No such document");
                                // return empty score
                                Score score = new Score();
                                onGetPlayerScore(score, false,true);

                            }
                        } else {
                            Log.d("getScoreError", "Error getting documents: ", task.getException());
                            onGetPlayerScore(null, false,false);
                        }
                    }
                });
    }

    public void onGetPlayerScore(Score score, boolean exist, boolean success) {
        // return player's score for his team on given day
        // boolean exist is flagged if no such score exist
        // boolean is going to return false if error in the Db
    }

    public void onAddNewScore(Score score) {
        // returns new score
    }

    @Override
    public void getTeamScore(String teamId, Date date) {
        Log.d("getScore","date" + date.toString());

        // Uses the same exact-timestamp matching as getPlayerScore but filters only by team, so
        // the scores of every player of that team at that moment come back.
        scores.whereEqualTo("teamId", teamId).whereEqualTo("createdOn",date)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d("getScore", "" + document.getData());
                                Score score = document.toObject(Score.class);
                            }
                            if(task.getResult().size() == 0){
                                Log.d("document", "No such document");

                            }
                        } else {
                            Log.d("getScoreError", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    @Override
    public void addNewScore(final Score newScore) {

        final String playerID = newScore.getPlayerId();
        final String teamId = newScore.getTeamId();

        // A reference with a client-generated id is made first so the id can be written into the
        // Score before it is saved; this changes the caller's Score object.
        DocumentReference addDocRef = scores.document();
        newScore.setId(addDocRef.getId());
        final String newScoreId = newScore.getId();

        addDocRef.set(newScore).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("addNewScore","new score for player %s, team %s is added with id :" + playerID + ":"+ teamId +":"+ newScoreId);
                        // The same Score object, now carrying its id, goes to onAddNewScore after
                        // the write succeeds; a failed write produces no callback.
                        onAddNewScore(newScore);
                    }
                });
    }


    @Override
    public void updateScore(String scoreId, final int newScore) {
        // Only the score field is sent; update leaves playerId, teamId and createdOn as they are.
        Map<String, Object> updateScore = new HashMap<>();
        updateScore.put("score", newScore);
        // update() fails for an unknown scoreId or a lost connection; onUpdateScore then gets false.
        scores.document(scoreId).update(updateScore)
                .addOnSuccessListener(new OnSuccessListener<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("updateScore","new score is" + Integer.toString(newScore));
                        onUpdateScore(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("updateScore", "update failed", e);
                        onUpdateScore(false);
                    }
                });
    }

    public void onUpdateScore(boolean success){
        // return update is success or not
    }


}
