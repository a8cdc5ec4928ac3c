/*
 * Shows two values passed in by the main screen's coin button, the coin count and the total
 * popularity, as the text of two buttons; a missing extra shows as 0.
 */
package com.garvevia.skyc.guessanimelite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

public class CoinActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_page);

        Intent intent = getIntent();
        int coin = intent.getIntExtra("coin",0);
        int popularity = intent.getIntExtra("popularity",0);
        Button coinButton = findViewById(R.id.available_coin);
        Button popularButton = findViewById(R.id.otaku_power);

        coinButton.setText(String.valueOf(coin));
        popularButton.setText(String.valueOf(popularity));

    }

}
