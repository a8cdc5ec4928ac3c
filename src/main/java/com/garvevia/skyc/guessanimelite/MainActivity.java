/*
 * Runs one level of the picture quiz. It loads the saved progress and shows the level's picture,
 * one box per answer character and sixteen shuffled letter buttons. The answer is checked once
 * every box is full. Letter taps fill the first empty box and box taps give the letter back. The
 * reveal and solve buttons fill boxes and charge coins only on the highest level reached. A
 * correct answer saves level, coins and popularity to the "file" preferences and hands off to the
 * result screen; a rewarded video adds 10 coins. Comparing currentLevel with maxLevel decides
 * between a first play and a replay throughout.
 */
package com.garvevia.skyc.guessanimelite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    Context context;
    AnimeLevel currentAnime;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ArrayList<AnimeLevel> levels;
    /**
     * Length of answer in chars, spaces included; it sets how many boxes are built and how many
     * letters come from the answer.
     */
    int answerLength;
    String answer;
    /**
     * One box per answer character, in order; space positions hold " " and stay invisible.
     */
    EditText answerBoxes[];
    /**
     * letters[i] becomes the text of letterButtons[i]; both hold 16 entries, so the keyboard
     * always shows 16 buttons with the answer's letters among them.
     */
    Button letterButtons[] = new Button[16];
    char letters[] = new char[16];

    Button getCoinButton;
    Button levelButton;
    Button popularButton;
    Button coinButton;
    Button exposeButton;
    Button solveButton;
    ImageView animeImage;

    ViewGroup mainLayout;

    /**
     * currentLevel is the level on screen and maxLevel the highest level reached. When they are
     * equal the level is a first play: reveals and solving cost coins, and a correct answer pays
     * coins and popularity. Otherwise it is a replay with free help and no reward.
     */
    int currentLevel;
    /**
     * Coin count when this screen was created; checkAnswer subtracts it to report coins earned
     * here.
     */
    int initialCoin;
    int coinEarned;
    int coin;
    int maxLevel;
    int popularity;

    com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;
    com.google.android.gms.ads.AdView adView;

    private void showRewardedAd(View view) {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    /**
     * Fills empty answer boxes with the correct letters and hides a shown matching button for
     * each. Mode 1 fills the first empty non-space box for one coin, mode 3 does the same for
     * free, and mode 2 fills every empty box for free. In modes 1 and 3 it returns the index of
     * the filled box, or answerBoxes.length if none was empty; mode 2 returns 0.
     */
    private int revealLetters(int mode){
        // index counts the boxes passed before the one that gets filled, so it equals that box's
        // position. E.g. boxes "A", "", " ", "" for "AB C": box 0 is full, so index becomes 1, and
        // box 1 gets "B" and 1 is returned.
        int index = 0;
        switch (mode){
            case 1:
                for(int i = 0; i < answerBoxes.length; i++){
                    if(answerBoxes[i].getText().toString().equals("") && answer.charAt(i) != ' '){
                        answerBoxes[i].setText(String.valueOf(answer.charAt(i)));
                        for(int j=0; j<letterButtons.length;j++){
                            // Hides the first still-visible button with the revealed letter so
                            // that letter cannot be placed again; if no visible button has it, no
                            // button is hidden.
                            if(letterButtons[j].getText().equals(answerBoxes[i].getText().toString()) && letterButtons[j].getVisibility() == View.VISIBLE){
                                letterButtons[j].setVisibility(View.INVISIBLE);
                                break;
                            }
                        }
                        // A coin is taken only when a box was actually filled; the expose button
                        // checks coin > 0 before calling.
                        coin--;
                        coinButton.setText("Coin  " + coin);
                        break;
                    }
                    index++;
                }
                break;
            case 2:
                // Unlike modes 1 and 3 there is no break after a fill, so one pass fills every
                // empty letter box, and index stays 0.
                for(int i = 0; i < answerBoxes.length; i++){
                    if(answerBoxes[i].getText().toString().equals("") && answer.charAt(i) != ' '){
                        answerBoxes[i].setText(String.valueOf(answer.charAt(i)));
                        for(int j=0; j<letterButtons.length;j++){
                            if(letterButtons[j].getText().equals(answerBoxes[i].getText().toString()) && letterButtons[j].getVisibility() == View.VISIBLE){
                                letterButtons[j].setVisibility(View.INVISIBLE);
                                break;
                            }
                        }
                    }
                }
                break;
            case 3:
                // Same as mode 1 without the charge; the expose button uses it on replayed levels.
                for(int i = 0; i < answerBoxes.length; i++){
                    if(answerBoxes[i].getText().toString().equals("") && answer.charAt(i) != ' '){
                        answerBoxes[i].setText(String.valueOf(answer.charAt(i)));
                        for(int j=0; j<letterButtons.length;j++){
                            if(letterButtons[j].getText().equals(answerBoxes[i].getText().toString()) && letterButtons[j].getVisibility() == View.VISIBLE){
                                letterButtons[j].setVisibility(View.INVISIBLE);
                                break;
                            }
                        }
                        break;
                    }
                    index++;
                }
                break;
            default:
                break;
        }
        return index;
    }

    private void checkAnswer(int popular_power){
        String result = "";
        // Space boxes hold " ", so a full correct entry rebuilds answer exactly, e.g. "AB CD".
        for(int i = 0; i<answerBoxes.length; i++){
            result = result + answerBoxes[i].getText().toString();
        }
        if(result.equals(answer)){
            int otakuPower;
            // First clear of the highest level: unlocks the next level, pays 3 coins and adds
            // popular_power. E.g. with initialCoin 50 and two coins spent on reveals, coin is 48,
            // so coinEarned is 48 - 50 + 3 = 1 and coin becomes 51.
            if(currentLevel == maxLevel){
                maxLevel = maxLevel+1;
                currentLevel = maxLevel;
                coinEarned = coin - initialCoin + 3;
                coin = coin + 3;
                popularity = popularity + popular_power;
                otakuPower = popular_power;
            }else {
                currentLevel = currentLevel + 1;
                coinEarned = coin - initialCoin;
                otakuPower = 0;
            }
            // Saved before the next screen starts, because the next MainActivity reads these keys
            // in its onCreate.
            prefsEditor.putInt("max_level", maxLevel);
            prefsEditor.putInt("current_level",currentLevel);
            prefsEditor.putInt("coin",coin);
            prefsEditor.putInt("popularity", popularity);
            prefsEditor.apply();

            Intent intent = new Intent(context, IntermediateActivity.class);
            intent.putExtra("imgID",currentAnime.getImageId());
            intent.putExtra("animeName",answer);
            intent.putExtra("popularity",otakuPower);
            intent.putExtra("coinEarn",coinEarned);
            startActivity(intent);
            // Finished so the solved level leaves the stack; the result screen's Next button
            // starts a new MainActivity.
            finish();
        }else{
            // The boxes stay filled after a wrong answer; the player empties them by tapping each
            // box.
            Toast.makeText(context,"You are wrong!"+result, Toast.LENGTH_SHORT).show();
        }
    }
    private void setupGetCoinButton() {
        getCoinButton = findViewById(R.id.get_coin);
        getCoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedAd(v);
            }

        });
    }
    private void loadRewardedAd() {
        rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000", new com.google.android.gms.ads.AdRequest.Builder().build());
    }
    private void setupLevelButton() {
        levelButton = findViewById(R.id.level_button);
        levelButton.setText("Level " + currentAnime.getLevel());
        levelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes maxLevel so the picker offers levels 1 to maxLevel; this screen is not
                // finished here.
                Intent intent = new Intent(context, LevelCleared.class);
                intent.putExtra("max_level",maxLevel);
                startActivity(intent);
            }
        });
    }

    private void setupPopularButton(){
        popularButton = findViewById(R.id.popular_button);
        // Shows the level's popularity value and is disabled, so tapping it does nothing.
        popularButton.setText("Popularity < " + currentAnime.getPopularity());
        popularButton.setEnabled(false);
    }

    private void setupCoinButton(){
        coinButton = findViewById(R.id.coin_button);
        coinButton.setText("Coin  " + coin);
        coinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current in-memory coin and popularity totals, which may include
                // rewards not yet earned from a solve.
                Intent intent = new Intent(context,CoinActivity.class);
                intent.putExtra("coin",coin);
                intent.putExtra("popularity",popularity);
                startActivity(intent);
            }
        });
    }

    private void setupAnimeImage(){
        animeImage = findViewById(R.id.anime_image);
        animeImage.setImageResource(currentAnime.getImageId());

        // Square picture 80% of the screen width; the division runs first, e.g. 1080 / 10 * 8 =
        // 864 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels / 10 * 8,Resources.getSystem().getDisplayMetrics().widthPixels / 10 * 8);
        params.gravity = Gravity.CENTER;
        animeImage.setLayoutParams(params);

    }
    private void setupExposeButton(){
        exposeButton = findViewById(R.id.expose_button);
        exposeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the highest level reached each reveal costs one coin and needs coin > 0; on a
                // replayed level reveals use mode 3 and are free.
                if(currentLevel == maxLevel){
                    if(coin <= 0){
                        Toast.makeText(context,"No enough coin",Toast.LENGTH_SHORT).show();
                    }else{
                        int index = revealLetters(1);
                        // Once a reveal fills the last empty box, the answer is checked with no
                        // popularity.
                        if(index < answerBoxes.length && answerFilled()){
                            checkAnswer(0);
                        }
                    }
                }else{
                    int index = revealLetters(3);
                    if(index < answerBoxes.length && answerFilled()){
                        checkAnswer(0);
                    }
                }
            }
        });

    }

    private void setupSolveButton(){
        // The price is fixed when the screen is built: one coin per non-space character, e.g. 4
        // for "AB CD".
        final int solveCost = countLetters();
        solveButton = findViewById(R.id.solve_button);
        solveButton.setText("Solve Level (" + solveCost + ")");
        solveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a first play is charged; a replay solves for free.
                if(currentLevel == maxLevel){
                    if(coin < solveCost){
                        Toast.makeText(context,"No enough coin",Toast.LENGTH_SHORT).show();
                    }else{
                        coin = coin - solveCost;
                        coinButton.setText("Coin  " + coin);
                        // Placed letters go back to their buttons first so revealLetters(2) can
                        // hide one button per revealed letter; the now complete answer is then
                        // checked with no popularity.
                        clearAnswer();
                        revealLetters(2);
                        checkAnswer(0);
                    }
                }else{
                    clearAnswer();
                    revealLetters(2);
                    checkAnswer(0);
                }

            }
        });
    }

    private void prepareLetters(){
        Random random = new Random();
        for(int i = 0; i<answerLength; i++){
            // A space position gets a random decoy instead of the space, so every button shows a
            // letter; nextInt(26) + 65 gives char codes 65 to 90, 'A' to 'Z'.
            if(answer.charAt(i) == ' '){
                letters[i] = (char)(random.nextInt(26)+65);
            }else{
                letters[i] = answer.charAt(i);
            }
        }
        // The slots after the answer up to 16 are random decoys; e.g. "AB CD" gives A, B, C and D
        // plus 12 decoys, one of them from the space.
        if(answerLength < letters.length){
            for(int i = answerLength; i<letters.length;i++){
                letters[i] = (char)(random.nextInt(26)+65);
            }
        }
    }


    private void shuffleLetters(){

        Random random = new Random();

        // Fisher–Yates shuffle: walking from the end, each slot swaps with a random slot at or
        // before it, so every order is equally likely.
        for(int i = (letters.length - 1);i>0;i--){

            int j = random.nextInt(i + 1);
            //swap values
            char temp = letters[j];
            letters[j] = letters[i];
            letters[i] = temp;

        }
    }

    /**
     * Counts non-space characters; this is the solve price.
     */
    private int countLetters(){
        int i = 0;
        for(int j = 0; j<answer.length(); j++){
            if(answer.charAt(j) != ' '){
                i = i+1;
            }
        }
        return i;
    }


    /**
     * True when every box holds a character; space boxes hold " ".
     */
    private boolean answerFilled(){
        for(int i = 0; i < answerBoxes.length; i++){
            if(answerBoxes[i].getText().toString().equals("")){
                return false;
            }
        }
        return true;
    }

    /**
     * Empties each box holding a letter and shows again the first hidden button with that letter;
     * empty boxes and space boxes are left alone.
     */
    private void clearAnswer(){

        for(int i = 0; i < answerBoxes.length; i++){
            if(!answerBoxes[i].getText().toString().equals("")){
                if(!answerBoxes[i].getText().toString().equals(" ")){
                    String letter = answerBoxes[i].getText().toString();
                    answerBoxes[i].setText("");
                    for(int j=0; j<letterButtons.length; j++) {
                        if (letterButtons[j].getText().toString().equals(letter) && letterButtons[j].getVisibility() == View.INVISIBLE) {
                            letterButtons[j].setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed(){

        // Back is intercepted so this screen closes only after the player confirms.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //if user pressed "yes", then he is allowed to exit from application
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        //if user select "No", just cancel this dialog and continue with app
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        mainLayout = findViewById(R.id.main_layout);


        // Same "file" preferences that the level picker writes "current_level" into.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        com.google.android.gms.ads.MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        adView = findViewById(R.id.adView);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        rewardedAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);


        // Loaded once here; showRewardedAd shows the video only after it has loaded.
        loadRewardedAd();
        rewardedAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }


            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
                // Each reward adds 10 coins and saves them at once, so they are kept even if this
                // level is left unsolved.
                coin = coin + 10;
                coinButton.setText("Coin  " + coin);
                prefsEditor.putInt("coin",coin);
                prefsEditor.apply();

            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });


        // initialCoin reads the same saved value as coin, so coinEarned counts only what changes
        // during this screen. When nothing is saved, play starts with 50 coins on level 1 with
        // popularity 0.
        coin = prefs.getInt("coin", 50);
        initialCoin = prefs.getInt("coin", 50);
        maxLevel = prefs.getInt("max_level",1);
        currentLevel = prefs.getInt("current_level",1);
        popularity = prefs.getInt("popularity",0);

        levels = AnimeLevel.createLevels(context);


            // After level 50 is cleared for the first time, currentLevel becomes 51, past the
            // list, so the level picker opens instead of a level.
            if (currentLevel <= levels.size()) {
                // Levels are numbered from 1 but the list is indexed from 0.
                currentAnime = levels.get(currentLevel - 1);
                answer = getResources().getString(currentAnime.getNameId());
                answerLength = answer.length();

                // These setup calls read currentAnime, answer and coin, so they must come after
                // those are set; the solve price is taken from answer.
                setupGetCoinButton();

                setupLevelButton();

                setupPopularButton();

                setupCoinButton();

                setupAnimeImage();

                setupExposeButton();

                setupSolveButton();

                answerBoxes = new EditText[answerLength];
                FlexboxLayout flexbox = findViewById(R.id.result_row);
                for (int i = 0; i < answerLength; i++) {
                    final int box = i;
                    answerBoxes[i] = new EditText(this);
                    answerBoxes[i].setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                    // Boxes cannot take focus, so no soft keyboard opens; they change only through
                    // the letter and box click handlers.
                    answerBoxes[i].setFocusable(false);
                    answerBoxes[i].setCursorVisible(false);
                    answerBoxes[i].setGravity(Gravity.CENTER);
                    answerBoxes[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    answerBoxes[i].setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                    FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) answerBoxes[i].getLayoutParams();
                    // A 12.5% flex basis puts eight boxes per row.
                    layoutParams.setFlexBasisPercent(0.125f);
                    answerBoxes[i].setLayoutParams(layoutParams);
                    answerBoxes[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a box shows again the first hidden button with its letter
                            // and empties the box. An empty box has text "", which no button has,
                            // so tapping it changes nothing.
                            String clickedBox = answerBoxes[box].getText().toString();
                            for (int j = 0; j < letterButtons.length; j++) {

                                if (letterButtons[j].getText().toString().equals(clickedBox) && letterButtons[j].getVisibility() == View.INVISIBLE) {
                                    letterButtons[j].setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            answerBoxes[box].setText("");
                        }
                    });
                    flexbox.addView(answerBoxes[i]);
                    // Space positions are hidden and filled with " " so letter taps skip them,
                    // answerFilled counts them as full, and checkAnswer keeps the space.
                    if(answer.charAt(i)==' '){
                        answerBoxes[i].setVisibility(View.INVISIBLE);
                        answerBoxes[i].setText(" ");
                    }
                }

                // Letters must be built and shuffled before the buttons, which take their text
                // from letters by index.
                prepareLetters();
                shuffleLetters();
                flexbox = findViewById(R.id.keyboard_row);
                for (int i = 0; i < letterButtons.length; i++) {
                    final int letterIndex = i;
                    letterButtons[i] = new Button(this);
                    letterButtons[i].setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                    FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) letterButtons[i].getLayoutParams();
                    // Eight buttons per row, so the 16 letters form two rows.
                    layoutParams.setFlexBasisPercent(0.125f);
                    letterButtons[i].setLayoutParams(layoutParams);
                    letterButtons[i].setText(String.valueOf(letters[i]));
                    // Puts this letter in the first empty visible box and hides the button. The
                    // answer is checked once every box is full. If every box was already full, j
                    // ends at length and nothing is checked.
                    letterButtons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int j;
                            for (j = 0; j < answerBoxes.length; j++) {
                                if (answerBoxes[j].getText().toString().equals("") && answerBoxes[j].getVisibility() == View.VISIBLE) {
                                    answerBoxes[j].setText(letterButtons[letterIndex].getText());
                                    letterButtons[letterIndex].setVisibility(View.INVISIBLE);
                                    break;
                                }
                            }
                            if (j < answerBoxes.length && answerFilled()) {
                                checkAnswer(currentAnime.getPopularity());

                            }
                        }
                    });
                    flexbox.addView(letterButtons[i]);
                }
            } else {

                // This screen is finished, since no level was set up on it.
                Intent intent = new Intent(context, LevelCleared.class);
                intent.putExtra("max_level", maxLevel);
                startActivity(intent);
                finish();

            }

    }
}
