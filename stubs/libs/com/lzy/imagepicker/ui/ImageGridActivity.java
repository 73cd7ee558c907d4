/*
 * A small working replacement for an outside library that no registry serves: lists the image
 * files of the device's Pictures folder and returns the one tapped; with the extra "TAKE" it asks
 * the camera for a new photo in that folder and returns it. Either way the answer is result code
 * 1004 with an ArrayList<ImageItem> of one item under "extra_result_items".
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridActivity extends Activity {

    private static final int RESULT_CODE_ITEMS = 1004;
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final String EXTRA_TAKE = "TAKE";
    private static final int REQUEST_CAMERA = 1001;
    private static final String STATE_PHOTO = "photo_path";

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_TAKE, false)) {
            if (savedInstanceState == null) {
                takePhoto();
            } else {
                photoPath = savedInstanceState.getString(STATE_PHOTO);
            }
        } else {
            showImages();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO, photoPath);
    }

    private static File picturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private void showImages() {
        final List<File> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Only the top level of the public Pictures folder is listed, sorted by path; the
        // library's grid shows the images the media store holds.
        File[] all = picturesDir().listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    files.add(file);
                    names.add(file.getName());
                }
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnImage(files.get(position).getAbsolutePath());
            }
        });
        setContentView(listView);
    }

    private void takePhoto() {
        File dir = picturesDir();
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (RuntimeException noCamera) {
            // No camera app, or the platform refuses to hand a file: Uri to another app.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && photoPath != null) {
            returnImage(photoPath);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void returnImage(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_ITEMS, items);
        setResult(RESULT_CODE_ITEMS, result);
        finish();
    }
}
