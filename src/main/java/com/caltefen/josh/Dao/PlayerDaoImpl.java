/*
 * Reads and writes player documents in the Firestore "Players" collection. Every method starts an
 * asynchronous Firestore call and returns before that call finishes. Results reach the matching
 * on... method (onGetPlayer, onGetTeam, onIsNameExists, onAddNewPlayer, onChangeTeam,
 * onGetHighScore). Those methods have empty bodies here, so a caller receives results only by
 * overriding them. Reads build a Player from the document with toObject, and writes send partial
 * update maps, so the document's other fields stay as they are.
 */
package com.caltefen.josh.Dao;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.caltefen.josh.Model.Player;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlayerDaoImpl implements PlayerDao {

    /**
     * At construction each instance takes the default Firestore instance and a reference to the
     * Players collection; no network call happens until a method runs.
     */
    FirebaseFirestore db = FirebaseFirestore.getInstance();
    CollectionReference players = db.collection("Players");
    Player player = new Player();

    @Override
    public int getHighScore(String playerId){

        // The document is fetched asynchronously, so the method always returns 0 below. The stored
        // high score arrives later through onGetHighScore, and only when the read succeeds and the
        // document exists.
        players.document(playerId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d("document", "DocumentSnapshot data: " + document.getData().get("highScore"));
                                Player player = document.toObject(Player.class);
                                onGetHighScore(player.getHighScore());

                            } else {
                                Log.d("document", "No such document");
                            }
                        } else {
                            Log.d("Error HighScore", "Error getting documents: ", task.getException());
                        }
                    }
                });

        return 0;
    }

    /**
     * Receives the high score read by getHighScore; it is not called when the document is missing
     * or the read fails.
     */
    public void onGetHighScore(long highScore) {
        //highscore for Josh

    }

    @Override
    public void setHighScore(String playerId, int newHighScore) {
        // Only the highScore field is sent, and update leaves the player's other fields unchanged.
        // The value is written as given, with no check that it beats the stored one, and the
        // update fails if no document has that id.
        Map<String, Object> updatePlayer = new HashMap<>();
        updatePlayer.put("highScore", newHighScore);
        players.document(playerId).update(updatePlayer)
                .addOnSuccessListener(new OnSuccessListener<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("updated","highscore" + Integer.toString(newHighScore));
                    }
                });
    }

    @Override
    public void getScore(Date date) {

    }

    @Override
    public void getRank(Date date) {
    }

    @Override
    public void getTeam(String playerId) {

        // Reads the same way as getHighScore but passes the player's teamId to onGetTeam; a
        // missing document or failed read only logs and calls nothing.
        players.document(playerId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d("document", "DocumentSnapshot data: " + document.getData().get("highScore"));
                                Player player = document.toObject(Player.class);
                                onGetTeam(player.getTeamId());

                            } else {
                                Log.d("document", "No such document");
                            }
                        } else {
                            Log.d("Error HighScore", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    public void onGetTeam(String teamId) {
    }

    @Override
    public void changeTeam(String playerId, final String newTeamId) {
        // Rewrites only the player's teamId, leaving team supporter counts untouched, unlike
        // changeTeamTransaction; onChangeTeam runs with the new id only after the write succeeds.
        Map<String, Object> updatePlayer = new HashMap<>();
        updatePlayer.put("teamId", newTeamId);
        players.document(playerId).update(updatePlayer)
                .addOnSuccessListener(new OnSuccessListener<Void>() {

                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("change Team","new Team is id" + newTeamId);
                        onChangeTeam(newTeamId);
                    }
                });

    }

    @Override
    public void setTeam() {

    }


    @Override
    public void addNewPlayer(Player newPlayer) {

        // document() with no argument makes a reference with a random id on the client before
        // anything is written, so the id can be set on the Player and saved inside the document
        // itself.
        DocumentReference addDocRef = players.document();
        // This changes the caller's Player object: after the call its id equals the new document's
        // id.
        newPlayer.setId(addDocRef.getId());
        final String newPlayerId = newPlayer.getId();

        addDocRef.set(newPlayer).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("addNewPlayer","new player is added with id :" + newPlayerId);
                        // onAddNewPlayer receives the generated id only after set has succeeded.
                        onAddNewPlayer(newPlayerId);

                    }
                });


    }

    public void onChangeTeam(String teamId) {
    }

    public void onAddNewPlayer(String playerId) {
    }


    @Override
    public void getPlayer(String playerId) {
        // Hands the whole Player to onGetPlayer when the document exists; for an unknown id or a
        // failed read nothing is called, so a caller waiting on onGetPlayer gets no answer.
        players.document(playerId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                Log.d("getPlayer", "Player exist data: " + document.getData().get("highScore"));
                                Player player = document.toObject(Player.class);
                                onGetPlayer(player);

                            } else {
                                Log.d("getPlayer", "No such document");
                            }
                        } else {
                            Log.d("Error HighScore", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    public void onGetPlayer(Player player) {
        //get player from DB
    }

    @Override
    public void isNameExists(String playerName) {

        // The equality filter matches names exactly, including case and spacing. onIsNameExists
        // gets true when one or more players have the name, for example true for two matching
        // documents and false for none. A failed query only logs and calls nothing.
        players.whereEqualTo("name", playerName)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                            onIsNameExists(!task.getResult().isEmpty());

                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Log.d("PlayerDao", document.getId() + " => " + document.getData());
                            }
                        } else {
                            Log.d("PlayerDao", "Error getting documents: ", task.getException());
                        }
                    }
                });

    }

    public void onIsNameExists(boolean nameExist){
        //return boolean if name exist yes/no
    }


}
