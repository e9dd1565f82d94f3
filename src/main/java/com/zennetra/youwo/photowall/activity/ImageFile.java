/*
 * On creation, binds a FolderAdapter, built with this activity as context, to the grid view
 * injected from the plugin_camera_image_file layout. The adapter alone decides what the grid
 * shows, and the activity holds no other state or behaviour.
 */
package com.zennetra.youwo.photowall.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.photowall.adapter.FolderAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;

@ContentView(R.layout.plugin_camera_image_file)
public class ImageFile extends TAActivity {
	@ViewInject(R.id.fileGridView)
	private GridView gridView;
	private FolderAdapter folderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);
	}
}
