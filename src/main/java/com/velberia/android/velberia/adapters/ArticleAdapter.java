/*
 * Shows a list of Article items as cards in a RecyclerView, each with a title, a date and source
 * line, and an image loaded through GlideApp. Tapping a card passes that article's URL and the
 * fragment's activity to OpenURL.open. The list and the fragment are fixed when the adapter is
 * built.
 */
package com.velberia.android.velberia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.Article;
import com.velberia.android.velberia.utils.GlideApp;
import com.velberia.android.velberia.utils.OpenURL;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
	/**
	 * Read again on every bind and click, so a change to this list appears only after the
	 * RecyclerView is notified.
	 */
	private final List<Article> articles;
	private final Fragment fragment;

	public ArticleAdapter(List<Article> articles, Fragment fragment) {
		this.articles = articles;
		this.fragment = fragment;
	}

	public class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final TextView title;
		private final TextView info;
		private final ImageView image;

		ArticleViewHolder(View itemView) {
			super(itemView);

			title = itemView.findViewById(R.id.article_title);
			info = itemView.findViewById(R.id.article_info);
			image = itemView.findViewById(R.id.image);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition is negative while the item is being removed or a layout is
			// pending, so such taps are ignored.
			if (getAdapterPosition() >= 0) {
				// The size check covers a list that shrank after layout: a tap at position 5 on a
				// list now holding 3 items shows the toast instead of throwing.
				if (articles.size() > getAdapterPosition() && articles.get(getAdapterPosition()) != null) {
					OpenURL.open(articles.get(getAdapterPosition()).getUrl(), fragment.getActivity());
				} else {
					Toast.makeText(fragment.getActivity(), "Article not found.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@NonNull
	@Override
	public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView adds the card to its parent itself.
		return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_cardview, parent, false));
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no card is bound or clicked.
		if (articles != null) {
			return articles.size();
		}

		return 0;
	}

	@Override
	public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
		final Article article = articles.get(position);
		final String title = article.getTitle();
		final String date = article.getDate();
		final String source = article.getSource();

		// Null fields are shown empty, so a recycled card keeps no other article's title or date.
		holder.title.setText(title);
		holder.info.setText(date);

		if (source != null) {
			// Gives "date | source", or the source alone when there is no date.
			holder.info.setText(date != null ? String.format("%s | %s", date, source) : source);
		}

		// requireActivity throws if the fragment has no activity. Loading into the holder's
		// ImageView replaces the image of whichever article this recycled card showed before.
		GlideApp.with(fragment.requireActivity())
				.load(article.getImage())
				.into(holder.image);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}
}
