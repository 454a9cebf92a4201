/*
 * First step of the picker chain: tapping a province opens CityPickerActivity with that province's
 * areaID and name, then waits for its result. When that screen returns RESULT_OK, its Intent is
 * handed back unchanged as this screen's own result and this screen closes. A cancel leaves the
 * province list showing.
 */
package com.caldevo.ui.citypicker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;

/**
 * 选择省份：选中后进入 CityPickerActivity，把它返回的 area 和 areaID 交回调用者
 */
public class ProvincePickerActivity extends TextHeaderActivity {

    private ProvinceAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_area_list);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_province_picker));
    }

    @Override
    public void initView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ProvinceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area province = adapter.getItem(position);
                Intent intent = new Intent(ProvincePickerActivity.this, CityPickerActivity.class);
                intent.putExtra("areaID", province.areaId);
                intent.putExtra("area", province.area);
                // Request code 100 is what onActivityResult checks to know the reply came from the
                // city screen.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // The area and areaID chosen further down the chain pass through as they are.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
