/*
 * Shows the entries of Constant.tradingAppArrayList in a three-column grid through
 * TradingAppAdapter and gives Exit a way to close the app. The list is handed to the adapter once
 * in onCreate, straight from the shared static field filled elsewhere.
 */
package com.example.asp_win_7.voicechanger.ExitAppModel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.Constant;

/**
 * Opened by the dashboard's Back: the trending apps in a grid, and Exit, which closes the app.
 */
public class TradingAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_app);

        RecyclerView tradingrecycler = findViewById(R.id.tradingrecycler);
        // The 3 is the column count: each grid row holds three apps.
        tradingrecycler.setLayoutManager(new GridLayoutManager(this, 3));
        TradingAppAdapter adapter = new TradingAppAdapter(this);
        tradingrecycler.setAdapter(adapter);
        adapter.setData(Constant.tradingAppArrayList);

        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // with the same affinity, so no screen of the app stays on the back stack.
                finishAffinity();
            }
        });
    }
}
