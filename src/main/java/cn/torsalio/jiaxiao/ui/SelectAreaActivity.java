/*
 * Two-pane picker: the left list shows the cities passed under "cityList", the right list shows
 * the areas of the selected city, and tapping an area returns it with its city id. onCreate runs
 * initView, which reads the city list, before initData, which builds the adapters and shows the
 * first city's areas. Later city taps arrive through onCitySelected and swap the area data in
 * place.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torsalio.jiaxiao.ui.adapter.SelectAreaAdapter;
import cn.torsalio.jiaxiao.ui.adapter.SelectCityAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

import java.util.List;

import cn.torsalio.jx.tutor.dto.Area;
import jx.protocol.op.dto.tutor.City;

/**
 * 选择地区
 *
 */
public class SelectAreaActivity extends BaseActivity implements SelectCityAdapter.OnSelectCityListener {
    private ListView classListView;
    private ListView subjectListView;

    private SelectCityAdapter cityAdapter;
    private SelectAreaAdapter areaAdapter;

    private List<City> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoring_select_subject);
        initView();
        initData();
    }

    @Override
    protected String getTAG() {
        return SelectAreaActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        classListView = (ListView) findViewById(R.id.list_class);
        subjectListView = (ListView) findViewById(R.id.list_subject);
        actionbarTitle.setText(getResources().getString(R.string.select_area));
        // Must run before initData, which reads cities.
        cities = (List<City>) getIntent().getSerializableExtra("cityList");
    }

    @Override
    protected void initData() {
        cityAdapter = new SelectCityAdapter(this, cities);
        classListView.setAdapter(cityAdapter);
        cityAdapter.setOnSelectCityListener(this);
        // Shows the first city's areas at start, so the passed list must hold at least one city.
        showAreas(cities.get(0).getAreas(), cities.get(0).getId());
    }

    /**
     * The area adapter is built once and linked to the city adapter, later calls only swap its
     * data; the click listener is reinstalled each call so it captures the cityId whose areas are
     * currently shown.
     */
    private void showAreas(List<Area> areas, final long cityId) {
        if (areaAdapter == null) {
            areaAdapter = new SelectAreaAdapter(this, areas);
            areaAdapter.setSelectLevelAdapter(cityAdapter);
            subjectListView.setAdapter(areaAdapter);
        } else {
            areaAdapter.setData(areas);
        }
        subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = areaAdapter.getItem(position);
                if (area != null) {
                    // Reuses the launching intent as result data, so its original extras travel
                    // back alongside area and cityId.
                    Intent intent = getIntent();
                    intent.putExtra("area", area);
                    intent.putExtra("cityId", cityId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onCitySelected(SelectCityAdapter adapter, int position) {
        City city = adapter.getItem(position);
        if (city != null) {
            showAreas(city.getAreas(), city.getId());
        }
    }
}
