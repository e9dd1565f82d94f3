/*
 * Fills the MyListView in big_image_layout with twenty copies of the same text, using the
 * platform's simple_list_item_1 row layout.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.zennetra.youwo.R;
import com.zennetra.youwo.views.MyListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.big_image_layout)
public class MyTestActivity extends TAActivity {

    @ViewInject(R.id.list)
    private MyListView myListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> temps=new ArrayList<String>();
        for(int i=0;i<20;i++)
        {
            temps.add("sdfasfj");
        }
        // ArrayAdapter puts each string into the single text view of the built-in row, giving
        // twenty identical rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,temps);
        myListView.setAdapter(adapter);
    }
}
