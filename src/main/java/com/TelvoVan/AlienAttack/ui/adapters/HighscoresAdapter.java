/*
 * Turns a list of Highscore records into list rows that show rank, player name and score in a
 * custom font from the app's assets. getView reuses recycled rows through a ViewHolder stored as
 * each row's tag, so findViewById and setTypeface run only when a row is first inflated. The rank
 * shown is the item's position plus one, so the order of the list passed in decides the ranking.
 */
package com.TelvoVan.AlienAttack.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelvoVan.AlienAttack.R;
import com.TelvoVan.AlienAttack.data.Highscore;

import java.util.List;

public class HighscoresAdapter extends ArrayAdapter<Highscore> {

	private static class ViewHolder {

		private TextView number, name, score;
	}

	private final LayoutInflater inflater;

	private Typeface typeface;

	public HighscoresAdapter(Context context, List<Highscore> objects) {
		super(context, R.layout.highscore_list_item, R.id.textPlayer, objects);
		inflater = LayoutInflater.from(context);
		// The font is loaded once for each adapter and shared by every row it builds.
		typeface = Typeface.createFromAsset(context.getAssets(), "21stblack.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View itemView;
		if(convertView == null) {
			itemView = inflater.inflate(R.layout.highscore_list_item, null);
			holder = new ViewHolder();
			holder.number = (TextView) itemView.findViewById(R.id.textNumber);
			holder.name = (TextView) itemView.findViewById(R.id.textPlayer);
			holder.score = (TextView) itemView.findViewById(R.id.textScore);
			holder.number.setTypeface(typeface);
			holder.name.setTypeface(typeface);
			holder.score.setTypeface(typeface);
			itemView.setTag(holder);
		} else {
			itemView = convertView;
			holder = (ViewHolder) itemView.getTag();
		}

		Highscore player = getItem(position);
		holder.number.setText(String.valueOf(position + 1));
		holder.name.setText(player.getName());
		holder.score.setText(String.valueOf(player.getScore()));

		return itemView;
	}
}
