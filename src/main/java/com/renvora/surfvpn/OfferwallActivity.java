/*
 * Shows a scrollable list of reward offers, each drawn as a row with an icon, title, reward amount
 * and a status button. onCreate builds two OfferItem entries from AppConfig values and submits
 * them to a ListAdapter. An item's state is not stored but read from AppConfig every time getState
 * is called, so the diff callback and each row binding see the current configuration. Refreshing a
 * row means asking the adapter to rebind it, which re-reads that state.
 */
package com.renvora.surfvpn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfferwallActivity extends BaseActivity {

    /**
     * Kinds of offer; the ordinal also serves as the adapter's view type. SURVEY has no branch in
     * getState, so it reports UNKNOWN.
     */
    private enum OfferType {
        UNKNOWN,
        WATCH_AD,
        SURVEY,
        RATE_US
    }
    /**
     * Status shown on a row's button; READY, LOADING and DONE each get their own color and label
     * in bind.
     */
    private enum OfferState {
        UNKNOWN,
        READY,
        LOADING,
        DONE
    }

    /**
     * Offer description whose fields are set once in the constructor; its state is computed on
     * demand rather than kept in a field.
     */
    private static class OfferItem {
        private OfferType type;
        private int iconResId;
        private int titleResId;
        private int rewardAmount;

        OfferItem(OfferType type, int iconResId, int titleResId, int rewardAmount) {
            this.type = type;
            this.iconResId = iconResId;
            this.titleResId = titleResId;
            this.rewardAmount = rewardAmount;
        }

        OfferType getType() { return this.type; }
        int getIconResId() { return this.iconResId; }
        int getTitleResId() { return this.titleResId; }
        int getRewardAmount() { return this.rewardAmount; }
        /**
         * Maps the offer type to a status from AppConfig flags: a watch-ad offer is READY once an
         * ad is ready and LOADING otherwise, and a rate-us offer is DONE after rating and READY
         * before; any other type yields UNKNOWN.
         */
        OfferState getState() {
            switch(type) {
                case WATCH_AD:
                    return AppConfig.getInstance().isWatchAdReady()?OfferState.READY : OfferState.LOADING;
                case RATE_US:
                    return AppConfig.getInstance().isRateUsDone()?OfferState.DONE : OfferState.READY;
            }
            return OfferState.UNKNOWN;
        }
    }

    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter in onCreate; it holds the offers in display order,
     * watch-ad first, then rate-us.
     */
    private List<OfferItem> items = new ArrayList<OfferItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_offerwall);
        androidx.appcompat.app.ActionBar appBar = getSupportActionBar();
        if(appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        OfferwallAdapter adapter = new OfferwallAdapter();
        // The listener passes the row index along so handleItemClick can ask this adapter to
        // rebind just that row.
        adapter.setClickListener((itemIndex, item) -> handleItemClick(adapter, itemIndex, item));
        recyclerView.setAdapter(adapter);

        // The watch-ad reward is narrowed to int by the cast so it fits OfferItem's reward field.
        items.add(new OfferItem(OfferType.WATCH_AD, R.drawable.ic_watch_ad, R.string.offer_wall_watch_video, (int) AppConfig.getInstance().getWatchAdReward()));
        items.add(new OfferItem(OfferType.RATE_US, R.drawable.star, R.string.rate_us, AppConfig.getInstance().getRateUsReward()));
        adapter.submitList(items);
    }

    // Every offer type currently just refreshes its row.
    private static void handleItemClick(OfferwallAdapter adapter, int itemIndex, OfferItem item) {
        // notifyItemChanged makes RecyclerView call onBindViewHolder for that position again,
        // which re-reads getState and updates the button.
        switch(item.getType()) {
            default:
                adapter.notifyItemChanged(itemIndex);
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    private static class OfferwallAdapter extends ListAdapter<OfferItem, OfferwallAdapter.OfferViewHolder> {
        /**
         * Decides how submitted lists differ: rows match only when they are the same object, and a
         * matched row is redrawn when its type or live state differs.
         */
        static final DiffUtil.ItemCallback<OfferItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<OfferItem>() {
            @Override
            public boolean areContentsTheSame(OfferItem oldItem, OfferItem newItem) {
                return oldItem.getType() == newItem.getType() && oldItem.getState() == newItem.getState();
            }

            @Override
            public boolean areItemsTheSame(OfferItem oldItem, OfferItem newItem) {
                return oldItem == newItem;
            }
        };

        interface OnOfferClickListener {
            void onOfferClick(int itemIndex, OfferItem item);
        }
        private OnOfferClickListener clickListener;

        OfferwallAdapter() {
            super(DIFF_CALLBACK);
        }

        void setClickListener(OnOfferClickListener listener) {
            this.clickListener = listener;
        }

        public static class OfferViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView offerText;
            private TextView rewardText;
            private Button actionButton;

            OfferViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.imageView);
                offerText = itemView.findViewById(R.id.textViewOffer);
                rewardText = itemView.findViewById(R.id.textViewReward);
                actionButton = itemView.findViewById(R.id.button);
            }

            /**
             * Fills the row from the item; the reward amount is formatted into the
             * offer_wall_reward string resource.
             */
            void bind(OfferwallAdapter adapter, OfferItem item) {
                iconView.setImageResource(item.getIconResId());
                offerText.setText(item.getTitleResId());
                rewardText.setText(this.itemView.getResources().getString(R.string.offer_wall_reward, item.getRewardAmount()));

                // No case handles UNKNOWN, so for that state the button keeps the color and label
                // from the view's previous binding.
                switch (item.getState()) {
                    case LOADING:
                        actionButton.setBackgroundColor(this.itemView.getResources().getColor(R.color.color_grey_500));
                        actionButton.setText(R.string.offer_wall_loading);

                        break;
                    case READY:
                        actionButton.setBackgroundColor(this.itemView.getResources().getColor(R.color.colorAccent));
                        actionButton.setText(R.string.offer_wall_ready);

                        break;
                    case DONE:
                        actionButton.setBackgroundColor(this.itemView.getResources().getColor(R.color.color_grey_500));
                        actionButton.setText(R.string.offer_wall_done);
                        break;
                }
            }
        }

        @Override
        public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_offerwall_item, parent, false);
            OfferViewHolder holder = new OfferViewHolder(view);
            view.setOnClickListener(OfferwallAdapter::onRowClicked);
            return holder;
        }

        @Override
        public void onBindViewHolder(OfferViewHolder holder, int position) {
            // getItem reads from the list last passed to submitList.
            holder.bind(this, this.getItem(position));
        }

        @Override
        public int getItemViewType(int position) {
            OfferItem item = this.getItem(position);
            // Each offer type gets its own view type, so rows are recycled only between items of
            // the same type; for example WATCH_AD gives 1 and RATE_US gives 3.
            return item.getType().ordinal();
        }

        private static void onRowClicked(View v) {
        }
    }
}
