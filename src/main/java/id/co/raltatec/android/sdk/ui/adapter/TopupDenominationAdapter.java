/*
 * List adapter for top-up denominations. Each row shows the pack name, a description line and a
 * price text, with row view ids resolved by name once in the constructor. Each row's price comes
 * from the denomination's own formatting with the locale of the context's current configuration.
 * Views are recycled through a holder kept as the row's tag, and the backing list is the caller's,
 * held by reference.
 */
package id.co.raltatec.android.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.STopUpDenomination;

import java.text.DecimalFormat;
import java.util.List;

public class TopupDenominationAdapter extends BaseAdapter {
	private Context mContext;
	private List<STopUpDenomination> mListItem;
	
	private int layoutId;
	private int txtPackNameId;
	private int txtPackDescriptionId;
	private int txtPriceId;
	private DecimalFormat currencyFormat;
	
	public TopupDenominationAdapter(Context aCon, List<STopUpDenomination> aData){
		mContext = aCon;
		mListItem = aData;
		
        layoutId = ViewUtil.getLayoutId("item_topup_denomination");
        txtPackNameId = ViewUtil.getId("txtDenominationPackName");
        txtPackDescriptionId = ViewUtil.getId("txtDenominationPackDesc");
        txtPriceId = ViewUtil.getId("txtDenominationPrice");
        
        // Takes the number format for the locale of the context's current configuration, limited
        // to two fraction digits.
        currencyFormat = (DecimalFormat) DecimalFormat.getInstance(mContext.getResources().getConfiguration().locale);
        currencyFormat.setMaximumFractionDigits(2);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        STopUpDenomination item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (null == convertView) {
            convertView = inflater.inflate(layoutId, null);
            SViewHolder theViewHolder = new SViewHolder();
            theViewHolder.txtPackName = (TextView) convertView.findViewById(txtPackNameId);
            theViewHolder.txtPackDescription = (TextView) convertView.findViewById(txtPackDescriptionId);
            theViewHolder.txtPrice = (TextView) convertView.findViewById(txtPriceId);
            convertView.setTag(theViewHolder);
        }
        // A recycled row already has its holder, so the field lookups above run only once per
        // inflated view.
        SViewHolder holder = (SViewHolder) convertView.getTag();
        holder.txtPackName.setText(item.getItem());
        holder.txtPackDescription.setText(item.getItem());
        // The denomination formats its own price for the device's configured locale.
        holder.txtPrice.setText(item.toDenominationString(mContext.getResources().getConfiguration().locale));
        return convertView;
    }

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public STopUpDenomination getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}
	
	public void clear(){
		// Empties the caller's list; notifyDataSetChanged must follow for the list view to redraw.
		mListItem.clear();
	}
	
	private class SViewHolder{
        TextView txtPackName;
        TextView txtPackDescription;
        TextView txtPrice;
    }
}
