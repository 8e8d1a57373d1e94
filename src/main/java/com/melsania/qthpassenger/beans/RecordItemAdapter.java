/*
 * Binds a list of RecordItem objects to adapter_record_list rows, caching each row's text views in
 * a ViewHolder kept as the row's tag. Each bind fills the vehicle, formatted date, addresses, fee
 * and payment state, and colours the state by payResult. Unpaid rows show a pay button whose tag
 * carries the row's RecordItem. The adapter itself listens for that button's clicks and forwards
 * them to the Callback's gotoPay, so the receiver can get the item from the view's tag.
 */
package com.melsania.qthpassenger.beans;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsania.qthpassenger.R;
import com.melsania.qthpassenger.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecordItemAdapter extends BaseAdapter implements View.OnClickListener{

    private Context mContext;
    private List<RecordItem> mRecordItems;
    private Callback mCallback;

    /**
     * A null list becomes empty; the callback is stored as given and is called from onClick.
     */
    public RecordItemAdapter(Context context, List<RecordItem> recordItems, Callback callback) {
        this.mContext = context;
        if (recordItems == null) {
            mRecordItems = new ArrayList<>();
        } else {
            mRecordItems = recordItems;
        }
        mCallback = callback;
    }

    public void setRecordItems(List<RecordItem> recordItems) {
        this.mRecordItems = recordItems;
    }

    @Override
    public int getCount() {
        return mRecordItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView;
        ViewHolder holder;
        // New rows are inflated once and their views looked up once, then the holder is stored as
        // the row's tag so recycled rows skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            myView = inflater.inflate(R.layout.adapter_record_list, null);
            holder = new ViewHolder();
            holder.tv_car_num = (TextView) myView.findViewById(R.id.tv_car_num);
            holder.tv_record_date = (TextView) myView.findViewById(R.id.tv_record_date);
            holder.tv_start_addr = (TextView) myView.findViewById(R.id.tv_start_addr);
            holder.tv_end_addr = (TextView) myView.findViewById(R.id.tv_end_addr);
            holder.tv_record_src = (TextView) myView.findViewById(R.id.tv_record_src);
            holder.tv_record_fei = (TextView) myView.findViewById(R.id.tv_record_fei);
            holder.tv_record_pay_state = (TextView) myView.findViewById(R.id.tv_record_pay_state);
            holder.tv_record_goto_pay = (TextView) myView.findViewById(R.id.tv_record_goto_pay);
            myView.setTag(holder);
        } else {
            myView = convertView;
            // A recycled row must have come from this adapter, since its tag is cast back to
            // ViewHolder.
            holder = (ViewHolder)myView.getTag();
        }

        RecordItem item = mRecordItems.get(position);
        holder.tv_car_num.setText(item.getVehicleNo());
        holder.tv_record_date.setText(Utils.parseDate2Str(item.getCreateDate()));
        holder.tv_start_addr.setText(item.getStartAddr());
        holder.tv_end_addr.setText(item.getEndAddr());
        holder.tv_record_fei.setText(item.getTradeFei() + "");
        // Utils.orderPayState turns the numeric payResult into the state text, while the branch
        // below chooses colour and button visibility.
        holder.tv_record_pay_state.setText(Utils.orderPayState(item.getPayResult()));

        // Both branches set colour and visibility because recycled rows otherwise keep the
        // previous item's look; INVISIBLE keeps the button's layout space, unlike GONE.
        if(item.getPayResult() == 1){
            holder.tv_record_pay_state.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.tv_record_goto_pay.setVisibility(View.INVISIBLE);
        }else{
            holder.tv_record_pay_state.setTextColor(mContext.getResources().getColor(R.color.red));
            holder.tv_record_goto_pay.setVisibility(View.VISIBLE);
        }

        // The tag is reset on every bind so a recycled button never carries the item of the row it
        // was showing before.
        holder.tv_record_goto_pay.setTag(item);
        holder.tv_record_goto_pay.setOnClickListener(this);

        return myView;
    }

    /**
     * Caches a row's text views so rebinding a recycled row needs no lookups.
     */
    static class ViewHolder{
        TextView tv_car_num;
        TextView tv_record_date;
        TextView tv_start_addr;
        TextView tv_end_addr;
        TextView tv_record_src;
        TextView tv_record_fei;
        TextView tv_record_pay_state;
        TextView tv_record_goto_pay;
    }

    @Override
    public void onClick(View v) {
        // Only the pay button's id is forwarded; clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.tv_record_goto_pay:
                mCallback.gotoPay(v);
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the owner of the list to react when a record's pay button is tapped.
     */
    public interface Callback{
        /**
         * 去付款
         */
        public void gotoPay(View v);
    }
}
