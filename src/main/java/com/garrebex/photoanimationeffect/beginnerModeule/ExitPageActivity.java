/*
 * Builds the exit screen: a grid, without names, of the shared static MainActivity.backAppList,
 * where a tap opens that entry's link. Yes calls finishAffinity, which finishes this activity and
 * those below it with the same affinity. No starts MainActivity again and closes this screen.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrebex.photoanimationeffect.R;

/**
 * Reached by back from home: asks whether to leave, and shows the catalog's back list.
 */
public class ExitPageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_page_layout);
        GridView grid = findViewById(R.id.gridBackApps);
        grid.setAdapter(new AppListAdapter(this, MainActivity.backAppList, false));
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(((AppItem) parent.getItemAtPosition(position)).getLink()))));
        findViewById(R.id.btnYes).setOnClickListener(v -> finishAffinity());
        // Home finishes itself when it opens this page, so No must start a new MainActivity rather
        // than simply finishing.
        findViewById(R.id.btnNo).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
