/*
 * Plays the game end to end under Robolectric, one player job per test. Each test starts from
 * empty preferences. A test may seed the "file" preferences with store before start, then builds
 * MainActivity from the launcher intent and taps keys, answer boxes and buttons. It then checks
 * the stored coin, level and popularity values and the screen the game asked to open. follow turns
 * each started intent into the next live activity, so a single test can walk from game to cleared
 * screen to game again. text and boxes read views back as plain strings for the asserts.
 */
package com.garvevia.skyc.guessanimelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The jobs of ../shared/JOBS.md, played through the screens as a player reaches them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The Robolectric application that every helper reads its preferences, resources and package
     * manager from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Tests must seed and read this same file name, because the game's values are looked up in it;
     * another name would give an empty, separate store.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("file", Context.MODE_PRIVATE);
    }

    /**
     * apply writes memory at once and disk later, so a start right after this already sees these
     * values.
     */
    private void store(int coin, int maxLevel, int currentLevel) {
        prefs().edit().putInt("coin", coin).putInt("max_level", maxLevel)
                .putInt("current_level", currentLevel).apply();
    }

    /** Starts the game as Android's launcher does, from the manifest's launcher intent. */
    private MainActivity start() {
        // Taken from the package manager rather than built by hand, so a manifest that no longer
        // launches MainActivity fails here; a missing launcher gives null and fails on the next
        // line.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup carries the activity through create, start and resume, so views are laid out and
        // listeners are set before any tap.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Opens the screen that {@code from} started last, which must be {@code screen}. */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second follow on the same
        // activity sees the next one started, and null if none was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the started intent itself passes its extras on, such as max_level.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId reports the drawable resource a view was loaded from, so it can be
     * compared with an R.drawable id. ImageViews are read through their drawable and other views
     * through their background.
     */
    private int drawableOf(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    private List<Button> keys(MainActivity game) {
        ViewGroup row = game.findViewById(R.id.keyboard_row);
        List<Button> keys = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            keys.add((Button) row.getChildAt(i));
        }
        return keys;
    }

    /**
     * An empty box reads as "_", so one revealed letter of NARUTO gives "N_____". The gap box of a
     * two-word answer keeps its own text, which is why a reveal on ONE PIECE reads "O__ _____".
     */
    private String boxes(MainActivity game) {
        ViewGroup row = game.findViewById(R.id.result_row);
        StringBuilder guess = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            String box = ((TextView) row.getChildAt(i)).getText().toString();
            guess.append(box.isEmpty() ? "_" : box);
        }
        return guess.toString();
    }

    /** Taps, for each letter, the first shown key that holds it. */
    private void type(MainActivity game, String letters) {
        // Spaces are dropped because the keyboard has no key for the gap: "ONE PIECE" becomes
        // eight taps.
        for (char letter : letters.replace(" ", "").toCharArray()) {
            for (Button key : keys(game)) {
                // Only shown keys count, and a tapped key is hidden. The second E of ONE PIECE
                // therefore lands on another E key instead of the one already used.
                if (key.getVisibility() == View.VISIBLE && key.getText().toString().equals(String.valueOf(letter))) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void startShowsTheStoredLevel() {
        MainActivity game = start();
        assertEquals("Level 1", text(game, R.id.level_button));
        assertEquals("Popularity < 50", text(game, R.id.popular_button));
        assertEquals("Coin  50", text(game, R.id.coin_button));
        // With nothing stored, the game falls back to level 1 and 50 coins.
        assertEquals("Solve Level (6)", text(game, R.id.solve_button));
        assertEquals(R.drawable.anime_1, drawableOf(game.findViewById(R.id.anime_image)));
        assertEquals("______", boxes(game));
        List<Button> keys = keys(game);
        StringBuilder keyLetters = new StringBuilder();
        for (Button key : keys) {
            keyLetters.append(key.getText());
        }
        assertEquals(16, keyLetters.length());
        // The first and eighth keys share a row and the ninth is lower, so the 16 keys form two
        // rows of eight.
        assertTrue(keys.get(0).getTop() == keys.get(7).getTop() && keys.get(7).getTop() < keys.get(8).getTop());
        // Each answer letter is struck out once, so an answer with a repeated letter needs that
        // many matching keys.
        for (char letter : "NARUTO".toCharArray()) {
            int at = keyLetters.indexOf(String.valueOf(letter));
            assertTrue(at >= 0);
            keyLetters.deleteCharAt(at);
        }
        assertTrue(game.rewardedAd.isLoaded());
    }

    @Test
    public void rightAnswerOnTheNewestLevelPaysAndOpensTheClearedScreen() {
        // Level 2 is both the current and the newest level, so a right answer counts as progress.
        store(50, 2, 2);
        MainActivity game = start();
        ViewGroup boxes = game.findViewById(R.id.result_row);
        // The fourth box of ONE PIECE is the gap and stays hidden.
        assertEquals(View.INVISIBLE, boxes.getChildAt(3).getVisibility());
        type(game, "ONE PIECE");
        // A right typed answer pays 3 coins and 50 popularity and moves both levels on: 50 coins
        // become 53.
        assertEquals(53, prefs().getInt("coin", 0));
        assertEquals(50, prefs().getInt("popularity", 0));
        assertEquals(3, prefs().getInt("max_level", 0));
        assertEquals(3, prefs().getInt("current_level", 0));
        assertTrue(game.isFinishing());
        IntermediateActivity cleared = follow(game, IntermediateActivity.class);
        assertEquals(R.drawable.anime_2, drawableOf(cleared.findViewById(R.id.circle_image)));
        assertEquals("ONE PIECE", text(cleared, R.id.anime_name_button));
        assertEquals("+50", text(cleared, R.id.otaku_power_button));
        assertEquals("3", text(cleared, R.id.coin_earn_button));
    }

    @Test
    public void wrongAnswerSaysSoAndOpensNothing() {
        MainActivity game = start();
        type(game, "OTURAN");
        // The toast text runs straight into the guess, with no space between them.
        assertEquals("You are wrong!OTURAN", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        // The default of 1 here matches the game's own start level, so this also holds if nothing
        // was written.
        assertEquals(1, prefs().getInt("max_level", 1));
    }

    @Test
    public void tappingAFilledBoxGivesItsLetterBack() {
        MainActivity game = start();
        type(game, "NA");
        ViewGroup boxes = game.findViewById(R.id.result_row);
        // Box 0 goes empty and its N key is shown again: 15 of 16 keys are visible, with only A
        // still used.
        boxes.getChildAt(0).performClick();
        assertEquals("_A____", boxes(game));
        int shown = 0;
        for (Button key : keys(game)) {
            shown += key.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(15, shown);
        type(game, "N");
        assertEquals("NA____", boxes(game));
        // NAURTO fills every box and is checked as wrong. Freeing boxes 2 and 3 and typing R then
        // U refills them in order to NARUTO, which clears the level.
        type(game, "URTO");
        boxes.getChildAt(2).performClick();
        boxes.getChildAt(3).performClick();
        type(game, "RU");
        assertTrue(game.isFinishing());
    }

    @Test
    public void revealFillsTheFirstEmptyBoxForACoinAndTheLastOneChecks() {
        MainActivity game = start();
        View reveal = game.findViewById(R.id.expose_button);
        reveal.performClick();
        assertEquals("N_____", boxes(game));
        assertEquals(49, game.coin);
        for (int i = 0; i < 5; i++) {
            reveal.performClick();
        }
        // Each reveal costs 1 coin, and the sixth reveal completes NARUTO and pays the 3-coin
        // clear: 50 − 6 + 3 = 47. Clearing by reveal pays no popularity.
        assertEquals(47, prefs().getInt("coin", 0));
        assertEquals(0, prefs().getInt("popularity", 0));
        assertEquals(2, prefs().getInt("max_level", 0));
        assertEquals("+0", text(follow(game, IntermediateActivity.class), R.id.otaku_power_button));
        game = start();
        // The wrong full guess OEN PIECE is partly freed and retyped to ON_ PIECE. The single
        // reveal then puts E in the first empty box and checks the answer: 47 − 1 + 3 = 49.
        type(game, "OEN PIECE");
        ViewGroup boxes = game.findViewById(R.id.result_row);
        boxes.getChildAt(1).performClick();
        boxes.getChildAt(2).performClick();
        type(game, "N");
        game.findViewById(R.id.expose_button).performClick();
        assertEquals(49, prefs().getInt("coin", 0));
    }

    @Test
    public void solvePaysALetterACoinAndClearsTheLevel() {
        MainActivity game = start();
        type(game, "AR");
        game.findViewById(R.id.solve_button).performClick();
        assertEquals("NARUTO", boxes(game));
        // Solving costs 6 coins whatever is already typed and still pays the 3-coin clear: 50 − 6
        // + 3 = 47, shown as −3 on the cleared screen.
        assertEquals(47, prefs().getInt("coin", 0));
        assertEquals(0, prefs().getInt("popularity", 0));
        assertEquals(2, prefs().getInt("current_level", 0));
        assertEquals("-3", text(follow(game, IntermediateActivity.class), R.id.coin_earn_button));
    }

    @Test
    public void withoutEnoughCoinRevealAndSolveChangeNothing() {
        // Reveal needs 1 coin and solve needs 6, so 0 and 5 coins are each one short.
        store(0, 1, 1);
        MainActivity game = start();
        game.findViewById(R.id.expose_button).performClick();
        assertEquals("No enough coin", ShadowToast.getTextOfLatestToast());
        store(5, 1, 1);
        game = start();
        game.findViewById(R.id.solve_button).performClick();
        assertEquals("No enough coin", ShadowToast.getTextOfLatestToast());
        assertEquals("______", boxes(game));
        assertEquals("Coin  5", text(game, R.id.coin_button));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void rewardedAdPaysTenCoinsOncePerScreen() {
        MainActivity game = start();
        View getCoin = game.findViewById(R.id.get_coin);
        // RewardedVideoAd.show pays only while loaded and clears that flag. The second tap leaves
        // 60, which means the game does not load the ad again after a reward.
        getCoin.performClick();
        assertEquals("Coin  60", text(game, R.id.coin_button));
        assertEquals(60, prefs().getInt("coin", 0));
        getCoin.performClick();
        assertEquals(60, prefs().getInt("coin", 0));
    }

    @Test
    public void coinScreenShowsCoinsAndPopularity() {
        // Written directly so the coin screen has a value other than the default to show.
        prefs().edit().putInt("popularity", 250).apply();
        MainActivity game = start();
        game.findViewById(R.id.coin_button).performClick();
        CoinActivity coins = follow(game, CoinActivity.class);
        assertEquals("50", text(coins, R.id.available_coin));
        assertEquals("250", text(coins, R.id.otaku_power));
    }

    @Test
    public void levelPickerReplaysAnOlderLevelForFree() {
        store(0, 3, 3);
        MainActivity game = start();
        game.findViewById(R.id.level_button).performClick();
        LevelCleared picker = follow(game, LevelCleared.class);
        ViewGroup levels = picker.findViewById(R.id.flexbox_layout);
        // The picker holds one button per level up to max_level, each with its number and that
        // level's picture.
        assertEquals(3, levels.getChildCount());
        Button second = (Button) levels.getChildAt(1);
        assertEquals("2", second.getText().toString());
        assertEquals(R.drawable.anime_2, drawableOf(second));
        second.performClick();
        assertEquals(2, prefs().getInt("current_level", 0));
        MainActivity replay = follow(picker, MainActivity.class);
        assertEquals("Level 2", text(replay, R.id.level_button));
        // A replayed older level costs nothing: with 0 coins the reveal still fills O and solve
        // still clears. It pays no coin or popularity and leaves max_level alone, while
        // current_level returns to the newest level.
        replay.findViewById(R.id.expose_button).performClick();
        assertEquals("O__ _____", boxes(replay));
        replay.findViewById(R.id.solve_button).performClick();
        assertEquals(0, prefs().getInt("coin", -1));
        assertEquals(0, prefs().getInt("popularity", -1));
        assertEquals(3, prefs().getInt("max_level", 0));
        assertEquals(3, prefs().getInt("current_level", 0));
        assertEquals("+0", text(follow(replay, IntermediateActivity.class), R.id.otaku_power_button));
    }

    @Test
    public void nextOnTheClearedScreenOpensTheNextLevel() {
        MainActivity game = start();
        game.findViewById(R.id.solve_button).performClick();
        IntermediateActivity cleared = follow(game, IntermediateActivity.class);
        cleared.findViewById(R.id.next_button).performClick();
        assertTrue(cleared.isFinishing());
        assertEquals("Level 2", text(follow(cleared, MainActivity.class), R.id.level_button));
    }

    @Test
    public void backAsksBeforeClosingEitherScreen() {
        MainActivity game = start();
        game.findViewById(R.id.solve_button).performClick();
        // A second game is started because the first one is already finishing after solve; both it
        // and the cleared screen get the same exit prompt.
        Activity[] screens = {start(), follow(game, IntermediateActivity.class)};
        for (Activity screen : screens) {
            screen.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to exit?",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Idling the main looper runs the work the dialog button posted before the checks read
            // its state.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void clearingLevelFiftyEndsInTheLevelPicker() {
        // 100 coins cover the solve cost. Clearing the last of the 50 levels makes the next game
        // screen close at once and open the picker with max_level 51.
        store(100, 50, 50);
        MainActivity game = start();
        game.findViewById(R.id.solve_button).performClick();
        IntermediateActivity cleared = follow(game, IntermediateActivity.class);
        cleared.findViewById(R.id.next_button).performClick();
        MainActivity after = follow(cleared, MainActivity.class);
        assertTrue(after.isFinishing());
        assertEquals(51, follow(after, LevelCleared.class).getIntent().getIntExtra("max_level", 0));
    }

    @Test
    public void progressIsKeptForANewGameScreen() {
        // The whole clear happens on one screen, and a newly started screen must read the same
        // level and coins back from preferences.
        type(start(), "NARUTO");
        MainActivity again = start();
        assertEquals("Level 2", text(again, R.id.level_button));
        assertEquals("Coin  53", text(again, R.id.coin_button));
    }

    @Test
    public void everyLevelHasItsPictureAndAnAnswerTheKeyboardCanSpell() {
        List<AnimeLevel> levels = AnimeLevel.createLevels(context);
        assertEquals(50, levels.size());
        HashSet<String> answers = new HashSet<>();
        for (AnimeLevel level : levels) {
            assertTrue(level.getImageId() != 0);
            String answer = context.getString(level.getNameId());
            // Answers are capital letters in words joined by single spaces, at most 16 characters
            // in all. This fits the keyboard's 16 keys.
            assertTrue(answer, answer.matches("[A-Z]+( [A-Z]+)*") && answer.length() <= 16);
            // HashSet.add returns false on a repeat, so two levels with the same answer fail here.
            assertTrue(answers.add(answer));
        }
    }
}
