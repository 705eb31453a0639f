/*
 * Shows Video items as cards in a RecyclerView, loading each image through GlideApp and opening
 * the video's URL with an ACTION_VIEW intent when a card is tapped. The hosting fragment supplies
 * the activity used for image loading, for starting the intent and for toasts.
 */
package com.velberia.android.velberia.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.velberia.android.velberia.data.Video;
import com.velberia.android.velberia.utils.GlideApp;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final List<Video> videos;
    private final Fragment fragment;

    public VideoAdapter(List<Video> videos, Fragment fragment) {
        this.videos = videos;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the card itself; the parent only
        // supplies layout params.
        return new VideoViewHolder(inflater.inflate(R.layout.video_cardview, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder is never reached for it.
        if (videos != null) {
            return videos.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        Video video = videos.get(position);
        // A null title or date is shown empty rather than left from the recycled view.
        holder.title.setText(video.getTitle());
        holder.info.setText(video.getDate());
        // requireActivity throws if the fragment is detached when a row is bound.
        GlideApp.with(fragment.requireActivity())
                .load(video.getImage())
                .into(holder.image);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;
        private final TextView info;
        private final ImageView image;

        VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_title);
            info = itemView.findViewById(R.id.video_date);
            image = itemView.findViewById(R.id.image);
            // The holder handles its own clicks and reads its position when the card is tapped,
            // not when it is bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the item is being removed or a layout is
            // pending, so such taps are ignored without a message.
            if (getAdapterPosition() >= 0) {
                // The position is checked against the current list size and for a null entry,
                // since the list may have shrunk after binding.
                if (videos.size() > getAdapterPosition() &&
                        videos.get(getAdapterPosition()) != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(videos.get(getAdapterPosition()).getUrl()));
                    try {
                        fragment.requireActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(fragment.getContext(), "The YouTube app was not found on your device.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(fragment.getActivity(),
                            "Video not found.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
