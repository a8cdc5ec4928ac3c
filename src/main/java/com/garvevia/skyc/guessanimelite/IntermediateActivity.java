/*
 * Shows the result screen after a level is answered, all from the launching intent: the level's
 * picture, its answer text, the popularity gained and the coins earned. Its Next button starts a
 * fresh MainActivity and finishes this screen. The new main screen then loads whichever level
 * checkAnswer saved to preferences before opening this one. Back asks for confirmation before this
 * screen finishes.
 */
package com.garvevia.skyc.guessanimelite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class IntermediateActivity extends AppCompatActivity {
    Context context;
    @Override
    public void onBackPressed(){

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
        setContentView(R.layout.intermediate);
        // Kept so the click listener below can build an intent from the activity.
        context = this;

        Intent intent = getIntent();
        int imgID = intent.getIntExtra("imgID",0);
        String animeName = intent.getStringExtra("animeName");
        // This is 0 on a replayed level, and also when the answer was completed by the reveal or
        // solve buttons, since those call checkAnswer(0).
        int otakuPower = intent.getIntExtra("popularity", 0);
        int coinEarn = intent.getIntExtra("coinEarn", 0);

        ImageView circleImg = findViewById(R.id.circle_image);
        Button animeNameButton = findViewById(R.id.anime_name_button);
        Button otakuPowerButton = findViewById(R.id.otaku_power_button);
        Button coinEarnButton = findViewById(R.id.coin_earn_button);

        circleImg.setImageResource(imgID);

        animeNameButton.setText(animeName);
        otakuPowerButton.setText("+" + otakuPower);
        coinEarnButton.setText(String.valueOf(coinEarn));

        Button nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started anew rather than returned to, because checkAnswer
                // finished the earlier instance; the new one reads the updated level, coins and
                // popularity from preferences.
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }
}
