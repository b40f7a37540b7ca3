/*
 * Shows a list of connection protocols, sometimes headed by one native ad card, and returns the
 * tapped protocol to the caller. onCreate reads the current protocol from the launching intent and
 * gives it to the adapter as the highlighted row. It also wires row taps to finishWithProtocol,
 * which writes the choice back into the same intent as the activity result. The adapter builds its
 * fixed item list once, in its constructor. An ad item holds a native ad taken from the shared ad
 * manager, and releaseAds hands it back when the activity is destroyed. A spacing decoration adds
 * a gap below every row except the last.
 */
package com.renvora.surfvpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.renvora.surfvpn.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

public class ProtocolActivity extends BaseActivity {
    /**
     * Kept so onDestroy can return any ad the list took; it stays null if onCreate stopped early
     * because the activity was already finishing.
     */
    private ProtocolAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no views are built and
        // adapter stays null, which onDestroy checks for.
        if(isFinishing())
            return;

        setContentView(R.layout.activity_proto);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionbar = getDelegate().getSupportActionBar();
        if(actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(R.string.protocol);
        }

        // Defaults to 0, the id of the first protocol row, when the caller passed no protocol
        // extra.
        int intentProtocol = 0;
        if (getIntent().hasExtra(AppController.EXTRA_PROTOCOL))
            intentProtocol = getIntent().getIntExtra(AppController.EXTRA_PROTOCOL, 0);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProtocolAdapter();
        // Decides which row is drawn as checked; it is set before setAdapter, so the first bind
        // already sees it.
        adapter.selectedType = intentProtocol;
        // A row tap ends the activity through finishWithProtocol, passing the tapped item's
        // protocol id.
        adapter.listener = this::finishWithProtocol;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ProtocolSpacingDecoration(this));
    }

    /**
     * Only ids 0 to 2 are written back with RESULT_OK; any other value finishes without setting a
     * result, so the caller gets the default canceled result.
     */
    private void finishWithProtocol(int protocol) {
        // Reuses the launching intent, so any extras the caller sent come back along with the
        // updated protocol.
        Intent data = getIntent();
        if ((protocol >= 0) && (protocol <= 2)) {
            data.putExtra(AppController.EXTRA_PROTOCOL, protocol);
            setResult(Activity.RESULT_OK, data);
        }

        finish();
    }

    @Override
    public void onDestroy() {
        // Returns any native ad held by the list to the ad manager before the activity is torn
        // down.
        if(adapter != null)
            adapter.releaseAds();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_protocol, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help item opens the controller's dialog with the protocol intro text; every other
        // item is passed to the superclass.
        if (id == R.id.action_help) {
            AppController.getInstance().showDialog(this,
                    getString(R.string.protocol),
                    getString(R.string.protocol_intro),
                    true,
                    true,
                    null);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //------------------------------------------------------------------------------
    // ListItems
    //------------------------------------------------------------------------------
    static final class ItemType {
        /**
         * View types are these constants minus one (ad 0, protocol 1), as produced by
         * getItemViewType and checked in onCreateViewHolder.
         */
        public static final int TYPE_AD = 1;
        public static final int TYPE_PROTOCOL = 2;
        private static final int[] TYPES = new int[] {TYPE_AD, TYPE_PROTOCOL};
    }

    interface ListItem {
        int getItemType();
    }

    /**
     * One selectable protocol row; the three levels are star counts, drawn only for ids 1 and 2,
     * and id 0 carries zeros.
     */
    static final class ProtocolItem implements ListItem {
        int protocolId;
        int titleRes;
        int descRes;
        int stabilityLevel;
        int unblockLevel;
        int speedLevel;

        ProtocolItem(int protocolId, int titleRes, int descRes, int stabilityLevel, int unblockLevel, int speedLevel) {
            this.protocolId = protocolId;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.stabilityLevel = stabilityLevel;
            this.unblockLevel = unblockLevel;
            this.speedLevel = speedLevel;
        }

        @Override
        public final int getItemType() { return ItemType.TYPE_PROTOCOL; }
    }

    static final class AdItem implements ListItem {
        /**
         * Set to null by releaseAds once the ad is handed back, which makes AdViewHolder collapse
         * the row on its next bind.
         */
        AdManager.NativeAd ad;

        AdItem(AdManager.NativeAd ad) {
            this.ad = ad;
        }

        @Override
        public final int getItemType() { return ItemType.TYPE_AD; }
    }

    //------------------------------------------------------------------------------
    // Adapter
    //------------------------------------------------------------------------------
    @SuppressWarnings("WeakerAccess")
    static final class ProtocolAdapter extends ListAdapter<ListItem, RecyclerView.ViewHolder> {
        interface OnItemClickListener {
            void onItemClick(int protocolId);
        }

        /**
         * areItemsTheSame uses object identity and areContentsTheSame compares only the item kind,
         * so two matched rows are never seen as changed in content.
         */
        static final DiffUtil.ItemCallback<ListItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<ListItem>() {
            @Override
            public boolean areItemsTheSame(ListItem oldItem, ListItem newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(ListItem oldItem, ListItem newItem) {
                return (oldItem.getItemType() - 1) == (newItem.getItemType() - 1);
            }
        };

        /**
         * Protocol id of the row to highlight; the activity sets it right after construction.
         */
        int selectedType;
        OnItemClickListener listener;

        @Override
        public final int getItemViewType(int position) {
            // Turns the 1-based type constants into 0-based view types: an ad item gives 0, a
            // protocol item gives 1.
            return (getItem(position).getItemType() - 1);
        }

        /**
         * Builds the whole list at once: at most one ad first, then the three protocol rows with
         * ids 0, 1 and 2. No list was submitted before, so submitList applies this one at once,
         * and getItemCount and getItem work right after construction.
         */
        ProtocolAdapter() {
            super(DIFF_CALLBACK);
            selectedType = 0;

            List<ListItem> itemList = new ArrayList<>();

            //ad
            if(AppController.getInstance().isAdEnabled(AdManager.AdType.NATIVE) && (AdManager.getInstance().getAdCount() > 0)) {
                itemList.add(new AdItem(AdManager.getInstance().getNextAd()));
            }

            //proto
            itemList.add(new ProtocolItem(0, R.string.protocolAuto, R.string.protocolAuto_desc, 0, 0, 0));
            // The levels are stability, unblock and speed, in that order; for example 4, 3, 5
            // fills four, three and five stars when each row has at least that many star views.
            itemList.add(new ProtocolItem(1, R.string.protocolA, R.string.protocolA_desc, 4, 3, 5));
            itemList.add(new ProtocolItem(2, R.string.protocolB, R.string.protocolB_desc, 5, 5, 3));

            submitList(itemList);
        }

        /**
         * Walks the current list. For each ad row it gives the ad back to the ad manager and
         * clears the reference, so a later bind hides the row.
         */
        final void releaseAds() {
            for(int i = 0; i < getItemCount(); ++i) {
                ListItem item = getItem(i);
                if(item.getItemType() == ItemType.TYPE_AD) {
                    AdItem adItem = (AdItem)item;
                    AdManager.NativeAd ad = adItem.ad;
                    AdManager.getInstance().releaseAd(ad);
                    adItem.ad = null;
                }
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType is the 0-based value from getItemViewType, hence the minus one; any other
            // value is treated as a protocol row.
            if(viewType == (ItemType.TYPE_AD - 1)) { //ad item
                View adView = inflater.inflate(R.layout.view_location_ad_item, parent, false);
                return new ProtocolAdapter.AdViewHolder(adView);
            }
            else {
                View itemView = inflater.inflate(R.layout.view_proto_item, parent, false);
                final ProtocolViewHolder holder = new ProtocolViewHolder(itemView);
                // The handler reads the holder's adapter position at tap time, so a recycled
                // holder reports the row it shows now, not the one it was created for.
                itemView.setOnClickListener(v -> onItemClick(holder, v));
                return holder;
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder ivh = (ItemViewHolder)holder;
            // Guards against a position past the end of the current list; such a holder is left as
            // it was.
            if (position < getItemCount())
                ivh.bind(this, getItem(position));
        }

        private void onItemClick(ProtocolViewHolder holder, View v) {
            if (listener != null) {
                // NO_POSITION means the row has no current adapter position, for example while it
                // is being removed; the tap is then dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ProtocolItem item = (ProtocolItem) getItem(position);
                    // Same 0 to 2 range that finishWithProtocol accepts, so out-of-range ids never
                    // reach the listener.
                    if((item.protocolId >= 0) && (item.protocolId <= 2))
                        listener.onItemClick(item.protocolId);
                }
            }
        }

        //------------------------------------------------------------------------------
        //                          ViewHolder
        //------------------------------------------------------------------------------
        public static class ItemViewHolder extends RecyclerView.ViewHolder {
            public ItemViewHolder(View v){
                super(v);
            }
            /**
             * The base bind does nothing; each subclass casts the item to its own kind, so a
             * holder's view type must match its item.
             */
            void bind(ProtocolAdapter adapter, ListItem item) {
            }
        }

        public static final class AdViewHolder extends ItemViewHolder {
            AdViewHolder(View v){
                super(v);
            }

            @Override
            final void bind(ProtocolAdapter adapter, ListItem item) {
                AdItem adItem = (AdItem)item;
                AdManager.NativeAd ad = adItem.ad;

                // A missing ad, for example after releaseAds, collapses the row to zero size
                // instead of leaving an empty card.
                if(ad != null) {
                    ad.renderTo(itemView);
                    itemView.setVisibility(View.VISIBLE);
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                }
                else {
                    itemView.setVisibility(View.GONE);
                    itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
            }
        }

        public final static class ProtocolViewHolder extends ItemViewHolder {
            TextView titleText, descText;
            ImageView checkedIcon;
            LinearLayout stabilityLayout;
            LinearLayout unblockLayout;
            LinearLayout speedLayout;
            ImageView[] stabilityImages;
            ImageView[] unblockImages;
            ImageView[] speedImages;

            /**
             * Collects a star row's child views by index; an empty row returns null, which
             * setStars treats as nothing to draw.
             */
            private static ImageView[] getImageViews(LinearLayout parent){
                int count = parent.getChildCount();
                if(count > 0) {
                    ImageView[] desImages = new ImageView[count];
                    for(int i = 0; i < count; ++i) {
                        View v = parent.getChildAt(i);
                        if(v instanceof ImageView)
                            desImages[i] = (ImageView)v;
                    }

                    return desImages;
                }

                return null;
            }

            /**
             * Fills the first starCount views and empties the rest, with the count clipped to the
             * array length; for example, 3 stars on 5 views gives full, full, full, empty, empty.
             */
            private static void setStars(ImageView[] starViews, int starCount) {
                if(starViews != null) {
                    starCount = Math.min(starCount, starViews.length);
                    for(int i = 0; i < starCount; ++i)
                        starViews[i].setImageResource(R.drawable.star_full);

                    for(int i = starCount; i < starViews.length; ++i)
                        starViews[i].setImageResource(R.drawable.star_empty);
                }
            }

            ProtocolViewHolder(View v){
                super(v);
                titleText = (TextView)v.findViewById(R.id.textViewProtoTitle);
                descText = (TextView)v.findViewById(R.id.textViewProtoDesc);
                checkedIcon = (ImageView)v.findViewById(R.id.imageViewChecked);
                // Hidden at first; bind shows it only on the selected row.
                checkedIcon.setVisibility(View.GONE);
                stabilityLayout = (LinearLayout)v.findViewById(R.id.viewStability);
                unblockLayout = (LinearLayout)v.findViewById(R.id.viewUnblock);
                speedLayout = (LinearLayout)v.findViewById(R.id.viewSpeed);
                stabilityImages = getImageViews((LinearLayout)v.findViewById(R.id.viewStabilityImages));
                unblockImages = getImageViews((LinearLayout)v.findViewById(R.id.viewUnblockImages));
                speedImages = getImageViews((LinearLayout)v.findViewById(R.id.viewSpeedImages));
            }

            @Override
            final void bind(ProtocolAdapter adapter, ListItem item) {
                ProtocolItem protocolItem = (ProtocolItem)item;
                titleText.setText(protocolItem.titleRes);
                descText.setText(protocolItem.descRes);
                // The selected protocol gets the check icon and the primary card colour, and every
                // other row is reset to white; the reset is needed because holders are recycled.
                // The item layout's root must be a CardView for this cast.
                if (protocolItem.protocolId == adapter.selectedType) {
                    checkedIcon.setVisibility(View.VISIBLE);
                    ((CardView)itemView).setCardBackgroundColor(itemView.getResources().getColor(R.color.color_primary_700));
                } else {
                    checkedIcon.setVisibility(View.GONE);
                    ((CardView)itemView).setCardBackgroundColor(itemView.getResources().getColor(R.color.color_white));
                }

                // Only ids 1 and 2 show the rating rows; id 0 hides them, so its zero levels are
                // never drawn.
                if((protocolItem.protocolId == 1) || (protocolItem.protocolId == 2)) {
                    stabilityLayout.setVisibility(View.VISIBLE);
                    unblockLayout.setVisibility(View.VISIBLE);
                    speedLayout.setVisibility(View.VISIBLE);
                    setStars(stabilityImages, protocolItem.stabilityLevel);
                    setStars(unblockImages, protocolItem.unblockLevel);
                    setStars(speedImages, protocolItem.speedLevel);
                } else {
                    stabilityLayout.setVisibility(View.GONE);
                    unblockLayout.setVisibility(View.GONE);
                    speedLayout.setVisibility(View.GONE);
                }

                // Clickable only for ids 0 to 2, the same range that onItemClick and
                // finishWithProtocol accept.
                if((protocolItem.protocolId >= 0) && (protocolItem.protocolId <= 2))
                    itemView.setClickable(true);
                else
                    itemView.setClickable(false);
            }
        }
    }

    //spacing decoration
    static final class ProtocolSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Gap in pixels: 8dp scaled by the display density and truncated; for example, a density
         * of 2.0 gives 16px.
         */
        private int spacing;

        ProtocolSpacingDecoration(Context context) {
            spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view with no adapter position, such as one being animated out, gets no offset.
            final int position = parent.getChildAdapterPosition(view);
            if(position == RecyclerView.NO_POSITION)
                return;

            RecyclerView.Adapter adapter = parent.getAdapter();
            // Every row except the last gets a bottom gap, so the spacing appears only between
            // rows.
            if((adapter != null) && (position != (adapter.getItemCount() - 1))) {
                outRect.bottom = spacing;
            }
        }
    }
}
