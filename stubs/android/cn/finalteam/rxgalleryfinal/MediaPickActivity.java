// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): the picker screen, a list of the device's pictures or videos.
package cn.finalteam.rxgalleryfinal;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class MediaPickActivity extends Activity {
    private RxGalleryFinal request;
    private final List<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = RxGalleryFinal.current;
        if (request == null) {
            finish();
            return;
        }
        String kind = request.video ? "视频" : "图片";
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择" + kind);
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);
        // This stub lists file paths as plain text rows, whereas RxGalleryFinal's picker shows a
        // grid of thumbnails.
        list = new ListView(this);
        list.setChoiceMode(request.multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有找到" + kind);
        empty.setPadding(pad, pad, pad, pad);
        root.addView(empty);
        list.setEmptyView(empty);
        Button ok = new Button(this);
        ok.setText("确定");
        root.addView(ok);
        setContentView(root);

        adapter = new ArrayAdapter<>(this, request.multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, paths);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (request.multiple && request.maxSize > 0 && list.getCheckedItemCount() > request.maxSize) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多只能选择" + request.maxSize + (request.video ? "个" : "张"), Toast.LENGTH_SHORT).show();
            }
        });
        ok.setOnClickListener(v -> done());

        String permission = Build.VERSION.SDK_INT >= 33
                ? (request.video ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES)
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        load();
    }

    private void load() {
        paths.clear();
        Uri uri = request.video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                if (c.getString(0) != null) paths.add(c.getString(0));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取权限", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void done() {
        SparseBooleanArray checked = list.getCheckedItemPositions();
        List<MediaBean> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (checked != null && checked.get(i)) picked.add(new MediaBean(paths.get(i)));
        }
        if (picked.isEmpty()) {
            Toast.makeText(this, "请选择" + (request.video ? "视频" : "图片"), Toast.LENGTH_SHORT).show();
            return;
        }
        RxBusResultDisposable<Object> subscriber = (RxBusResultDisposable<Object>) request.subscriber;
        if (subscriber != null) {
            subscriber.onNext(request.multiple ? new ImageMultipleResultEvent(picked) : new ImageRadioResultEvent(picked.get(0)));
        }
        if (request.cropListener != null) {
            // This stub hands the crop listener an uncropped copy of the first picked file,
            // whereas RxGalleryFinal first runs its crop screen.
            File copy = new File(new File(getCacheDir(), "crop"), System.currentTimeMillis() + ".jpg");
            try {
                copy(new File(picked.get(0).getOriginalPath()), copy);
            } catch (IOException e) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            request.cropListener.cropAfter(copy);
            if (!request.cropListener.isActivityFinish()) return;
        }
        RxGalleryFinal.current = null;
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }
}
