/*
 * Supplies card images to a grid from cardIdsArray. Each created or reused ImageView is recorded
 * in imageViews at its position. When imageStates is null, every card is drawn face-down at its
 * natural size. Otherwise cards get a fixed 58×77 dp size, and those with a true state show their
 * face on the selected background. Callers must set cardIdsArray, and an imageViews array at least
 * as long, before the adapter is used.
 */
package com.alrotra.latest_games.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alrotra.latest_games.R;
import com.alrotra.latest_games.model.Card;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    public Card[] cardIdsArray;
	public ImageView[] imageViews;
	public boolean[] imageStates;
    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return cardIdsArray.length;
    }

    public Card getItem(int position) {
        return cardIdsArray[position];
    }

    /**
     * The card's drawable resource id doubles as the row id, so two cards with the same image
     * share an id.
     */
    public long getItemId(int position) {
        return cardIdsArray[position].getResourceId();
    }

    //create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // Size and padding are set only when a new view is made. A recycled view keeps whatever
        // layout it got when first created, and only its background and image are reset below. For
        // example, on a screen with density 2.0, 58 dp and 77 dp become 116 and 154 pixels, and
        // the 5 dp padding becomes 10 pixels.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
        	imageViews[position] = new ImageView(mContext);
        	if(imageStates != null) {
        		
        		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, mContext.getResources().getDisplayMetrics());
        		int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, mContext.getResources().getDisplayMetrics());
        		imageViews[position].setLayoutParams(new AbsListView.LayoutParams(pixel, pixelHeight));
                imageViews[position].setScaleType(ImageView.ScaleType.FIT_XY);
            } 
            else
            {
                imageViews[position].setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
        	
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
            imageViews[position].setPadding(pixels, pixels, pixels, pixels);
        } 
        else 
        {
        	imageViews[position] = (ImageView)convertView;
        }

        // A null imageStates means every card is hidden. With a state array, position i shows
        // cardIdsArray[i]'s face only when imageStates[i] is true.
        if(imageStates == null)
        {
        	imageViews[position].setBackgroundResource(R.drawable.card_bg);
        	imageViews[position].setImageResource(R.drawable.card_cover);
        }
       else if (imageStates[position]) {
        	imageViews[position].setBackgroundResource(R.drawable.card_select);
        	imageViews[position].setImageResource(cardIdsArray[position].getResourceId());
        } else {
        	imageViews[position].setBackgroundResource(R.drawable.card_bg);
        	imageViews[position].setImageResource(R.drawable.card_cover);
        }
        
        return imageViews[position];
    }

	public Card[] getCardIdsArray() {
		return cardIdsArray;
	}

	public void setCardIdsArray(Card[] cardIdsArray) {
		this.cardIdsArray = cardIdsArray;
	}

	public ImageView[] getImageViews() {
		return imageViews;
	}

	public void setImageViews(ImageView[] imageViews) {
		this.imageViews = imageViews;
	}

	public boolean[] getImageStates() {
		return imageStates;
	}

	public void setImageStates(boolean[] imageStates) {
		this.imageStates = imageStates;
	}
	/**
	 * Copies the array into a list and back to get a new array one element longer with the card at
	 * the end. Only cardIdsArray grows; imageViews and imageStates keep their current length.
	 */
	public void addCardToArray(Card card)
	{
	    ArrayList<Card> cardArrayList = new ArrayList<>(Arrays.asList(cardIdsArray));
	    cardArrayList.add(card);
	    cardIdsArray = cardArrayList.toArray(new Card[cardArrayList.size()]);
	}
}
