/*
 * List adapter for saved accounts. Each row shows the username, game name and a formatted
 * timestamp, and has a remove button. Row resource ids are resolved by name once in the
 * constructor. A per-row holder caches the child views and is the click listener for both the row
 * and its remove button, so clicks go to the registered listener as either a delete or a login for
 * the account bound to that row. The listener must be set before any row is clicked.
 */
package id.co.raltatec.android.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import id.co.raltatec.android.sdk.common.ViewUtil;
import id.co.raltatec.android.sdk.core.model.SAccount;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.analytics.Logger;

public class AccountListAdapter extends BaseAdapter {
	private static final String KTag = "SViewHolder";
	private Context mContext;
	private List<SAccount> mListItem;
	
	private int layoutId;
	private int txtAccountUsernameId;
	private int txtAccountGameNameId;
	private int txtTimestampId;
	private int btnRemoveAccountId;
	private AccountListAdapterListener mListener;
	
	public AccountListAdapter(Context aCon, List<SAccount> aData){
		mContext = aCon;
		// The caller's list is kept by reference, so clear() and any outside changes act on the
		// same list.
		mListItem = aData;
		
        layoutId = ViewUtil.getLayoutId("item_account");
        txtAccountUsernameId = ViewUtil.getId("txtAccountUsername");
        txtAccountGameNameId = ViewUtil.getId("txtAccountGameName");
        txtTimestampId = ViewUtil.getId("txtTimestamp");
        btnRemoveAccountId = ViewUtil.getId("btnRemoveAccount");
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SAccount item = getItem(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (null == convertView) {
            convertView = inflater.inflate(layoutId, null);
            SViewHolder theViewHolder = new SViewHolder();
            theViewHolder.txtAccountUsername = (TextView) convertView.findViewById(txtAccountUsernameId);
            theViewHolder.txtAccountGameName = (TextView) convertView.findViewById(txtAccountGameNameId);
            theViewHolder.txtTimestamp = (TextView) convertView.findViewById(txtTimestampId);
            theViewHolder.btnRemoveAccount = (FrameLayout) convertView.findViewById(btnRemoveAccountId);
            // The remove button's listener is wired once, at inflation; recycled rows keep it.
            theViewHolder.btnRemoveAccount.setOnClickListener(theViewHolder);
            
            convertView.setTag(theViewHolder);
        }
        
        SViewHolder holder = (SViewHolder) convertView.getTag();
        // Rebinding the account on each call makes clicks on a recycled row act on the item now
        // shown, not the one first inflated there.
        holder.acc = item;
        holder.txtAccountUsername.setText(item.getUsername());
        holder.txtAccountGameName.setText(item.getGameName());
        
        // The timestamp is taken as epoch milliseconds and shown as abbreviated month, day and
        // 24-hour time in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, HH:mm");
        holder.txtTimestamp.setText(sdf.format(new Date(item.getTimestamp())));
        
        // The same holder handles whole-row clicks; onClick tells the two apart by view identity.
        convertView.setOnClickListener(holder);
        
        return convertView;
    }

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public SAccount getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items are removed.
		return position;
	}
	
	public void clear(){
		// Only empties the list; the caller must call notifyDataSetChanged for the view to update.
		mListItem.clear();
	}
	
	private class SViewHolder implements View.OnClickListener{
        TextView txtAccountUsername;
        TextView txtAccountGameName;
        TextView txtTimestamp;
        FrameLayout btnRemoveAccount;
        SAccount acc;

		@Override
		public void onClick(final View v) {
			Logger.debug(KTag, "username: "+acc.getUsername());
			// A remove-button click deletes; any other view, the row itself, logs in.
			if (v == btnRemoveAccount) {
				Logger.debug(KTag, acc.getUsername()+" is going to be removed!");
				// The adapter is passed along so the listener can change its list and refresh it.
				mListener.doDeleteAccount(AccountListAdapter.this, acc);
			}
			else {
				Logger.debug(KTag, "going to log in with username "+acc.getUsername()+"!");
				mListener.doLoginAccount(acc);
			}
		}
    }

	public void setAccountListAdapterListener(AccountListAdapterListener aListener) {
		mListener = aListener;
	}

	public interface AccountListAdapterListener{
		public abstract void doDeleteAccount(AccountListAdapter aAdapter, SAccount aSAccount);
		public abstract void doLoginAccount(SAccount aSAccount);
	}
}
