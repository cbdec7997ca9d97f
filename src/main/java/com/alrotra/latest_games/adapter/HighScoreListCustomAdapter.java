/*
 * Fills a ranked high-score list. Each row shows its 1-based position, the player name, the score
 * and the game time formatted by DataUtil. Row views are recycled, and a ViewHolder cached in each
 * view's tag avoids repeated view lookups.
 */
package com.alrotra.latest_games.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrotra.latest_games.R;
import com.alrotra.latest_games.model.HighScore;
import com.alrotra.latest_games.util.DataUtil;

import java.util.LinkedList;

public class HighScoreListCustomAdapter extends ArrayAdapter<HighScore>{
	private LinkedList<HighScore> data;
	private LayoutInflater mInflater;
	
	 Context context;
	    int resource;
	/**
	 * Keeps its own reference to the same list it passes to ArrayAdapter. getItem reads from that
	 * reference, so later changes to the list show up in the rows.
	 */
	public HighScoreListCustomAdapter(final Context context, final int resource, final LinkedList<HighScore> data) {
		super(context, resource, data);
		this.data = data;
	    this.context = context;
	    
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public HighScore getItem(final int position){
		return data.get(position);
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its four text views are cached only when there is no view to
		// reuse. A recycled row gets its holder back from the tag, and all four fields are
		// rewritten each time, so no old values remain.
		ViewHolder holder;
		
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.inbox_list_item, null);
		    holder = new ViewHolder();
			holder.itemNo = (TextView) convertView.findViewById(R.id.item_no);
			holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			holder.itemScore = (TextView) convertView.findViewById(R.id.item_score);
			holder.itemTime = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final HighScore hs = getItem(position);
		// Rank comes from the list position, not from the HighScore itself. Position 0 shows "1:
		// ", so the list must already be sorted in ranking order.
		holder.itemNo.setText((position+1)+": ");
		
		holder.itemName.setText(hs.getName());
		holder.itemScore.setText(String.valueOf(hs.getScore()));
		holder.itemTime.setText(DataUtil.getGameTimeInString(hs.getTime()));
		return convertView;
	}

	class ViewHolder {
		TextView itemNo; 
		TextView itemName;
		TextView itemScore;
		TextView itemTime;
	}
}
