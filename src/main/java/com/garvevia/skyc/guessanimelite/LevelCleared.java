/*
 * Lists every level reached so far as a grid of picture buttons, numbered 1 to the "max_level"
 * extra, which defaults to 1. Tapping one saves that number as "current_level" in the "file"
 * preferences and brings MainActivity back to the top of the task, which loads it. Only the
 * current level is written, so a level below max_level makes MainActivity treat it as a replay.
 */
package com.garvevia.skyc.guessanimelite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.flexbox.FlexboxLayout;

public class LevelCleared extends AppCompatActivity {

    SharedPreferences prefs;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.level_page);
        Intent intent = getIntent();
        int maxLevel = intent.getIntExtra("max_level",1);
        final Button[] levelButton = new Button[maxLevel];
        Resources res = getResources();
        FlexboxLayout flexbox = findViewById(R.id.flexbox_layout);
        for(int i=0; i<maxLevel; i++){
            // Copied into a final local so each click listener keeps its own level number instead
            // of the loop counter.
            final int level = i+1;
            levelButton[i] = new Button(this);
            // Width 0 with a 25% flex basis puts four buttons per row; the height is a quarter of
            // the full screen width, e.g. 270 px on a 1080 px wide display.
            levelButton[i].setLayoutParams(new FlexboxLayout.LayoutParams(0, Resources.getSystem().getDisplayMetrics().widthPixels/4));
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) levelButton[i].getLayoutParams();
            layoutParams.setFlexBasisPercent(0.25f);
            levelButton[i].setLayoutParams(layoutParams);
            levelButton[i].setBackgroundResource(res.getIdentifier("anime_" + level,"drawable",getPackageName()));
            levelButton[i].setText(String.valueOf(level));
            levelButton[i].setTextSize(30);
            levelButton[i].setTextColor(getApplication().getResources().getColor(R.color.white));
            levelButton[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("current_level",level);
                    editor.apply();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            flexbox.addView(levelButton[i]);
        }
    }
}
