/*
 * Lets the user pick a start point or a destination from a list of map search results and returns
 * the chosen place to the caller. The launching intent must carry the boolean isSrc and a
 * parcelable BDLocation under bdlocation. onCreate reads both, and onResume and every keystroke
 * use them. For a start point, onResume reverse-geocodes the current coordinates; for a
 * destination it runs a city POI search whose keyword is the city name, and typing reruns that
 * search with the typed text. Both result callbacks rebuild the shared mPositionEntities list that
 * the adapter shows, and tapping a row sends that entity back with RESULT_OK.
 */
package com.melsania.qthpassenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsania.qthpassenger.beans.PositionEntity;
import com.melsania.qthpassenger.beans.RecomandAdapter;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddrActivity extends Activity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    /**
     * The adapter is built on this list. The search callbacks clear and refill it in place and
     * then notify the adapter, so the list and the rows stay in step.
     */
    List<PositionEntity> mPositionEntities;
    private ListView mRecommendList;
    private RecomandAdapter mRecomandAdapter;
    private EditText mDestinaionText;
    ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_addr);
        Intent intent = getIntent();
        // Both extras are required: isSrc picks the title and the kind of first search, and
        // location supplies the coordinates and city for every later search.
        isSrc = intent.getExtras().getBoolean("isSrc");
        location = (BDLocation) intent.getExtras().getParcelable("bdlocation");
        mPoiSearch = PoiSearch.newInstance();
        mGeoCoder = GeoCoder.newInstance();
        // Listeners are registered here, before onResume issues the first query, so every result
        // has a handler.
        mGeoCoder.setOnGetGeoCodeResultListener(this);
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mPositionEntities = new ArrayList<PositionEntity>();
        mRecommendList = (ListView) findViewById(R.id.recommend_list);
        mDestinaionText = (EditText) findViewById(R.id.destination_edittext);
        mDestinaionText.addTextChangedListener(this);
        mRecomandAdapter = new RecomandAdapter(getApplicationContext(), mPositionEntities);
        mRecommendList.setAdapter(mRecomandAdapter);
        mRecommendList.setOnItemClickListener(this);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        TextView txt_title = (TextView) findViewById(R.id.txt_title);

        if (isSrc) {
            txt_title.setText("选择起始位置");
        } else {
            txt_title.setText("选择目的地");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to this screen issues the first query again,
        // and its callback replaces whatever list the typed text had produced.
        if (isSrc) {
            // 反Geo搜索
            ReverseGeoCodeOption rgco = new ReverseGeoCodeOption();
            rgco.location(new LatLng(location.getLatitude(), location.getLongitude()));
            mGeoCoder.reverseGeoCode(rgco);

        } else {

            // Destination mode starts with the city name as the keyword, so the list first shows
            // places matching the current city before the user types anything.
            mPoiSearch.searchInCity((new PoiCitySearchOption()).city(location.getCity()).keyword(location.getCity()));

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each change in the field starts a new search in the located city with the full current text.
     * The results arrive in onGetPoiResult, which replaces the list.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String keyword = s.toString();

        // 在当前定位城市内搜索
        mPoiSearch.searchInCity((new PoiCitySearchOption()).city(location.getCity()).keyword(keyword));

    }

    /**
     * Set once in onCreate, then read by onResume, onTextChanged and the search callbacks.
     */
    BDLocation location;
    PoiSearch mPoiSearch;
    GeoCoder mGeoCoder;
    boolean isSrc;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The row position indexes mPositionEntities, the list the adapter was built with. The chosen
     * entity goes back under the key PositionEntity, and the activity closes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PositionEntity", mPositionEntities.get(position));
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both search clients were created in onCreate and are released here.
        mPoiSearch.destroy();
        mGeoCoder.destroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or any error code leaves the current list as it is and only shows a toast.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getApplication(), R.string.query_no_result, Toast.LENGTH_LONG).show();
        } else {
            // Old entries are cleared as soon as a response succeeds, so each search replaces the
            // previous rows rather than adding to them.
            mPositionEntities.clear();
            List<PoiInfo> pi = result.getAllPoi();
            if (pi != null) {
                for (PoiInfo p : pi) {
                    PositionEntity pe = new PositionEntity();
                    // The address puts the city before the name when a city is present, so city A
                    // with name B gives AB; otherwise it is the name alone.
                    if (p.city == null)
                        pe.setAddress(p.name);
                    else
                        pe.setAddress(p.city + p.name);

                    pe.setCity(p.city);
                    pe.setName(p.name);
                    // Coordinates are copied only when the POI carries a location, so an entry
                    // without one keeps the default values of PositionEntity.
                    if (p.location != null) {
                        pe.setLongitude(p.location.longitude);
                        pe.setLatitue(p.location.latitude);
                    }

                    mPositionEntities.add(pe);
                }
            }
            mRecomandAdapter.notifyDataSetChanged();
            return;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // No forward geocode is started in this activity, so this callback does nothing in either
        // branch.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {

        } else {
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getApplication(), R.string.query_no_result, Toast.LENGTH_LONG).show();
        } else {
            // A reverse geocode returns the POIs around the current coordinates. These become the
            // start-point candidates and are mapped to entities the same way as in onGetPoiResult.
            mPositionEntities.clear();
            List<PoiInfo> pi = result.getPoiList();
            if (pi != null) {
                for (PoiInfo p : pi) {
                    PositionEntity pe = new PositionEntity();
                    if (p.city == null)
                        pe.setAddress(p.name);
                    else
                        pe.setAddress(p.city + p.name);
                    pe.setCity(p.city);
                    pe.setName(p.name);
                    pe.setLongitude(p.location.longitude);
                    pe.setLatitue(p.location.latitude);

                    mPositionEntities.add(pe);
                }
            }
            mRecomandAdapter.notifyDataSetChanged();
            return;
        }
    }
}
