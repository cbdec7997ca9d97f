/*
 * Shows Card objects by name in a spinner, using one row layout for the closed spinner and another
 * for its drop-down list. Both methods read the name from the same array given to the constructor.
 */
package com.alrotra.latest_games.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrotra.latest_games.R;
import com.alrotra.latest_games.model.Card;

public class MySimpleArrayAdapter extends ArrayAdapter<Card> {
  private final Context context;
  private final Card[] values;

  public MySimpleArrayAdapter(Context context, Card[] values) {
    super(context, R.layout.spinner_item, values);
    this.context = context;
    this.values = values;
  }

  /**
   * Inflates a new row on every call instead of reusing convertView, then sets its text to the
   * card's name from values.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.spinner_item, parent, false);
    TextView textView = (TextView) rowView.findViewById(R.id.text1);
    textView.setText(values[position].getCardName());
    return rowView;
  }
  
  /**
   * Works the same way as getView but uses the drop-down row layout, so the open list can look
   * different from the selected item.
   */
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.spinner_drop_down_item, parent, false);
    TextView textView = (TextView) rowView.findViewById(R.id.text1);
    textView.setText(values[position].getCardName());
    return rowView;
  }
}
