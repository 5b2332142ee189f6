/*
 * Builds a grid picker over media files found on shared storage. onCreate reads the selection
 * limit and title from the intent, scans DCIM, Pictures, Movies and Downloads recursively into
 * media, and shows a three-column grid. The empty text appears when nothing was found. Taps toggle
 * a path in selected, up to maxSelection, and the done button returns selected as the result and
 * finishes.
 */
package com.prirato.app.Gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prirato.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Media picker: lists the pictures and videos in the device's shared media folders, lets the user
 * tick up to "maxSelection" of them and returns their paths under "result".
 */
public class Gallery extends Activity {

    /**
     * Extensions are compared against the lower-cased file name; pictures and videos both qualify.
     */
    private static final List<String> MEDIA = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "mp4", "3gp", "mkv", "webm", "avi", "flv");
    private static final String[] FOLDERS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS};

    /**
     * Absolute paths in scan order; the adapter indexes this list by position.
     */
    private final ArrayList<String> media = new ArrayList<String>();
    /**
     * Paths in the order they were ticked, which is also the order returned.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // With no extra, the limit is 10.
        maxSelection = getIntent().getIntExtra("maxSelection", 10);
        ((TextView) findViewById(R.id.gallery_title)).setText(getIntent().getStringExtra("title"));
        for (String folder : FOLDERS) {
            collect(Environment.getExternalStoragePublicDirectory(folder));
        }
        findViewById(R.id.gallery_empty).setVisibility(media.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView grid = (RecyclerView) findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new MediaAdapter());
        findViewById(R.id.gallery_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is sent even with nothing ticked, as an empty list.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", selected));
                finish();
            }
        });
    }

    private void collect(File dir) {
        // A missing folder, or one that cannot be listed, gives null and is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting makes the order stable within each folder. Folders are visited in FOLDERS order,
        // so DCIM files come first.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (MEDIA.contains(name.substring(name.lastIndexOf('.') + 1))) {
                media.add(file.getAbsolutePath());
            }
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView check;

            Holder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.gallery_image);
                check = (TextView) view.findViewById(R.id.gallery_check);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final String path = media.get(position);
            Glide.with(Gallery.this).load("file://" + path).into(holder.image);
            holder.check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (selected.size() < maxSelection) {
                        selected.add(path);
                    } else {
                        Toast.makeText(Gallery.this, "You can pick up to " + maxSelection, Toast.LENGTH_SHORT).show();
                    }
                    // getAdapterPosition gives the row's current position rather than the one
                    // captured at bind time.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return media.size();
        }
    }
}
