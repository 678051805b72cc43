// Stand-in for dmcBig MediaPicker's com.dmcbig.mediapicker.PickerActivity (not served): a small
// working picker. It lists the device's images (select_mode 100), images and videos (101) or videos
// (102) from MediaStore, lets the user tick up to max_select_count items no larger than
// max_select_size bytes, and returns them with result code 19901026 as the ArrayList<Media> extra
// "select_result".
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

public class PickerActivity extends Activity {
    static final int PICKER_IMAGE = 100;
    static final int PICKER_IMAGE_VIDEO = 101;
    static final int PICKER_VIDEO = 102;
    static final int RESULT_CODE = 19901026;

    private final ArrayList<Media> medias = new ArrayList<Media>();
    private ListView listView;
    private int maxCount;
    private long maxSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("select_mode", PICKER_IMAGE_VIDEO);
        maxCount = getIntent().getIntExtra("max_select_count", 40);
        maxSize = getIntent().getLongExtra("max_select_size", Long.MAX_VALUE);

        if (mode != PICKER_VIDEO) {
            load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }
        if (mode != PICKER_IMAGE) {
            load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }

        ArrayList<String> names = new ArrayList<String>();
        for (Media media : medias) {
            names.add(media.name);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!listView.isItemChecked(position)) {
                    return;
                }
                if (medias.get(position).size > maxSize || listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PickerActivity.this, "超出可选的大小或数量", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Media> selected = new ArrayList<Media>();
                for (int i = 0; i < medias.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        selected.add(medias.get(i));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("select_result", selected);
                setResult(RESULT_CODE, data);
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void load(Uri uri, int mediaType) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                medias.add(new Media(cursor.getString(0), cursor.getString(1), mediaType, cursor.getLong(2)));
            }
        } catch (Exception ex) {
            // no permission or no media store: an empty list
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
