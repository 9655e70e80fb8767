package com.km.lovephotomirror.duplicatemirror;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.km.lovephotomirror.R;
import com.km.lovephotomirror.duplicatemirror.config.MirrorPaths;
import com.km.lovephotomirror.duplicatemirror.util.PhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The saved cuts in a grid, newest first and at most MirrorPaths.maxCount of them. A tap opens
 * the cut in the finalize screen.
 */
public class CutSelectionScreen extends AppCompatActivity {

    public static int screenHeight;

    private final ArrayList<PhotoItem> cuts = new ArrayList<PhotoItem>();
    private PhotoGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_selection);
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        GridView grid = (GridView) findViewById(R.id.grid);
        adapter = new PhotoGridAdapter(this, R.layout.item_cut_photo, cuts);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CutSelectionScreen.this, FinalizeCutActivity.class);
                intent.putExtra("cutPhotoPath", cuts.get(position).getImagePath());
                startActivity(intent);
            }
        });
    }

    /** Lists the cuts on disk each time the screen comes to the front, so a deleted one is gone. */
    @Override
    protected void onResume() {
        super.onResume();
        cuts.clear();
        String[] names = new File(MirrorPaths.saveDir).list();
        if (names != null) {
            // The names start with the save time in millis, so the newest sorts last.
            Arrays.sort(names, Collections.reverseOrder());
            for (String name : names) {
                if (name.endsWith(MirrorPaths.croppedSuffix + ".png") && cuts.size() < MirrorPaths.maxCount) {
                    cuts.add(new PhotoItem(name, MirrorPaths.saveDir + File.separator + name));
                }
            }
        }

        adapter.notifyDataSetChanged();
    }
}
