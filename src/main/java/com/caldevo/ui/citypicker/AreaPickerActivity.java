/*
 * Lists the districts under the areaID it was started with, returns the chosen one with RESULT_OK
 * and closes. The returned area is the caller's area text with the district name appended: 杭州市
 * followed by 西湖区 gives 杭州市西湖区. The returned areaID is the district's own id.
 */
package com.caldevo.ui.citypicker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 选择区县：列出 areaID 下的区县，选中后返回区县的 areaID 和 area 加上区县名
 */
public class AreaPickerActivity extends TextHeaderActivity {

    private CityAdapter adapter;
    private String area;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_area_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_area_picker));
    }

    @Override
    public void initView() {
        // Kept so the full place text can be built when a district is picked.
        area = getIntent().getStringExtra("area");
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new CityAdapter(this, getIntent().getStringExtra("areaID"));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area district = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("areaID", district.areaId);
                intent.putExtra("area", area + district.area);
                // The result goes to whichever screen started this one for a result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
