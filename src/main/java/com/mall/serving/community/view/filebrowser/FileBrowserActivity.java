/*
 * Lists the files of a folder, starting at external storage, in a ListView. Tapping a folder lists
 * its contents, and tapping a file returns RESULT_OK with its absolute path in "file_url" and
 * closes the activity. dir tracks the listed folder so that Back can climb to its parent until the
 * storage root is reached.
 */
package com.mall.serving.community.view.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.view.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file of the storage: folders open, a file is returned as the absolute path in "file_url".
 */
@ContentView(R.layout.community_file_browser_activity)
public class FileBrowserActivity extends BaseActivity {

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.lv_files)
	private ListView lv_files;
	private File dir;
	/**
	 * Kept in the same order as the adapter rows, so a tapped position indexes straight into it.
	 */
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields, so it must run before top_left and lv_files are touched
		// below.
		ViewUtils.inject(context);
		top_left.setVisibility(View.VISIBLE);
		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = files.get(position);
				if (f.isDirectory())
					show(f);
				else {
					// Only a file, never a folder, ends the activity with a result.
					setResult(RESULT_OK, new Intent().putExtra("file_url", f.getAbsolutePath()));
					finish();
				}
			}
		});
		show(Environment.getExternalStorageDirectory());
	}

	private void show(File folder) {
		// Remembered so onBackPressed knows where to climb from.
		dir = folder;
		top_center.setText(folder.getName());
		files.clear();
		// listFiles gives null for an unreadable path, and then the folder is shown empty instead
		// of failing.
		File[] list = folder.listFiles();
		if (list != null)
			files.addAll(Arrays.asList(list));
		List<String> names = new ArrayList<String>();
		for (File f : files)
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		lv_files.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onBackPressed() {
		// Back lists the parent folder until the storage root or a folder without a parent is
		// reached. After that it leaves the activity normally, with no result set.
		if (!dir.equals(Environment.getExternalStorageDirectory()) && dir.getParentFile() != null)
			show(dir.getParentFile());
		else
			super.onBackPressed();
	}
}
