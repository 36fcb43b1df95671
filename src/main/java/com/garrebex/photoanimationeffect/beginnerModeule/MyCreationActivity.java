/*
 * Lists the .mp4 files in the movies folder from MovieCreationTask as plain names in a ListView,
 * sorted by last-modified time with the newest first, and shows an empty message when there are
 * none. The movies field holds the File objects in the same order as the displayed names, so a
 * tapped position maps straight to its file. That file is shared with the player through a
 * FileProvider content URI.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.garrebex.photoanimationeffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tasks.MovieCreationTask;

/**
 * The saved movies, newest first; a tap plays one in the phone's player.
 */
public class MyCreationActivity extends AppCompatActivity {
    private final List<File> movies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation_layout);
        // listFiles returns null when the folder is missing or cannot be read; in that case the
        // list simply stays empty.
        File[] files = MovieCreationTask.getMoviesDir().listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files != null) {
            movies.addAll(Arrays.asList(files));
        }
        // Sorts by lastModified with the order reversed: a file stamped 1000000 ms comes after one
        // written just now.
        Collections.sort(movies, Comparator.comparingLong(File::lastModified).reversed());
        List<String> names = new ArrayList<>();
        for (File movie : movies) {
            names.add(movie.getName());
        }
        ListView list = findViewById(R.id.listMovies);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        findViewById(R.id.txtEmpty).setVisibility(movies.isEmpty() ? View.VISIBLE : View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The authority is the package name plus .provider and must match the provider the
                // app declares. The read grant lets the player open the file through this URI.
                Uri uri = FileProvider.getUriForFile(MyCreationActivity.this, getPackageName() + ".provider", movies.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        });
    }
}
