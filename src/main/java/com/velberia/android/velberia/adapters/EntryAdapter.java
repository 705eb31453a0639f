/*
 * Binds a mixed list of entries to one shared card layout, sending each item by its runtime type
 * to a configure method for events, launches or Starship tests, which show or hide parts of the
 * card. RecyclerView reuses holders, so each configure method sets the visibility, colours and
 * card stroke it needs instead of relying on layout defaults. Launch cards also build a nested
 * horizontal list of recoveries and, when the adapter was created with the otd flag, a years-ago
 * header. Tapping a launch card opens MissionActivity with the launch id, and the watch and info
 * buttons open the entry's video or info URL.
 */
package com.velberia.android.velberia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.activities.MissionActivity;
import com.velberia.android.velberia.data.Entry;
import com.velberia.android.velberia.data.Event;
import com.velberia.android.velberia.data.LandingZone;
import com.velberia.android.velberia.data.Launch;
import com.velberia.android.velberia.data.Recovery;
import com.velberia.android.velberia.data.StarshipTest;
import com.velberia.android.velberia.utils.GlideApp;
import com.velberia.android.velberia.utils.OpenURL;
import com.velberia.android.velberia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> {
    /**
     * Entries of any Entry subtype; a null list is treated as empty by getItemCount.
     */
    private final List<? extends Entry> entries;
    /**
     * Used for colour lookups, image loading and starting activities from taps.
     */
    private final Activity activity;
    /**
     * When true, launch cards show a header saying how many years ago the launch happened; event
     * and test cards always hide that header.
     */
    private final boolean otd;

    public EntryAdapter(List<? extends Entry> entries, Activity activity, boolean otd){
        this.entries = entries;
        this.activity = activity;
        this.otd = otd;
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_entry, parent, false);
        return new EntryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final EntryViewHolder holder, int position){
        Entry entry = entries.get(position);
        String vidUrl = entry.getVidUrl();
        if (entry.getName() != null){
            holder.name.setText(entry.getName());
        } else {
            holder.name.setText(R.string.unknown_event);
        }
        // The listener is replaced on every bind so that a recycled holder plays the current
        // entry's video, not the one it showed before.
        holder.watchButton.setOnClickListener(v -> watchButtonClick(entry));

        // An empty URL counts as missing, so the button appears only for a non-empty video link.
        if (vidUrl != null && !vidUrl.equals(""))
            holder.watchButton.setVisibility(View.VISIBLE);
        else
            holder.watchButton.setVisibility(View.GONE);

        // Event is tested first; an entry of none of the three types gets only its name and watch
        // button updated and keeps the rest from its last bind.
        if(entry instanceof Event)
            configureEvent((Event)entry, holder);
        else if (entry instanceof Launch)
            configureLaunch((Launch)entry, holder);
        else if (entry instanceof StarshipTest)
            configureStarshipTest((StarshipTest)entry, holder);
    }

    /**
     * Shows an event as a card with a large image and the info and watch buttons, hiding the
     * launch-only views; colours, stroke and paddings are reset because the recycled holder may
     * last have shown a launch or a finished test.
     */
    public void configureEvent(Event event, final EntryViewHolder holder){
        String infoText = event.getInfo(), infoUrl = event.getInfoUrl(), time = event.getDate(), location = event.getLocation();

        holder.recyclerView.setVisibility(View.GONE);
        holder.launchAgency.setVisibility(View.GONE);
        holder.launchImage.setVisibility(View.GONE);
        holder.header.setVisibility(View.GONE);
        holder.eventImage.setVisibility(View.VISIBLE);
        holder.buttonContainer.setVisibility(View.VISIBLE);
        holder.name.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.info.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.card.setCardBackgroundColor(Utils.getCardColor(activity));
        holder.card.setStrokeColor(ContextCompat.getColor(activity, android.R.color.white));
        // Zero width removes any status border left over from a finished launch or test.
        holder.card.setStrokeWidth(0);

        // Unlike the info URL below, an empty info text still leaves the view visible.
        if (infoText != null){
            holder.info.setText(infoText);
            holder.info.setVisibility(View.VISIBLE);
        } else {
            holder.info.setVisibility(View.GONE);
        }
        if (infoUrl != null && !infoUrl.equals(""))
            holder.infoButton.setVisibility(View.VISIBLE);
        else
            holder.infoButton.setVisibility(View.GONE);

        holder.infoButton.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent)); holder.watchButton.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));

        if (time == null)
            holder.date.setText(R.string.tbd);
        else
            holder.date.setText(time);

        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.blue));
        // Events and tests put no top padding on the date and 8 px on the location, the reverse of
        // configureLaunch, so each bind must set both values.
        holder.date.setPadding(holder.date.getPaddingLeft(), 0, holder.date.getPaddingRight(), holder.date.getPaddingBottom());
        holder.location.setPadding(holder.location.getPaddingLeft(), 8, holder.location.getPaddingRight(), holder.location.getPaddingBottom());

        if (location == null)
            holder.location.setText(R.string.unknown_location);
        else
            holder.location.setText(location);

        holder.location.setTextColor(activity.getResources().getColor(R.color.blue));

        // Glide loads the image asynchronously into the holder's view; a new load into the same
        // view replaces any earlier request for it.
        GlideApp.with(activity)
                .load(event.getImage())
                .into(holder.eventImage);

        // The static type Event picks the Event overload of infoButtonClick.
        holder.infoButton.setOnClickListener(v -> infoButtonClick(event));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Shows a Starship test with neither image nor recovery list, adding a status border for
     * finished tests and hiding the button row when there is no video or info URL.
     */
    public void configureStarshipTest(StarshipTest test, final EntryViewHolder holder){
        String info = test.getNotes(), infoUrl = test.getInfoUrl(), time = test.getDate(), location = test.getLocation(), vidUrl = test.getVidUrl();

        holder.recyclerView.setVisibility(View.GONE);
        holder.launchAgency.setVisibility(View.GONE);
        holder.launchImage.setVisibility(View.VISIBLE);
        holder.header.setVisibility(View.GONE);
        holder.eventImage.setVisibility(View.GONE);
        holder.launchImage.setVisibility(View.GONE);
        holder.buttonContainer.setVisibility(View.VISIBLE);
        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.name.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.info.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.location.setTextColor(ContextCompat.getColor(activity, R.color.blue));
        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.blue));
        holder.infoButton.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent)); holder.watchButton.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        holder.card.setCardBackgroundColor(Utils.getCardColor(activity));

        // Upcoming tests and finished tests without a status have no border. Finished tests with a
        // status get a 10px stroke in the status color.
        if (test.isUpcoming() || test.getStatus() == null) {
            holder.card.setStrokeColor(ContextCompat.getColor(activity, android.R.color.white));
            holder.card.setStrokeWidth(0);
        }
        else if (test.getStatus() != null) {
            holder.card.setStrokeColor(test.getStatus().getColor());
            holder.card.setStrokeWidth(10);
        }

        if (info != null){
            holder.info.setText(info);
            holder.info.setVisibility(View.VISIBLE);
        } else {
            holder.info.setVisibility(View.GONE);
        }
        if (infoUrl != null && !infoUrl.equals(""))
            holder.infoButton.setVisibility(View.VISIBLE);
        else
            holder.infoButton.setVisibility(View.GONE);

        // Hiding the whole row avoids an empty gap when both buttons are hidden; event cards
        // instead always keep the row visible.
        if ((vidUrl != null && !vidUrl.equals("")) || (infoUrl != null && !infoUrl.equals("")))
            holder.buttonContainer.setVisibility(View.VISIBLE);
        else
            holder.buttonContainer.setVisibility(View.GONE);

        if (time == null)
            holder.date.setText(R.string.tbd);
        else
            holder.date.setText(time);

        holder.date.setPadding(holder.date.getPaddingLeft(), 0, holder.date.getPaddingRight(), holder.date.getPaddingBottom());
        holder.location.setPadding(holder.location.getPaddingLeft(), 8, holder.location.getPaddingRight(), holder.location.getPaddingBottom());

        if (location == null)
            holder.location.setText(R.string.unknown_location);
        else
            holder.location.setText(location);


        // The static type StarshipTest picks the StarshipTest overload of infoButtonClick.
        holder.infoButton.setOnClickListener(v -> infoButtonClick(test));
    }


    /**
     * Shows a launch with rocket image, agency abbreviation, pad name and rocket name, hides the
     * button row and fills the nested recovery list; each missing piece falls back to a string
     * resource or bundled clipart.
     */
    public void configureLaunch(Launch launch, final EntryViewHolder holder){
        String launchName = launch.getName(), time = launch.getNet();
        holder.recyclerView.setVisibility(View.VISIBLE);
        holder.launchAgency.setVisibility(View.VISIBLE);
        holder.launchImage.setVisibility(View.VISIBLE);
        holder.eventImage.setVisibility(View.GONE);
        holder.buttonContainer.setVisibility(View.GONE);
        holder.card.setCardBackgroundColor(Utils.getCardColor(activity));

        // The stroke logic matches configureStarshipTest.
        if (launch.isUpcoming() || launch.getStatus() == null) {
            holder.card.setStrokeColor(ContextCompat.getColor(activity, android.R.color.white));
            holder.card.setStrokeWidth(0);
        }
        else if (launch.getStatus() != null) {
            holder.card.setStrokeColor(launch.getStatus().getColor());
            holder.card.setStrokeWidth(10);
        }

        if (launchName != null)
            holder.name.setText(launchName);
        else
            holder.name.setText(R.string.unknown_launch);

        // Without a rocket configuration the bundled rocket clipart is loaded instead of a remote
        // image.
        if (launch.getRocketConfig() != null)
            GlideApp.with(activity).load(launch.getRocketConfig().getImage()).into(holder.launchImage);
        else
            GlideApp.with(activity).load(R.drawable.rocket_clipart).into(holder.launchImage);

        if (time == null)
            holder.date.setText(R.string.tbd);
        else
            holder.date.setText(time);

        if (launch.getLSP() != null)
            holder.launchAgency.setText(launch.getLSP().getAbbrev());
        else
            holder.launchAgency.setText(activity.getString(R.string.unknown_agency));

        if (launch.getPad() != null)
            holder.location.setText(launch.getPad().getName());
        else
            holder.location.setText(R.string.unknown_location);

        if (launch.getRocketConfig() != null)
            holder.info.setText(launch.getRocketConfig().getName());
        else
            holder.info.setText(R.string.unknown_rocket);
        holder.info.setVisibility(View.VISIBLE);

        // Text colours are reset for each view because an event or test bind may have changed
        // them; the date colour is set again below and ends as blue.
        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.name.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.info.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.location.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.launchAgency.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.blue));
        // Launch cards put 8 px top padding on the date and none on the location.
        holder.date.setPadding(holder.date.getPaddingLeft(), 8, holder.date.getPaddingRight(), holder.date.getPaddingBottom());
        holder.location.setPadding(holder.location.getPaddingLeft(), 0, holder.location.getPaddingRight(), holder.location.getPaddingBottom());
        // Copying means the filtering below removes items only from this copy, not from the
        // launch's own recovery list.
        ArrayList<Recovery> updatedRecoveries = new ArrayList<>(launch.getRecoveries());

        // Only keep recoveries that have an actual landing zone
        for (int i = updatedRecoveries.size() - 1; i >= 0; i--) {
            // The loop runs backwards so removing index i does not shift items still to be
            // checked; with three recoveries where index 1 has no landing zone, index 1 is removed
            // and index 0 is then checked unchanged.
            LandingZone lz = updatedRecoveries.get(i).getLandingZone();

            // Abbreviations are compared ignoring case, so "expendable" and "PREEMPTED" are
            // dropped as well.
            if (lz == null || lz.getAbbrev().equalsIgnoreCase("Expendable") || lz.getAbbrev().equalsIgnoreCase("Preempted"))
                updatedRecoveries.remove(i);
        }

        String header;

        if (!otd) {
            holder.header.setVisibility(View.GONE);
        } else {
            Calendar c = Calendar.getInstance();
            // Only whole years are subtracted and the day is not compared; a difference of 1 gives
            // "1 year ago today" and a difference of 3 gives "3 years ago today".
            String yearsAgo = "" + (c.get(Calendar.YEAR) - launch.getYearInt());
            if (yearsAgo.equals("1")) {
                header = yearsAgo + " year ago today";
            } else {
                header = yearsAgo + " years ago today";
            }
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(header);
        }

        // A new RecoveryAdapter is built on each bind from the filtered list, whether the launch
        // is finished, and the launch itself.
        final RecoveryAdapter adapter = new RecoveryAdapter(updatedRecoveries, activity, !launch.isUpcoming(), launch);

        // Fixed size lets the nested list skip re-measuring itself when its adapter contents
        // change.
        holder.recyclerView.setHasFixedSize(true);

        // Refusing vertical scrolling keeps the nested list horizontal-only, leaving vertical
        // gestures to the outer list.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity.getBaseContext(), LinearLayoutManager.HORIZONTAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.recyclerView.setLayoutManager(horizontalLayoutManager);
        holder.recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the video link with any app that handles ACTION_VIEW for the parsed URI; a null URL
     * does nothing.
     */
    private void watchButtonClick(Entry entry){
        String url = entry.getVidUrl();
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * Both info overloads hand the URL to OpenURL and do nothing when it is null; the button is
     * already hidden when it is empty.
     */
    private void infoButtonClick(Event event){
        String url = event.getInfoUrl();
        if (url != null)
            OpenURL.open(url, activity);
    }

    private void infoButtonClick(StarshipTest test){
        String url = test.getInfoUrl();
        if (url != null) {
            OpenURL.open(url, activity);
        }
    }

    /**
     * Inner rather than static, so onClick can read the adapter's entries and activity; the card's
     * views are looked up once by id in the constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final TextView name, info, date, location, launchAgency, header;
        private final Button watchButton, infoButton;
        private final ImageView eventImage, launchImage;
        private final RecyclerView recyclerView;
        private final MaterialCardView card;
        LinearLayout buttonContainer;

        EntryViewHolder(View v) {
            super(v);

            header = v.findViewById(R.id.header);
            name = v.findViewById(R.id.name);
            info = v.findViewById(R.id.info);
            launchAgency = v.findViewById(R.id.launch_agency);
            date = v.findViewById(R.id.time);
            location = v.findViewById(R.id.location);
            watchButton = v.findViewById(R.id.watch_button);
            infoButton = v.findViewById(R.id.info_button);
            eventImage = v.findViewById(R.id.event_image);
            launchImage = v.findViewById(R.id.launch_image);
            recyclerView = v.findViewById(R.id.recyclerview_recovery);
            card = v.findViewById(R.id.entry_card);
            buttonContainer = v.findViewById(R.id.button_container);

            // The whole card is the click target; the watch and info buttons get their own
            // listeners during binding.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // The position is -1 when the holder no longer has one, so it is range-checked before
            // indexing; only Launch entries open a detail screen.
            if(getAdapterPosition() >= 0 && entries.size() > getAdapterPosition() &&
                    entries.get(getAdapterPosition()) != null && entries.get(getAdapterPosition()) instanceof Launch){
                Intent startMissionIntent = new Intent(activity.getBaseContext(), MissionActivity.class);
                // The launch id is passed under the key "LaunchID".
                startMissionIntent.putExtra("LaunchID", entries.get(getAdapterPosition()).getId());
                activity.startActivity(startMissionIntent);
            }
        }
    }
}
