/*
 * Runs Firestore transactions that keep players, teams and scores consistent with each other.
 * changeTeamTransaction moves a player to another team and adjusts both teams' supporter counts.
 * syncScoreTransaction folds a locally held score into the stored score, the player's high score
 * and the team total. Each transaction reads all its documents before writing any, as Firestore
 * requires, and reruns if those documents change before commit. The outcome goes to an empty on...
 * callback.
 */
package com.caltefen.josh.Dao;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public class TransactionDaoImpl implements TransactionDao {
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    CollectionReference teams = db.collection("Teams");
    CollectionReference players = db.collection("Players");
    CollectionReference scores = db.collection("Scores");

    @Override
    public void changeTeamTransaction(String playerId, final String oldTeamId, final String newTeamId) {

        // oldTeamId must not be null. When the old and new ids are equal, Firestore is skipped and
        // success is reported before the method returns, so no supporter count moves and highScore
        // is not reset.
        if(oldTeamId.equals(newTeamId)){
            onChangeTeamTransaction(true);
        }else {
            final DocumentReference drPlayer = players.document(playerId);
            final DocumentReference drOldTeam = teams.document(oldTeamId);
            final DocumentReference drNewTeam = teams.document(newTeamId);

            db.runTransaction(new Transaction.Function<Void>() {
                @Override
                public Void apply(Transaction transaction) throws FirebaseFirestoreException {
                    // Get the player and old and new team
                    DocumentSnapshot snapshotPlayer = transaction.get(drPlayer);
                    DocumentSnapshot snapshotOldTeam = transaction.get(drOldTeam);
                    DocumentSnapshot snapshotNewTeam = transaction.get(drNewTeam);

                    // Update old and new team
                    Long oldCount = snapshotOldTeam.getLong("supporterCount") - 1;
                    // The old team loses one supporter and the new team gains one, for example
                    // counts 5 and 2 become 4 and 3; both values come from the snapshots read in
                    // this attempt.
                    Long newCount = snapshotNewTeam.getLong("supporterCount") + 1;

                    transaction.update(drPlayer, "teamId", newTeamId);
                    // Changing team sets the player's stored highScore to 0 in the same commit as
                    // the count changes.
                    transaction.update(drPlayer, "highScore", 0);
                    transaction.update(drOldTeam, "supporterCount", oldCount);
                    transaction.update(drNewTeam, "supporterCount", newCount);
                    // Success
                    return null;
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d("TeamDao", "Transaction success!");
                    onChangeTeamTransaction(true);
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("TeamDao", "Transaction failure.", e);
                            onChangeTeamTransaction(false);
                        }
                    });
        }
    }

    public void onChangeTeamTransaction(boolean success){
    }


    @Override
    public void syncScoreTransaction(String playerId, String teamId, String scoreId, final long playerScoreUnSync) {

        final DocumentReference drPlayer = players.document(playerId);
        final DocumentReference drTeam = teams.document(teamId);
        final DocumentReference drScore = scores.document(scoreId);


        db.runTransaction(new Transaction.Function<Long>() {
            @Override
            public Long apply(Transaction transaction) throws FirebaseFirestoreException {
                // Get the player, team, score
                DocumentSnapshot snapshotPlayer = transaction.get(drPlayer);
                DocumentSnapshot snapshotTeam = transaction.get(drTeam);
                DocumentSnapshot snapshotScore = transaction.get(drScore);

                Long playerHighScore = snapshotPlayer.getLong("highScore");
                Long teamCurrentScore = snapshotTeam.getLong("score");
                // playerScoreUnSync is compared with the score document's value, not with the
                // player's highScore.
                Long playerScoreSnapshot = snapshotScore.getLong("score");
                Long syncedScore;

                // checks whether the new score beats the stored one
                if(playerScoreSnapshot < playerScoreUnSync) {

                    // Only the gain is added to the team. For example, stored 40, unsynced 55 and
                    // team 300 give team 315 and score 55, and a repeat call with 55 then adds
                    // nothing.
                    teamCurrentScore = teamCurrentScore + (playerScoreUnSync - playerScoreSnapshot);
                    playerScoreSnapshot = playerScoreUnSync;

                    syncedScore = playerScoreUnSync;
                }else{

                    // When the stored score is equal or higher, for example stored 60 and unsynced
                    // 55, the score and the team total are written back unchanged and 60 is
                    // reported.
                    syncedScore = playerScoreSnapshot;
                }

                 // highScore is always overwritten with the score document's value after the
                 // comparison, so it follows this score even if the player's earlier highScore was
                 // higher.
                 transaction.update(drPlayer, "highScore", playerScoreSnapshot);
                 transaction.update(drScore, "score", syncedScore);
                 transaction.update(drTeam, "score", teamCurrentScore);

                 // Success
                return syncedScore;
            }
        }).addOnSuccessListener(new OnSuccessListener<Long>() {
            @Override
            public void onSuccess(Long syncedScore) {
                Log.d("TeamDao", "Transaction success!");
                // The value returned by apply arrives here, so the callback gets the score
                // actually stored.
                onSyncScoreTransaction(true, syncedScore);
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("TeamDao", "Transaction failure.", e);
                        // On failure, for example an unknown id whose missing field makes the
                        // arithmetic throw, the callback gets 0 instead of a score.
                        onSyncScoreTransaction(false, 0L);
                    }
                });
    }

    public void onSyncScoreTransaction(boolean success, Long synced) {
    }

}
