/*
 * Lists order offers as rows with radio buttons in a BaseAdapter. The adapter itself holds the one
 * selected row, plus either a chosen number of loyalty points or a chosen dollar amount for that
 * row. The constructor finds the preselected offer by id and converts the incoming amount into
 * points or dollars. getView builds each row once, wiring a BubbleSeekBar and, for variable-amount
 * offers, an EditText that feed each other; its bind step then redraws image, title, radio state
 * and the points panel from selectedPosition, selectedPoints and selectedAmount. Subtotal and
 * discount values are integers in thousandths and are divided by 1000.0 to get dollars, while
 * getAvailableBalance is used as dollars directly.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.NumberTextWatcher;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SquareImageView;
import com.ce.android.base.app.util.TextViewUtils;
import com.incentivio.sdk.data.jackson.order.OrderOffer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xw.repo.BubbleSeekBar;

import java.text.NumberFormat;
import java.util.List;

public class OrderOffersAdapter extends BaseAdapter {

    /**
     * Offer type codes that getOfferType returns and that serve directly as view types; in the
     * bind step OFFER rows always hide the points panel, POINTS rows show a points picker when
     * selected, and AMOUNT rows show a dollar-amount picker when selected.
     */
    public static final int OFFER = 3;
    public static final int POINTS = 4;
    public static final int AMOUNT = 5;
    private final NumberFormat formatter;
    private final List<OrderOffer> orderOffers;
    private final LayoutInflater inflater;
    private final Context context;
    private OfferSelectionListener offerSelectionListener;
    /**
     * Index of the checked row, or -1 when no row is selected; changed only by the constructor and
     * setSelectedPosition.
     */
    private int selectedPosition;
    /**
     * Points chosen for a variable-points offer; the seek bar listener rewrites it on every
     * progress change.
     */
    private int selectedPoints;
    /**
     * Dollar amount (not thousandths) chosen for a variable-amount offer; written by the
     * constructor and by the edit text watcher.
     */
    private double selectedAmount;
    /**
     * Shared by all rows, so the skip it controls in the text watcher happens once in total, not
     * once per row.
     */
    private boolean isFirstTime;

    public OrderOffersAdapter(Context context, List<OrderOffer> orderOffers, String selectedOfferId,
                              int selectedOfferAmount, OfferSelectionListener offerSelectionListener) {
        this.selectedPosition = 0;
        this.selectedPoints = 0;
        this.selectedAmount = 0.0d;
        this.formatter = CommonUtils.getLocale("#0.00");
        this.isFirstTime = true;
        this.context = context;
        this.offerSelectionListener = offerSelectionListener;
        this.orderOffers = orderOffers;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // -1 replaces the 0 set above, so when selectedOfferId is null or matches no offer, no row
        // starts checked.
        this.selectedPosition = -1;
        if (selectedOfferId != null) {
            int i = 0;
            while (i < orderOffers.size()) {
                // Ids are compared ignoring case, and offers with a null id are skipped; the first
                // match sets the selection and the constructor returns.
                if (orderOffers.get(i).getOfferId() == null || !orderOffers.get(i).getOfferId().equalsIgnoreCase(selectedOfferId)) {
                    i++;
                } else {
                    this.selectedPosition = i;
                    if (orderOffers.get(i).isVariablePoints()) {
                        // Integer arithmetic: the amount is first split into whole discount steps,
                        // and each step costs getPointsCost points. For example, amount 5000,
                        // discount 2000 and cost 100 give 5000 / 2000 = 2 steps, so 200 points.
                        this.selectedPoints = (selectedOfferAmount / orderOffers.get(i).getDiscountAmount()) * orderOffers.get(i).getPointsCost();
                        return;
                    } else if (orderOffers.get(i).isVariableAmount()) {
                        // The amount comes in thousandths, so 12500 becomes 12.5 dollars.
                        this.selectedAmount = ((double) selectedOfferAmount) / 1000.0d;
                        return;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Redraws the list only when the position really changes. The radio listener in getView calls
     * onOfferSelected and nothing else, so the adapter's selection moves only through this method.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition != this.selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPoints() {
        return this.selectedPoints;
    }

    public double getSelectedAmount() {
        return this.selectedAmount;
    }

    public int getCount() {
        return this.orderOffers.size();
    }

    public Object getItem(int position) {
        return this.orderOffers.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Must be larger than any value getOfferType returns; 6 covers type codes 0 through 5,
     * including AMOUNT.
     */
    public int getViewTypeCount() {
        return 6;
    }

    public int getItemViewType(int position) {
        return this.orderOffers.get(position).getOfferType();
    }

    /**
     * Inflation, seek bar setup and text watcher setup run only when a new view is inflated, for
     * the offer at that position. A view is reused only at the position it was set up for, so it
     * keeps that setup, and only the bind switch below runs again.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        final ViewHolder holder;
        // A recycled view from another position is dropped, because the listeners built below
        // capture this position and this holder.
        View view = convertView != null && ((ViewHolder) convertView.getTag()).position == position ? convertView : null;
        if (view == null) {
            holder = new ViewHolder();
            holder.position = position;
            switch (viewType) {
                case OFFER:
                case POINTS:
                case AMOUNT:
                    view = this.inflater.inflate(R.layout.order_offer_item, null);
                    holder.applicableOffersTitleTextView = (TextView) view.findViewById(R.id.order_offer_title);
                    holder.offerImage = (SquareImageView) view.findViewById(R.id.apply_offer_image);
                    holder.imageLoadingLayout = (LinearLayout) view.findViewById(R.id.image_loading_layout);
                    holder.imageLayout = (FrameLayout) view.findViewById(R.id.image_layout);
                    holder.selectOfferButton = (RadioButton) view.findViewById(R.id.order_offer_radio_button);
                    // Only a change to checked notifies the listener. The bind step's setChecked
                    // can also turn the button on, so this fires on redraws as well as on taps.
                    holder.selectOfferButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (OrderOffersAdapter.this.offerSelectionListener != null && isChecked) {
                                OrderOffersAdapter.this.offerSelectionListener.onOfferSelected();
                            }
                        }
                    });
                    holder.pointsLayout = (LinearLayout) view.findViewById(R.id.points_layout);
                    holder.bubbleSeekBar = (BubbleSeekBar) view.findViewById(R.id.points_bar);
                    holder.pointsUsedTextView = (TextView) view.findViewById(R.id.points_used);
                    holder.valueEditText = (EditText) view.findViewById(R.id.value_editText);
                    holder.amountSavedTextView = (TextView) view.findViewById(R.id.amount_saved);
                    CommonUtils.setTextViewStyle(this.context, holder.applicableOffersTitleTextView, TextViewUtils.TextViewTypes.APPLICABLE_OFFERS_TITLE_TEXT);
                    CommonUtils.setTextViewStyle(this.context, holder.valueEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
                    CommonUtils.setTextViewStyle(this.context, holder.pointsUsedTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
                    CommonUtils.setTextViewStyle(this.context, holder.amountSavedTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
                    if (this.orderOffers.get(position).isVariablePoints()) {
                        // Subtotal in dollars, the ceiling on the saving that the label may show.
                        final double maxAmount = ((double) OrderManager.getOrderManagerInstance().getPreDiscountSubtotal()) / 1000.0d;
                        final int pointCost = this.orderOffers.get(position).getPointsCost();
                        // Dollar discount per points step. It is 0 when the subtotal is below one
                        // step's discount, and then every bar position shows $0.00 saved.
                        final double discountedAmount = maxAmount >= this.orderOffers.get(position).getDiscountAmount() / 1000.0d ? this.orderOffers.get(position).getDiscountAmount() / 1000.0d : 0.0d;
                        int maxSteps = getSectionCount(position, pointCost);
                        // The bar runs from 0 to maxSteps * pointCost in maxSteps sections, so
                        // each section is one step of pointCost points. For example, 5 steps at
                        // 100 points give a 0 to 500 bar with marks every 100.
                        holder.bubbleSeekBar.getConfigBuilder().max((float) (maxSteps * pointCost)).min(0.0f).sectionCount(maxSteps).seekStepSection().autoAdjustSectionMark().build();
                        holder.bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                                OrderOffersAdapter.this.selectedPoints = progress;
                                holder.pointsUsedTextView.setText(progress + " " + OrderOffersAdapter.this.context.getString(R.string.pointUsed));
                                // The saving is whole steps times the per-step discount, capped at
                                // the subtotal. With subtotal 23.00, 5.00 per step and cost 100,
                                // 300 points shows $15.00, while 500 points would give 25.00, so
                                // $23.00 is shown.
                                if (maxAmount > ((double) progress) / pointCost * discountedAmount) {
                                    holder.amountSavedTextView.setText(OrderOffersAdapter.this.context.getString(R.string.doller_sign) + OrderOffersAdapter.this.formatter.format((double) (progress / pointCost) * discountedAmount) + " " + OrderOffersAdapter.this.context.getString(R.string.pointSaved));
                                } else {
                                    holder.amountSavedTextView.setText(OrderOffersAdapter.this.context.getString(R.string.doller_sign) + OrderOffersAdapter.this.formatter.format(maxAmount) + " " + OrderOffersAdapter.this.context.getString(R.string.pointSaved));
                                }
                            }

                            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                            }

                            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                            }
                        });
                    } else if (this.orderOffers.get(position).isVariableAmount()) {
                        // The bar's top is the smaller of subtotal and available balance,
                        // truncated to one decimal, and it reports progress as a float.
                        holder.bubbleSeekBar.getConfigBuilder().max(getMaxAmountTruncated(position)).min(0.0f).floatType().showProgressInFloat().build();
                        holder.bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                                // Only user drags write the text. The watcher's own setProgress
                                // calls are not user drags, so this check stops the bar and the
                                // text from updating each other in a loop.
                                if (fromUser) {
                                    holder.valueEditText.setText(OrderOffersAdapter.this.formatter.format((double) progressFloat));
                                }
                            }

                            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                            }

                            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                            }
                        });
                        // Turns the dollar text into selectedAmount, then either moves the bar to
                        // match or rejects an amount above the limit.
                        holder.valueEditText.addTextChangedListener(new NumberTextWatcher(holder.valueEditText, "$,##0.00", new NumberTextWatcher.NumberTextWatcherListener() {
                            public void onTextChanged(String text) {
                                try {
                                    // Until the first callback has run, the text is not parsed, so
                                    // selectedAmount keeps the value the constructor gave it.
                                    if (!isFirstTime) {
                                        // Only the dollar sign is stripped before parsing. Text
                                        // that still fails to parse, such as empty text, throws
                                        // and is caught below, leaving selectedAmount unchanged.
                                        OrderOffersAdapter.this.selectedAmount = Double.parseDouble(text.replace("$", ""));
                                    }
                                    isFirstTime = false;
                                    double maxAmount = getMaxAmount(position);
                                    if (OrderOffersAdapter.this.selectedAmount <= maxAmount) {
                                        // An amount of zero never moves the bar. An amount whose
                                        // one-decimal truncation already equals the bar's value is
                                        // also left alone, for example 12.37 with a bar at 12.3.
                                        if (OrderOffersAdapter.this.selectedAmount != 0.0d && getTruncatedValue(OrderOffersAdapter.this.selectedAmount) != holder.bubbleSeekBar.getProgressFloat()) {
                                            holder.bubbleSeekBar.setProgress(getTruncatedValue(OrderOffersAdapter.this.selectedAmount));
                                        }
                                    } else {
                                        // Above the limit the amount drops to 0, the bar and text
                                        // go back to zero, and an error dialog states the limit.
                                        // The cast requires the adapter's context to be an
                                        // AppCompatActivity.
                                        OrderOffersAdapter.this.selectedAmount = 0.0d;
                                        holder.bubbleSeekBar.setProgress(getTruncatedValue(OrderOffersAdapter.this.selectedAmount));
                                        holder.valueEditText.setText(OrderOffersAdapter.this.formatter.format(OrderOffersAdapter.this.selectedAmount));
                                        CommonUtils.displayAlertDialog(((AppCompatActivity) OrderOffersAdapter.this.context).getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, "Your loyalty points can be applied for a maximum savings of $" + maxAmount + ". Please enter a number between zero and $" + maxAmount);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }));
                        break;
                    }
                    break;
            }
            // Keeping the holder on the view lets a later call for the same position skip setup
            // and only rebind.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs for new and reused views alike and refreshes everything that depends on the current
        // selection.
        switch (viewType) {
            case OFFER:
                holder.imageLayout.setVisibility(View.VISIBLE);
                if (this.orderOffers.get(position).getTitle() != null) {
                    holder.applicableOffersTitleTextView.setText(CommonUtils.getFormattedText(this.orderOffers.get(position).getTitle()));
                }
                // An offer with no small image shows the launcher icon and hides the loading
                // indicator at once. Otherwise the indicator is hidden only when the image loader
                // reports that loading is complete.
                if (this.orderOffers.get(position).getSmallImage() == null || this.orderOffers.get(position).getSmallImage().length() <= 0 || this.orderOffers.get(position).getSmallImage().equals("")) {
                    holder.offerImage.setImageResource(R.drawable.ic_launcher);
                    holder.imageLoadingLayout.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(this.orderOffers.get(position).getSmallImage()), holder.offerImage, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.imageLoadingLayout.setVisibility(View.GONE);
                        }
                    });
                }
                holder.pointsLayout.setVisibility(View.GONE);
                // Each row's radio state is recomputed from selectedPosition, so after a redraw at
                // most one row shows as checked.
                holder.selectOfferButton.setChecked(position == this.selectedPosition);
                break;
            case POINTS:
                if (this.orderOffers.get(position).getTitle() != null) {
                    holder.applicableOffersTitleTextView.setText(CommonUtils.getFormattedText(this.orderOffers.get(position).getTitle()));
                }
                if (this.orderOffers.get(position).getSmallImage() == null || this.orderOffers.get(position).getSmallImage().length() <= 0 || this.orderOffers.get(position).getSmallImage().equals("")) {
                    holder.offerImage.setImageResource(R.drawable.ic_launcher);
                    holder.imageLoadingLayout.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(this.orderOffers.get(position).getSmallImage()), holder.offerImage, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.imageLoadingLayout.setVisibility(View.GONE);
                        }
                    });
                }
                // The points panel appears only on the selected row. Bar and labels are restored
                // from selectedPoints, since the row may be a freshly inflated view.
                if (position == this.selectedPosition) {
                    holder.bubbleSeekBar.setProgress((float) this.selectedPoints);
                    holder.pointsLayout.setVisibility(View.VISIBLE);
                    holder.pointsUsedTextView.setText(this.selectedPoints + " " + this.context.getString(R.string.pointUsed));
                    holder.valueEditText.setVisibility(View.GONE);
                    int pointCost = this.orderOffers.get(position).getPointsCost();
                    // Same per-step rule as at inflation: the discount per step is zero when the
                    // subtotal is below one step's discount.
                    double discountPerStep = OrderManager.getOrderManagerInstance().getPreDiscountSubtotal() / 1000.0d >= this.orderOffers.get(position).getDiscountAmount() / 1000.0d ? this.orderOffers.get(position).getDiscountAmount() / 1000.0d : 0.0d;
                    // Integer division counts whole steps, for example 300 points at cost 100 and
                    // 5.00 per step shows $15.00. A pointCost of 0 throws ArithmeticException
                    // here.
                    holder.amountSavedTextView.setText(this.context.getString(R.string.doller_sign) + this.formatter.format((double) (this.selectedPoints / pointCost) * discountPerStep) + " " + this.context.getString(R.string.pointSaved));
                } else {
                    holder.pointsLayout.setVisibility(View.GONE);
                }
                holder.selectOfferButton.setChecked(position == this.selectedPosition);
                break;
            case AMOUNT:
                if (this.orderOffers.get(position).getTitle() != null) {
                    holder.applicableOffersTitleTextView.setText(CommonUtils.getFormattedText(this.orderOffers.get(position).getTitle()));
                }
                if (this.orderOffers.get(position).getSmallImage() == null || this.orderOffers.get(position).getSmallImage().length() <= 0 || this.orderOffers.get(position).getSmallImage().equals("")) {
                    holder.offerImage.setImageResource(R.drawable.ic_launcher);
                    holder.imageLoadingLayout.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(this.orderOffers.get(position).getSmallImage()), holder.offerImage, new SimpleImageLoadingListener() {
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.imageLoadingLayout.setVisibility(View.GONE);
                        }
                    });
                }
                if (position == this.selectedPosition) {
                    holder.pointsLayout.setVisibility(View.VISIBLE);
                    holder.pointsUsedTextView.setVisibility(View.GONE);
                    // The bar gets the one-decimal truncation while the text shows two decimals,
                    // so 12.37 puts the bar at 12.3 and the text at 12.37.
                    holder.bubbleSeekBar.setProgress(getTruncatedValue(this.selectedAmount));
                    holder.valueEditText.setVisibility(View.VISIBLE);
                    holder.valueEditText.setText(this.formatter.format(this.selectedAmount));
                    holder.amountSavedTextView.setText(" " + this.context.getString(R.string.pointSaved));
                } else {
                    holder.pointsLayout.setVisibility(View.GONE);
                }
                holder.selectOfferButton.setChecked(position == this.selectedPosition);
                break;
        }
        return view;
    }

    /**
     * Counts the points steps the bar offers: the fewest steps whose discount covers the subtotal,
     * but no more than the available points can buy. For example, subtotal 23000 and discount 5000
     * need ceil(4.6) = 5 steps, while 730 points at cost 100 round down to 700, which is 7 steps,
     * so 5 is returned. pointCost must be non-zero, or the modulo throws.
     */
    private int getSectionCount(int position, int pointCost) {
        int orderAmount = OrderManager.getOrderManagerInstance().getPreDiscountSubtotal();
        int availablePoints = this.orderOffers.get(position).getAvailablePoints() - (this.orderOffers.get(position).getAvailablePoints() % pointCost);
        // Rounded up so the last step can cover a leftover part of the subtotal.
        int itemsSectionCount = (int) Math.ceil(((double) (((float) orderAmount) / 1000.0f)) / (this.orderOffers.get(position).getDiscountAmount() / 1000.0f));
        int pointsSectionCount = itemsSectionCount * pointCost;
        if (availablePoints > pointsSectionCount) {
            return pointsSectionCount / pointCost;
        }
        return availablePoints / pointCost;
    }

    /**
     * The same limit as getMaxAmount, truncated to one decimal for use as the seek bar's maximum.
     */
    private float getMaxAmountTruncated(int position) {
        double maxAmount;
        int orderAmount = OrderManager.getOrderManagerInstance().getPreDiscountSubtotal();
        double availableAmount = this.orderOffers.get(position).getAvailableBalance();
        double orderAmountDouble = ((double) orderAmount) / 1000.0d;
        if (orderAmountDouble < availableAmount) {
            maxAmount = orderAmountDouble;
        } else {
            maxAmount = availableAmount;
        }
        return getTruncatedValue(maxAmount);
    }

    /**
     * Largest dollar amount a variable-amount offer can take: the smaller of the subtotal in
     * dollars and the offer's available balance, which is already in dollars.
     */
    private double getMaxAmount(int position) {
        int orderAmount = OrderManager.getOrderManagerInstance().getPreDiscountSubtotal();
        double availableAmount = this.orderOffers.get(position).getAvailableBalance();
        double orderAmountDouble = ((double) orderAmount) / 1000.0d;
        if (orderAmountDouble < availableAmount) {
            return orderAmountDouble;
        }
        return availableAmount;
    }

    /**
     * Cuts to one decimal toward zero instead of rounding: 12.37 becomes 12.3 and -1.27 becomes
     * -1.2.
     */
    private float getTruncatedValue(double value) {
        return (float) (((long) (value * 10.0d)) / 10.0d);
    }

    /**
     * Called when a row's radio button becomes checked; the call carries no position.
     */
    public interface OfferSelectionListener {
        void onOfferSelected();
    }

    public static class ViewHolder {

        /**
         * Position the view was inflated for; getView reuses the view only for this same position.
         */
        private int position;
        private TextView applicableOffersTitleTextView;
        private SquareImageView offerImage;
        private LinearLayout imageLoadingLayout;
        private FrameLayout imageLayout;
        private RadioButton selectOfferButton;
        private LinearLayout pointsLayout;
        private BubbleSeekBar bubbleSeekBar;
        private TextView pointsUsedTextView;
        private EditText valueEditText;
        private TextView amountSavedTextView;

    }

}
