/*
 * Runs a sliding-tile board game screen and keeps the player's daily high score in step with a
 * remote store. Swipes on the board container become move codes for Board, and render repaints
 * every cell from the board, animating tiles whose state says they were just created or merged.
 * MatchState gates input: moves run only while not Paused and not over, and the restart button
 * either pauses behind a confirm box or starts a new round. Score sync looks up today's score
 * record for the saved team and player, creates it if absent, then runs a transaction whose result
 * becomes the local high score. A live team score listener is opened in onCreate and removed in
 * onDestroy.
 */
package com.caltefen.josh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.firestore.ListenerRegistration;
import com.caltefen.josh.Dao.PlayerDaoImpl;
import com.caltefen.josh.Dao.ScoreDaoImpl;
import com.caltefen.josh.Dao.TeamDaoImpl;
import com.caltefen.josh.Dao.TransactionDaoImpl;
import com.caltefen.josh.Model.Player;
import com.caltefen.josh.Model.Score;
import com.caltefen.josh.Model.Team;
import com.caltefen.josh.gesture.OnSwipeTouchListener;
import com.caltefen.josh.logic.Board;
import com.caltefen.josh.logic.MatchState;
import com.caltefen.josh.logic.Tile;
import com.caltefen.josh.logic.TileState;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class BoardActivity extends AppCompatActivity {
    Board board;
    RelativeLayout boardContainer;
    RelativeLayout restartBox;
    TextView currentScore;
    TextView highScore;
    TextView gameOver;
    TextView teamScore;
    TextView restartYes;
    TextView restartNo;
    Button playAgain;

    /**
     * Round phase that drives makeMove and onPlayAgain: Playing accepts swipes, Paused blocks them
     * while the restart box is open, and Over switches the button to start a fresh round.
     */
    MatchState state;
    /**
     * Board side length, set by startGame and used by render as the loop bound for rows and
     * columns.
     */
    int dimension;
    private AdView mAdView;


    int counter=0;
    String tid="bIrDhZ4ZA5fLmeapOhVI";
    String pid="WGav8hJcSDAbI0XeyO7v";

    /**
     * Replaced in onCreate by the value saved under "teamId"; an empty string there turns score
     * syncing off in syncScore and syncScoreWithServer.
     */
    String teamId="bIrDhZ4ZA5fLmeapOhVI";
    String playerId="WGav8hJcSDAbI0XeyO7v";


    // other entity;
    Player player;
    Team team;
    // the live team score listener, removed when the screen is destroyed
    ListenerRegistration teamScoreListener;
    // day the activity was started on, used to reset the daily high score
    Date activityDate=today();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_board);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // get shared preferences;
        SharedPreferences shPr=getSharedPreferences("ids", Context.MODE_PRIVATE);
        // A missing key yields "", which syncScore treats as no team or player and so skips every
        // remote write.
        teamId=shPr.getString("teamId","");
        playerId=shPr.getString("playerId","");
        Log.d("debug sharedprefrences",tid+" "+pid);

       restartBox=findViewById(R.id.restart_text_box);

        restartYes=findViewById(R.id.restart_yes);
        restartYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reStartGame();
            }
        });

        restartNo=findViewById(R.id.restart_no);
        restartNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumePlaying();
            }
        });

        playAgain= findViewById(R.id.play_again);
        playAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onPlayAgain();
            }
        });

        currentScore=findViewById(R.id.current_score);
        highScore=findViewById(R.id.high_score);
        gameOver=findViewById(R.id.game_over);
        teamScore=findViewById(R.id.team_score);


        // The Player object is created once and later filled in place by copy in startGame, so
        // highScore() reads 0 or the old value until the remote player arrives.
        player=new Player();
        // Builds the board before the team listener and layout sizing below; the dimension of 4
        // matches the cell ids that render looks up.
        startGame(4);


        // Shrinks the team score text once the score reaches 200,000,000: 150,000,000 /
        // 100,000,000 = 1 is not above 1, so it stays at 20, while 200,000,000 gives 2 and drops
        // to 16.
        TeamDaoImpl teamDao=new TeamDaoImpl(){
            @Override
            public void onRealTimeScore(Team team) {
                if(team.getScore()/100000000>1){
                    teamScore.setTextSize(16);
                }else{
                    teamScore.setTextSize(20);
                }
                teamScore.setText(Long.toString(team.getScore()));
            }
        };

        // Keeps the registration so onDestroy can stop the live updates that write into teamScore.
        teamScoreListener=teamDao.realTimeScore(teamId);

        // Runs after the views are bound because it resizes the grid container found by id.
        setUpScreen();

        // Initialises the ads library before the banner request below; the listener only logs each
        // ad event.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

        mAdView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.d("googleads","loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("googleads",Integer.toString(i));
            }

            @Override
            public void onAdOpened() {
                Log.d("googleads","opned");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("googleads","leftapplication");
            }

            @Override
            public void onAdClosed() {
                Log.d("googleads","closed");
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Removing the listener before the activity goes away stops team score callbacks from
        // writing into views of a destroyed screen.
        teamScoreListener.remove();
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        // The score is synced before the dialog appears, so it is sent even if the user then
        // chooses to stay.
        syncScore(currentScore());
        // An int score compared with the long high score; equal means this round set or matched
        // the best, which only changes the dialog title.
        if(currentScore()==highScore()){
            new AlertDialog.Builder(this)
                    .setTitle("You set a new high score")
                    .setMessage("Are you sure you want to exit game?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Leaving happens only on the positive button; the negative button
                            // passes a null listener and just closes the dialog.
                            BoardActivity.super.onBackPressed();
                        }
                    }).create().show();
        }else{
            new AlertDialog.Builder(this)
                    .setTitle("Exit")
                    .setMessage("Are you sure you want to exit game?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            BoardActivity.super.onBackPressed();
                        }
                    }).create().show();
        }

    }

    /**
     * Restart button handler: while Playing it pauses and opens the confirm box with the button
     * disabled, so a second tap cannot stack; after Over it starts a new round at once. In Paused
     * it does nothing.
     */
    void onPlayAgain(){
        if(state==MatchState.Playing){
            state=MatchState.Paused;
            restartBox.setVisibility(View.VISIBLE);
            playAgain.setClickable(false);
        }else if (state==MatchState.Over){
            state=MatchState.Playing;
            reStartGame();
        }
    }
    void testingApi(){
        // Builds local midnight today and one day earlier, then fills a Score dated yesterday;
        // none of these objects is sent anywhere here.
        Calendar calendar=new GregorianCalendar();

        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);

        Date today= calendar.getTime();
        calendar.add(Calendar.DATE,-1);
        Date date= calendar.getTime();

        Player tempPlayer=new Player();
        PlayerDaoImpl playerDao=new PlayerDaoImpl(){

            @Override
            public void onGetHighScore(long highScore) {
                Log.d("playerHS",Long.toString(highScore));
            }

            @Override
            public void onGetTeam(String teamId) {
                Log.d("playerTeam",teamId);
            }

        };

        Score tempScore=new Score();
        tempScore.setTeamId(tid);
           tempScore.setPlayerId(pid);
           tempScore.setCreatedOn(date);
           tempScore.setScore(10);
        ScoreDaoImpl scoreDao=new ScoreDaoImpl();
    }

    /**
     * Sets up a fresh round of side mDimension: hides the restart box and game over text, creates
     * a new Board, binds the swipe listener, starts and draws the board, then fetches the player
     * so the saved high score can be shown and the current score synced.
     */
    void startGame(int mDimension){
        restartBox.setVisibility(View.GONE);

        gameOver.setVisibility(View.GONE);
        playAgain.setText("Restart");
        playAgain.setClickable(true);
        dimension=mDimension;
        // A new Board replaces any earlier one, so the swipe listener below and render both act on
        // this instance.
        this.board=new Board(mDimension);
        boardContainer= findViewById(R.id.board_container);
        // move codes: 0 up, 1 down, 2 left, 3 right
        boardContainer.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {
                Log.d("swipeTop","Top");
                makeMove(0);
            }
            public void onSwipeRight() {
                Log.d("swipeRight","Right");
                makeMove(3);
            }
            public void onSwipeLeft() {
                Log.d("swipeLeft","Left");
                makeMove(2);
            }
            public void onSwipeBottom() {
                Log.d("swipeBottom","Bottom");
                makeMove(1);
            }

        });

        setScoreView(0);
        // start() must run before render so the opening tiles exist when cells are painted.
        board.start();

        render(board);
        state=MatchState.Playing;

        // set player data
        PlayerDaoImpl playerDao=new PlayerDaoImpl(){
            @Override
            public void onGetPlayer(Player player) {
                // Copies into the existing player object instead of replacing the field, so every
                // method reading player sees the loaded values.
                BoardActivity.this.player.copy(player);
                setHighScoreView(highScore());
                // Runs inside the callback so the sync sees the loaded high score and the ids are
                // already read from preferences.
                syncScore(currentScore());
            }
        };

        playerDao.getPlayer(playerId);



    }
    /**
     * Restarts on the existing Board without rebuilding the listener; the score is synced first
     * because board.start() below resets it, and a sync after that would send the new round's
     * score.
     */
    void reStartGame(){
        syncScore(currentScore());
        // A congratulation toast is shown only when the finished round's score equals the stored
        // high score.
        if(currentScore()==highScore()){
            Toast toast=Toast.makeText(getApplicationContext(),"Game Restarted, Congratualations !!! you set a new high score",Toast.LENGTH_LONG);
            View v=toast.getView();
            v.setBackgroundColor(getResources().getColor(R.color.lightGreen));
            toast.show();
        }

        restartBox.setVisibility(View.GONE);
        gameOver.setVisibility(View.GONE);
        playAgain.setText("Restart");
        playAgain.setClickable(true);
        setScoreView(0);
        board.start();
        render(board);
        state=MatchState.Playing;

    }
    /**
     * Closes the confirm box opened by onPlayAgain and re-enables the button; the board is
     * untouched, so play continues from the same position.
     */
    void resumePlaying(){
        restartBox.setVisibility(View.GONE);
        playAgain.setText("Restart");
        playAgain.setClickable(true);
        state=MatchState.Playing;
    }
    /**
     * Ignores swipes once the board is over or while Paused; otherwise applies the move, repaints,
     * updates both score views and, when the move ended the game, syncs and shows the result.
     */
    void makeMove(int move){
        if(!board.isGameOver()) {
            if(state!=MatchState.Paused){
                board.makeMove(move);
                render(board);

                // today() is local midnight, so the dates differ only after the day changes while
                // the screen is open; the high score then restarts from the current score, making
                // it a per-day best.
                if(activityDate.compareTo(today())!=0){
                    Log.d("setdate",today().toString()+" "+activityDate.toString());
                    activityDate=today();
                    player.setHighScore(currentScore());
                }
                setScoreView(currentScore());
                setHighScoreView(highScore());

                // Raises the high score as soon as the live score passes it, so the view tracks a
                // new best during play rather than only at game end.
                if(highScore()<currentScore()){
                    // new high score: store it on the player and show it
                    player.setHighScore(currentScore());
                    setHighScoreView(highScore());
                }
                if(board.isGameOver()) {

                    // Sync happens before onGameOver so the remote record holds the final score of
                    // the round.
                    syncScore(currentScore());
                    onGameOver(board);

                }
            }
        }

    }

    long highScore(){
        return player.getHighScore();
    }
    int currentScore(){
        return board.getGameScore();
    }
    void setScoreView(int value){
        // Uses smaller text from 2,000,000 up: 1,500,000 / 1,000,000 = 1 keeps size 18, while
        // 2,000,000 gives 2 and switches to 16.
        if(value/1000000>1){
            currentScore.setTextSize(16);
        }else{
            currentScore.setTextSize(18);
        }
        currentScore.setText(Integer.toString(value));
    }
    void setHighScoreView(long value){
        if(value/1000000>1){
            highScore.setTextSize(16);
        }else{
            highScore.setTextSize(18);
        }
        highScore.setText(Long.toString(value));
    }
    /**
     * Marks the round Over, which makes the restart button start a new round, and picks the
     * message.
     */
    void onGameOver(Board board){
        gameOver.setVisibility(View.VISIBLE);
        state=MatchState.Over;
        playAgain.setText("play again");
        // A win sets its text first, but a score equal to the high score overwrites it, so a
        // winning round that set the best shows the high score message.
        if(board.isWin()){
            Log.d("Game Over","you win");
            gameOver.setText("Congratulations you Won !!!");
        }
        if(currentScore()==highScore()){
            gameOver.setText("Game Over, Congratualations !!! you set a new high score");
        }else if (board.isLoose()){
            gameOver.setText("Sorry !!! game over you can't move any tiles !!!");
        }
    }

    /**
     * Pushes newScore to today's score record for the saved team and player, creating that record
     * first when absent; the transaction's returned value then becomes the local high score.
     */
    void syncScore(int newScore){

        // Both ids must be non-empty; with either missing nothing is sent and the local high score
        // stays as it is.
        if(!"".equals(teamId) && !"".equals(playerId)){
            ScoreDaoImpl scoreDao=new ScoreDaoImpl(){
                @Override
                public void onGetPlayerScore(Score score,boolean present,boolean connected) {
                    // The offline toast does not end the callback; the present branch below still
                    // runs afterwards.
                    if(!connected){
                        Toast toast=Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG);
                        View v=toast.getView();
                        v.setBackgroundColor(getResources().getColor(R.color.lightRed));
                        toast.show();
                    }
                    if(present){

                        TransactionDaoImpl transDao=new TransactionDaoImpl(){
                            @Override
                            public void onSyncScoreTransaction(boolean connected,Long newValue) {
                                if(connected){
                                    player.setHighScore(newValue);
                                    setHighScoreView(highScore());
                                }else{
                                    Toast toast=Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG);
                                    View v=toast.getView();
                                    v.setBackgroundColor(getResources().getColor(R.color.lightRed));
                                    toast.show();
                                }
                            }
                        };

                        // Uses the id of today's existing score record so the transaction updates
                        // that record instead of adding a new one.
                        transDao.syncScoreTransaction(playerId,teamId,score.getId(),newScore);

                    }else{//when score is not present then need to create new updated score first;

                        Log.d("SyncWithServer","today Score is not present");
                        Score newScoreObj=new Score();
                        newScoreObj.setScore(newScore);
                        newScoreObj.setPlayerId(playerId);
                        newScoreObj.setTeamId(teamId);
                        // Dated at local midnight, the same key that getPlayerScore queries, so a
                        // later sync the same day finds this record.
                        newScoreObj.setCreatedOn(today());


                        ScoreDaoImpl scoreDao=new ScoreDaoImpl(){
                            @Override
                            public void onAddNewScore(Score newScoreObj) {
                                TransactionDaoImpl transDao=new TransactionDaoImpl(){
                                    @Override
                                    public void onSyncScoreTransaction(boolean connected,Long newValue) {
                                        if(connected){
                                            player.setHighScore(newValue);
                                            setHighScoreView(highScore());
                                        }else{
                                            Toast toast=Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG);
                                            View v=toast.getView();
                                            v.setBackgroundColor(getResources().getColor(R.color.lightRed));
                                            toast.show();
                                        }
                                    }
                                };

                                // Runs only after the record is added, using the id returned in
                                // the callback, so the transaction never points at a record that
                                // does not exist yet.
                                transDao.syncScoreTransaction(playerId,teamId,newScoreObj.getId(),newScore);

                            }
                        };

                        scoreDao.addNewScore(newScoreObj);
                    }

                }
            };

            // get Score for team and player
            scoreDao.getPlayerScore(teamId,playerId,today());
        }

    }

    /**
     * Same lookup as syncScore, but writes without a transaction: a higher score updates the
     * record, the player's high score and the team total by the difference, while a lower one
     * adopts the stored score locally.
     */
    void syncScoreWithServer(int newScore){

        if(!"".equals(teamId) && !"".equals(playerId)){
            ScoreDaoImpl scoreDao=new ScoreDaoImpl(){
                @Override
                public void onGetPlayerScore(Score score,boolean present,boolean connected) {
                    if(present){
                        Log.d("SyncWithServer","today Score is present");

                        // Only a strictly higher score is written; an equal or lower one leaves
                        // the server untouched and shows the stored value instead.
                        if(newScore>score.getScore()){
                            ScoreDaoImpl updScoreDao=new ScoreDaoImpl(){
                                @Override
                                public void onUpdateScore(boolean updated) {
                                    if(updated){
                                        PlayerDaoImpl playerDao=new PlayerDaoImpl();
                                        playerDao.setHighScore(playerId,newScore);
                                        // The team total grows only by the gain: a stored 300
                                        // replaced by 500 adds 200 to the team.
                                        int difference=newScore-score.getScore();
                                        TeamDaoImpl teamDao=new TeamDaoImpl();
                                        teamDao.updateTeamScore(teamId,difference);
                                        player.setHighScore(newScore);
                                    }
                                }
                            };

                            updScoreDao.updateScore(score.getId(),newScore);

                        }else{
                            player.setHighScore(score.getScore());
                            setHighScoreView(highScore());
                        }

                    }else{//when score is not present then need to create new updated score first;
                        Log.d("SyncWithServer","today Score is not present");
                        Score newScoreObj=new Score();
                        newScoreObj.setScore(newScore);
                        newScoreObj.setPlayerId(playerId);
                        newScoreObj.setTeamId(teamId);
                        newScoreObj.setCreatedOn(today());

                        ScoreDaoImpl addScoreDao=new ScoreDaoImpl(){
                            @Override
                            public void onAddNewScore(Score newScoreObj) {
                                // need to update highScore in player and score in team  also

                                PlayerDaoImpl playerDao=new PlayerDaoImpl();
                                playerDao.setHighScore(playerId,newScore);
                                TeamDaoImpl teamDao=new TeamDaoImpl();
                                // With no record for today the whole score is new, so the full
                                // newScore is added to the team rather than a difference.
                                teamDao.updateTeamScore(teamId,newScore);

                                // now update the local player also
                                player.setHighScore(newScore);
                                setHighScoreView(highScore());

                            }
                        };
                        addScoreDao.addNewScore(newScoreObj);

                    }


                }


            };
            // get Score for team and player
            scoreDao.getPlayerScore(teamId,playerId,today());

        }

    }
    /**
     * Returns local midnight for the current day; two results are equal only on the same calendar
     * day, which makeMove uses to detect a day change and sync code uses to date records.
     */
    Date today(){
        Calendar calendar=new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTime();
    }
    /**
     * Paints every cell from board: text, colour, text colour and size by value, then plays
     * one-shot animations for tiles flagged as created or merged.
     */
    void render(Board board){
        // Converts 3dp to pixels rounded to nearest: at density 2.0, 3*2.0+0.5 = 6.5 truncates to
        // 6.
        int margin=(int)(3*getResources().getDisplayMetrics().density+0.5f);


        for(int ctr_i=0;ctr_i<dimension;ctr_i++){
            for(int ctr_j=0;ctr_j<dimension;ctr_j++){
                int value=board.getValue(ctr_i,ctr_j);
                // Cell index is row*4+col, naming views cell0 to cell15 and cell_text_0 to
                // cell_text_15 on a 4 by 4 board; the lookup is by name through getIdentifier.
                int pos=ctr_i*4+ctr_j;

                String cell_layout_id="cell"+Integer.toString(pos);
                String cell_text_id="cell_text_"+Integer.toString(pos);

                Resources res = getResources();
                LinearLayout cell_layout =findViewById(res.getIdentifier(cell_layout_id, "id", getPackageName()));
                TextView cell_text =findViewById(res.getIdentifier(cell_text_id, "id", getPackageName()));
                cell_text.setBackgroundResource(R.drawable.grid_cell_text);
                cell_text.setBackgroundColor(colorCell(value));
                cell_text.setText(Integer.toString(value));

                // Empty cells are 0 on the board and are shown blank, not as "0".
                if(value==0){
                    cell_text.setText("");
                }
                // Values up to 8 use black text and larger ones white, matching the darker colours
                // for higher tiles.
                if(value<=8){
                    cell_text.setTextColor(Color.BLACK);
                }else{
                    cell_text.setTextColor(Color.WHITE);
                }
                // Text shrinks as tiles gain digits: under 16 is 36sp, under 128 is 30sp, under
                // 8192 is 24sp, anything larger 18sp.
                if(value<16){
                    cell_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,36);
                }else if (value<128){
                    cell_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                }else if(value<8192){
                    cell_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);

                }else{
                    cell_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                }


                Tile tile=board.getTile(ctr_i,ctr_j);

                if(tile.getState()==TileState.Created){
                    // The state is reset before animating so the next render does not replay the
                    // same creation.
                    tile.setState(TileState.Other);
                    createAnimation(cell_text,cell_layout,margin,40);
                    Log.d("paramsTextview",cell_text.getHeight()+" "+cell_text.getWidth());
                }
                // The merge pulse starts from the same base size chosen above.
                if(tile.getState()==TileState.Merged){
                    tile.setState(TileState.Other);
                    if(value<16){
                        mergedAnimation(cell_text,cell_layout,36,margin);
                    }else if(value<128){
                        mergedAnimation(cell_text,cell_layout,30,margin);
                    }else if(value<8192){
                        mergedAnimation(cell_text,cell_layout,24,margin);
                    }else{
                        mergedAnimation(cell_text,cell_layout,18,margin);
                    }
                }
            }
        }

    }
    /**
     * Pop-in effect for a new tile: padding shrinks from margin+offset to margin over 300 ms, so
     * the text grows into the cell; with margin 6 and offset 40 it runs from 46 down to 6.
     */
    void createAnimation(final TextView cellText, final LinearLayout cellLayout, final int margin, int offset){
        ValueAnimator animator = ValueAnimator.ofInt(margin+offset, margin);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                cellLayout.setPadding(value,value,value,value);

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel, end, repeat, pause and resume each restore the resting padding, so an
                // interrupted animation never leaves a shrunken cell.
                cellLayout.setPadding(margin,margin,margin,margin);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
            @Override
            public void onAnimationPause(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
            }
            @Override
            public void onAnimationResume(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
            }
        });
        animator.start();
    }
    /**
     * Pulse for a merged tile: the animated value runs from 1 to 2*margin over 200 ms, the text
     * swelling above its base size value and then shrinking back.
     */
    void mergedAnimation(final TextView cellText, final LinearLayout cellLayout, final float value,final int margin){

        ValueAnimator animator = ValueAnimator.ofInt(1,2*margin);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // first half grows the text and shrinks the padding, second half reverses it

                int v = (int) animation.getAnimatedValue();
                // Padding moves by one pixel per update from its current value, so how far it
                // travels depends on how many frames run, not on the animated value.
                int w=cellLayout.getPaddingLeft();

                if(v<=margin) {
                    w -= 1;
                    // Rising half: with base 24 and margin 6, v = 6 gives 30sp at the peak.
                    cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value+v);
                }else{

                    w+=1;
                    // Falling half mirrors the rise: base + 2*margin - v, so with base 24 and
                    // margin 6, v = 12 returns to 24sp.
                    cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value+margin+margin-v);

                }
                cellLayout.setPadding(w,w,w,w);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {

                // Every end path resets padding to margin and text to the base size, undoing any
                // drift from the per-frame steps.
                cellLayout.setPadding(margin,margin,margin,margin);
                cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
                cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value);
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
                cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
            @Override
            public void onAnimationPause(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
                cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value);
            }
            @Override
            public void onAnimationResume(Animator animation) {
                cellLayout.setPadding(margin,margin,margin,margin);
                cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP,value);
            }
        });
        animator.start();
    }
    void initScreen(){

    }
    /**
     * Sizes the grid container to the full screen width and makes its height the width minus twice
     * game_margin.
     */
    void setUpScreen(){

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        RelativeLayout boardLayout=findViewById(R.id.grid_container);
        ViewGroup.LayoutParams boardLayoutParams=boardLayout.getLayoutParams();
        float margin=getResources().getDimension(R.dimen.game_margin);


        // With a 1080 px wide screen and a 16 px margin the container is 1080 wide and 1048 tall.
        boardLayoutParams.height=(int)(metrics.widthPixels  - 2*margin) ;
        boardLayoutParams.width=metrics.widthPixels;
        boardLayout.setLayoutParams(boardLayoutParams);

        Log.d("paramslayout",boardLayoutParams.height+" "+boardLayoutParams.width+" "+margin);



    }
    /**
     * Tile values 2^k map to colour index k and 0 maps to index 0; 65536 shares the last colour
     * with 32768, and any other value gets transparent.
     */
    int colorCell(int value){
        int color=Color.TRANSPARENT;
        // The array must hold at least 16 colours, as the cases below read indices up to 15.
        int[] colors=getResources().getIntArray(R.array.tile_color);
        switch(value){
            case 0:
                color = colors[0];
                break;
            case 2:
                color = colors[1];
                break;
            case 4:
                color = colors[2];
                break;
            case 8:
                color = colors[3];
                break;
            case 16:
                color = colors[4];
                break;
            case 32:
                color = colors[5];
                break;
            case 64:
                color = colors[6];
                break;
            case 128:
                color = colors[7];
                break;
            case 256:
                color = colors[8];
                break;
            case 512:
                color = colors[9];
                break;
            case 1024:
                color = colors[10];
                break;
            case 2048:
                color = colors[11];
                break;
            case 4096:
                color = colors[12];
                break;
            case 8192:
                color = colors[13];
                break;
            case 16384:
                color = colors[14];
                break;
            case 32768:
                color = colors[15];
                break;
            case 65536:
                color = colors[15];
                break;
        }
        return  color;
    }
    /**
     * Maps tile values up to 512 to the same colour indices as colorCell; every other value, 1024
     * and above included, gets the empty-cell colour at index 0.
     */
    int getMyColor(int value) {
        int[] colors=getResources().getIntArray(R.array.tile_color);
        switch (value){
            case 0:
                return colors[0];
            case 2:
                return colors[1];
            case 4:
                return colors[2];
            case 8:
                return colors[3];
            case 16:
                return colors[4];
            case 32:
                return colors[5];
            case 64:
                return colors[6];
            case 128:
                return colors[7];
            case 256:
                return colors[8];
            case 512:
                return colors[9];
            default:
                return colors[0];
        }
    }

}
