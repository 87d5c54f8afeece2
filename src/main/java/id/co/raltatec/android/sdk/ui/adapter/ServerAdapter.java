/*
 * List adapter for game servers. Each row shows the server number, name and an on or off status
 * icon, with view ids and both icons resolved by name in the constructor. Servers under
 * maintenance get the off icon and are reported as disabled, so the list does not let them be
 * selected. Item ids are the servers' own ids rather than positions.
 */
package id.co.raltatec.android.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SGameServer;

import java.util.List;

public class ServerAdapter extends BaseAdapter {

	private Context mContext;
	private List<SGameServer> mListItem;
	
	private int imageStatusOnId;
	private int imageStatusOffId;
	private int layoutId;
	private int serverNoId;
	private int serverNameId;
	private int serverStatusId;
	
	public ServerAdapter(Context aCon, List<SGameServer> aData){
		mContext = aCon;
		mListItem = aData;
		
        layoutId = ViewUtil.getLayoutId("item_server");
        serverNoId = ViewUtil.getId("txtServerNumber");
        serverNameId = ViewUtil.getId("txtServer");
        serverStatusId = ViewUtil.getId("imgStatus");
        imageStatusOnId = ViewUtil.getDrawableId("ic_server_on");
		imageStatusOffId = ViewUtil.getDrawableId("ic_server_off");
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SGameServer item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (null == convertView) {
            convertView = inflater.inflate(layoutId, null);
            SViewHolder theViewHolder = new SViewHolder();
            theViewHolder.no = (TextView) convertView.findViewById(serverNoId);
            theViewHolder.name = (TextView) convertView.findViewById(serverNameId);
            theViewHolder.status = (ImageView) convertView.findViewById(serverStatusId);
            convertView.setTag(theViewHolder);
        }
        SViewHolder holder = (SViewHolder) convertView.getTag();
        // Joining with an empty string turns the number into text; passing an int straight to
        // setText would be read as a resource id.
        holder.no.setText(""+item.getNumber());
        // A null name is shown as empty text instead of being passed to setText.
        holder.name.setText(item.getName()==null?"":item.getName());
        
        // Available servers show the on icon and those under maintenance show the off icon, which
        // matches the isEnabled result below.
        if (!item.isUnderMaintenance()){
        	holder.status.setImageResource(imageStatusOnId);
        }
        else {
        	holder.status.setImageResource(imageStatusOffId);
        }
        
        return convertView;
    }

	@Override
	public boolean isEnabled(int position) {
		// Returning false makes the list treat maintenance rows as not clickable or selectable.
		return !mListItem.get(position).isUnderMaintenance();
	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public SGameServer getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the server's id, so a row keeps the same id even if the list order changes.
		return mListItem.get(position).getId();
	}
	
	private class SViewHolder{
        TextView no;
        TextView name;
        ImageView status;
    }
}
