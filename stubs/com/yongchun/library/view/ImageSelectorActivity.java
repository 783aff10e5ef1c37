// Stands in for com.yongchun.library.view.ImageSelectorActivity (yongchun image selector, not
// served): lists the image files of one folder and returns the tapped one under "outputList".
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The folder is the system property "image.selector.dir", or the public DCIM folder when unset.
 * Only single pick is done (the app asks for mode 2, max 1).
 */
public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final String DIR_PROPERTY = "image.selector.dir";

    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp"};

    private final List<File> files = new ArrayList<>();

    /** Starts the selector for result with request code 66. */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera,
                             boolean enablePreview, boolean enableCrop) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        String dir = System.getProperty(DIR_PROPERTY);
        File folder = dir != null && !dir.isEmpty()
                ? new File(dir)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] all = folder == null ? null : folder.listFiles();
        if (all != null) {
            Arrays.sort(all, (x, y) -> x.getName().compareTo(y.getName()));
            for (File f : all) {
                if (f.isFile() && isImage(f.getName())) {
                    files.add(f);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(files.get(position).getAbsolutePath());
                setResult(RESULT_OK, new Intent().putExtra(REQUEST_OUTPUT, picked));
                finish();
            }
        });
        setContentView(list);
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
