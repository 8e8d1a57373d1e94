/*
 * Feeds a list of PositionEntity objects to an AdapterView, inflating one adapter_view_recommond
 * row per entry and filling its name and address text views.
 */
package com.melsania.qthpassenger.beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsania.qthpassenger.R;

import java.util.ArrayList;
import java.util.List;

public class RecomandAdapter extends BaseAdapter {

    private Context mContext;
    private List<PositionEntity> mPositionEntities;

    public RecomandAdapter(Context context, List<PositionEntity> positionEntities){
        this.mContext = context;
        // A null list is replaced by an empty one so getCount returns 0 instead of throwing.
        if(positionEntities == null){
            mPositionEntities = new ArrayList<>();
        }else{
            mPositionEntities = positionEntities;
        }
    }

    /**
     * Unlike the constructor, this stores the list as given with no null substitution.
     */
    public void setPositionEntities(List<PositionEntity> positionEntities){
        this.mPositionEntities = positionEntities;
    }

    @Override
    public int getCount() {
        return mPositionEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mPositionEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView;
        // Inflates only when the AdapterView offers no recycled row; otherwise the old view is
        // rebound.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.adapter_view_recommond, null);
        }else{
            myView = convertView;
        }

        // Views are looked up on every bind because no holder is cached on the row.
        TextView tv_poi_name = (TextView)myView.findViewById(R.id.tv_poi_name);
        TextView tv_poi_addr = (TextView)myView.findViewById(R.id.tv_poi_addr);
        tv_poi_addr.setText(mPositionEntities.get(position).getAddress());
        tv_poi_name.setText(mPositionEntities.get(position).getName());

        return myView;
    }
}
