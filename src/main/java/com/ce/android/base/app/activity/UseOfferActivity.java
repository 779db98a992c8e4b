/*
 * Shows an offer's code as text and as a QR code or Code 128 image built from the intent extras
 * and, when the brand deletes offers after redeem, marks the distributed offer DELETED on the
 * server before closing. onCreate sets up the views, then fills the content panel either at once
 * or after a blurred background has been applied through delayed handler posts. The close button,
 * the action bar back button and the system back key all follow one rule: send the delete and
 * finish later when delete-after-redeem is on, otherwise finish right away. The delete goes
 * through the DistributedOfferService held by ServiceConnectionsHolder. Its success callback
 * finishes the activity, and its error callback shows an alert whose retry calls deleteOffer
 * again.
 */
package com.ce.android.base.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.blur.BlurDrawable;
import com.ce.sdk.services.offers.DistributedOfferService;
import com.ce.sdk.services.offers.DistributedOfferUpdateStatusListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.incentivio.sdk.data.jackson.Offers.DistributedOfferStatusUpdateRequest;
import com.incentivio.sdk.data.jackson.Offers.OfferStatusUpdateResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

import java.net.HttpURLConnection;

/**
 * The activity is the status listener for the offer service, so update results come back to the
 * two callbacks near the end. It is also the click handler for the action bar back button.
 */
public class UseOfferActivity extends RootActivity implements DistributedOfferUpdateStatusListener,View.OnClickListener {

    private final static String TAG=UseOfferActivity.class.getSimpleName();
    private IncentivioAplication appContext;
    private ImageView barCodeImageView;
    private Button closeButton;
    private TextView offerCodeView;
    /**
     * These are filled only by initLayout from the extras. Until then distributedOfferId is null,
     * so a close during the blur delay with delete-after-redeem on neither deletes nor finishes.
     */
    private String offerCode,offerId,distributedOfferId;
    private int offerPosition;
    private boolean isFromCheckInResult=false;
    private BlurDrawable blurDrawable = null;
    private RelativeLayout relativeLayout = null;

    /**
     * Stays null until the holder reports the service as connected. While it is null, deleteOffer
     * sends nothing and shows no progress dialog.
     */
    private DistributedOfferService distributedOfferService = null;
    /**
     * Created as a field, so it posts to the thread that builds the activity. onDestroy clears its
     * pending blur steps.
     */
    private final Handler blurHandler = new Handler();

    /**
     * Receives connection events from the shared holder for any service bound through it. Only
     * DISTRIBUTED_OFFER_SERVICE is acted on.
     */
    private ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {

        public void onServiceConnected(int serviceId) {
            // The distributed offer service, the one bound in onCreate.
            switch(serviceId) {

            // distributed offer service
            case ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE:
                // Takes the now bound service from the singleton and registers this activity, so
                // the results of updateDistributedOfferStatus reach the callbacks below.
                distributedOfferService = ServiceConnectionsHolder.getInstance().getDistributedOfferService();
                if(distributedOfferService != null)
                   distributedOfferService.setDistributedOfferUpdateStatusListener(UseOfferActivity.this);
                break;
            default:
                break;
            }
        }

        // Only logs. The distributedOfferService field keeps its last value.
        public void onServiceDisconnected(int serviceId) {
            switch(serviceId) {

            // distributed offer service
            case ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE:
                    Log.v(TAG, "Distribute Offer Service Disconnected.");
                break;
            default:
                break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate and setContentView, so it applies when the layout
    	// is inflated.
    	setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        appContext=IncentivioAplication.getIncentivioAplicationInstance();

        this.setContentView(R.layout.use_offer_card);
        initActionBar();

        final RelativeLayout mainRelativeLayout = (RelativeLayout)findViewById(R.id.use_offer_relative_layout_main);

        final LinearLayout linearLayout=(LinearLayout)findViewById(R.id.use_offer_linear_layout);
        // The content panel stays hidden until initLayout has filled it, so it never shows empty
        // while the blur delay runs.
        linearLayout.setVisibility(View.GONE);

        barCodeImageView=(ImageView)findViewById(R.id.barcode_image);
        closeButton=(Button)findViewById(R.id.btn_close);

        TextView offerCodeLabelView = (TextView)findViewById(R.id.offer_code_lbl);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerCodeLabelView,
                                     TextViewUtils.TextViewTypes.TITLE);
        offerCodeLabelView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        offerCodeView = (TextView)findViewById(R.id.offer_code);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerCodeView,
                                     TextViewUtils.TextViewTypes.TITLE);
        offerCodeView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        TextView offerDetailsView=(TextView)findViewById(R.id.offer_detail);
        CommonUtils.setTextViewStyle(getApplicationContext(), offerDetailsView,
                                     TextViewUtils.TextViewTypes.LONG_DESCRIPTION);

        final Bundle extra = getIntent().getExtras();

        // Same delete-or-finish rule as onClick and onBackPressed.
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(IncentivioAplication.getIncentivioAplicationInstance().getBrand() != null && IncentivioAplication.getIncentivioAplicationInstance().getBrand().deleteOfferAfterRedeem()) {
                    if(distributedOfferId != null) {
                        deleteOffer(distributedOfferId);
                    }
                } else {
                    finish();
                }
            }
        });
        // With blur on, the BlurDrawable is built from the main layout after 500 ms, and the
        // content is laid out 250 ms later. The offer therefore appears about 750 ms after
        // onCreate.
        if(IncentivioAplication.getIncentivioAplicationInstance().isBlurDetailViewBackground()) {
            blurHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reuses an existing drawable instead of building a second one.
                    if (blurDrawable == null) {
                        blurDrawable = new BlurDrawable(mainRelativeLayout, 75);
                    }
                    linearLayout.setBackground(blurDrawable);

                    blurHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            initLayout(extra, linearLayout);
                        }
                    }, 250);
                }
            }, 500);
        } else {
            initLayout(extra, linearLayout);
        }

        // The service is connected only for brands that delete offers after redeem, because only
        // deleteOffer uses it.
        if (IncentivioAplication.getIncentivioAplicationInstance().getBrand() != null
				&& IncentivioAplication.getIncentivioAplicationInstance()
						.getBrand().deleteOfferAfterRedeem()) {
			// The listener is registered before the connection check, so a service that connects
			// after its bind below still gets this activity as its status listener.
			ServiceConnectionsHolder.getInstance()
					.setServiceConnectionsHolderListener(
							serviceConnectionsHolderListener);
			if (ServiceConnectionsHolder.getInstance()
					.isDistributedOfferServiceConnected()) {
				distributedOfferService = ServiceConnectionsHolder.getInstance()
						.getDistributedOfferService();
				if (distributedOfferService != null)
					distributedOfferService
							.setDistributedOfferUpdateStatusListener(this);
			} else {
				// Binding is asynchronous. The service is picked up in onServiceConnected once the
				// holder reports it.
				appContext.bindService(ServiceConnectionsHolder.DISTRIBUTED_OFFER_SERVICE);
			}
		}
            
    }
    
    /**
     * Hides the support action bar and uses the title and back button views inside this layout
     * instead.
     */
    private void initActionBar() {
        if (null != getSupportActionBar())
            getSupportActionBar().hide();
        
        // Setting the title
        TextView actionBarTitleView = (TextView)findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitleView,
                                     TextViewUtils.TextViewTypes.ACTION_BAR);
        actionBarTitleView.setText(getString(R.string.use_offer_button_caption));
        
        if (CommonUtils.isUpperCaseTitlesEnabled())
            actionBarTitleView.setAllCaps(true);
        
        ImageButton imageButton = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back_image_button || v.getId() == R.id.btn_close ) {
            if(IncentivioAplication.getIncentivioAplicationInstance().getBrand() != null && IncentivioAplication.getIncentivioAplicationInstance().getBrand().deleteOfferAfterRedeem()) {
                if(distributedOfferId != null) {
                    deleteOffer(distributedOfferId);
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Drops pending blur posts first, so initLayout cannot run after destruction. It then removes
     * the holder listener, so the singleton stops calling back into this finished activity.
     */
    @Override
    public void onDestroy()
    {
        appContext.unbindService(ServiceConnectionsHolder.DISTRIBUTED_MESSAGE_SERVICE);
        appContext.unbindService(ServiceConnectionsHolder.ACTIVITY_BASED_CONTENT_SERVICE);
        blurHandler.removeCallbacksAndMessages(null);
        ServiceConnectionsHolder.getInstance().removeServiceConnectionsHolderListener(serviceConnectionsHolderListener);

        if (blurDrawable != null) {
            // Frees the blur bitmaps and clears the field, so they are not reused.
            blurDrawable.recycleBitmaps();
            blurDrawable = null;
        }
        if (relativeLayout != null) {
            BlurDrawable blurDrawable = (BlurDrawable)relativeLayout.getBackground();
            relativeLayout.setBackgroundResource(0);
            if (blurDrawable != null) {
                blurDrawable.setCallback(null);
                blurDrawable.recycleBitmaps();
            }
        }
        if (barCodeImageView != null) {
            // The drawable is detached from the view before its bitmap is recycled, so the
            // ImageView is not left drawing a recycled bitmap.
            BitmapDrawable bitmapDrawable = (BitmapDrawable)barCodeImageView.getDrawable();
            barCodeImageView.setImageResource(0);
            if (bitmapDrawable != null) {
                bitmapDrawable.setCallback(null);
                bitmapDrawable.getBitmap().recycle();
            }
        }

        Log.v(TAG, "Destroying Message Detail Activity.");
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so with delete-after-redeem on the key only closes
        // the screen through the delete success callback.
        if(IncentivioAplication.getIncentivioAplicationInstance().getBrand() != null && IncentivioAplication.getIncentivioAplicationInstance().getBrand().deleteOfferAfterRedeem()) {
            if (distributedOfferId != null) {
                deleteOffer(distributedOfferId);
            }
        } else {
            finish();
        }
    }

    /**
     * Does nothing when there are no extras, and the panel then stays hidden. The code is shown as
     * text and drawn as an image chosen by "code_format".
     */
    private void initLayout(Bundle extra,LinearLayout linearLayout){
        if(extra!=null){
            offerCodeView.setText(extra.getString("offer_code"));
            offerCode=extra.getString("offer_code");

            distributedOfferId = extra.getString("distributed_offer_id");

            String codeFormat=extra.getString("code_format");
            offerPosition=extra.getInt("checkin.result.position");
            isFromCheckInResult=extra.getBoolean("from_checkin_result");
            // A missing format falls back to a barcode. A value other than QRCODE or BARCODE
            // (ignoring case) leaves the image empty.
            if(codeFormat == null){
                codeFormat="BARCODE";
            }
            try {
                if(codeFormat.equalsIgnoreCase("QRCODE")){
                    generateQRCode(offerCode,barCodeImageView);
                }else if(codeFormat.equalsIgnoreCase("BARCODE")){
                    generateBarCode(offerCode,barCodeImageView);
                }
            } catch (WriterException e) {
                Toast.makeText(getApplicationContext(),
                        "Error occurred while generating barcode", Toast.LENGTH_SHORT)
                        .show();
                Log.d(TAG,
                        "Error occurred while generating barcode. " + e);
            }
            offerId=extra.getString("OfferID");
            distributedOfferId = extra.getString("distributed_offer_id");

            linearLayout.setVisibility(View.VISIBLE);
        }
    }
    private void generateQRCode(String text, ImageView imageView){

        QRCodeWriter writer =new QRCodeWriter();
        try {
            // Asks for a 450 by 450 matrix. Each set module becomes barcode_color and each clear
            // one barcode_background_color.
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, 450, 450);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Filled one pixel at a time, so a 450 by 450 matrix takes 202,500 setPixel calls on
            // the UI thread.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? getResources().getColor(R.color.barcode_color) :getResources().getColor(R.color.barcode_background_color));
                }
            }

            if (bmp != null) {
                imageView.setImageBitmap(bmp);
                // 10 px of padding on each side. FIT_CENTER keeps the image square inside the
                // view.
                imageView.setPadding(10, 10, 10, 10);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Error occurred while generating QR code",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    private void generateBarCode(String text,ImageView imageView)  throws WriterException{
        MultiFormatWriter writer = new MultiFormatWriter();
        // The bars carry the Uri.encode result, so characters it escapes appear as percent
        // sequences rather than as the raw code.
        String finalData = Uri.encode(text, "utf-8");
        // Requests a 600 by 200 Code 128 matrix, which is then copied pixel by pixel like the QR
        // code.
        BitMatrix bm = writer.encode(finalData, BarcodeFormat.CODE_128, 600,
                200);
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, bm.get(x, y) ? getResources().getColor(R.color.barcode_color):getResources().getColor(R.color.barcode_background_color));
            }
        }
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
            // FIT_XY stretches the 600 by 200 image to the view's size in both directions.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Error occurred while generating barcode",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checks connectivity first. Without a connection it shows the NO_INTERNET alert, whose retry
     * button comes back here. Otherwise it sends a status update that sets the distributed offer
     * to "DELETED".
     */
    private void deleteOffer(String distributedOfferId)
    {
        if (CommonUtils.isConnectionAvailable(this)) {
            DistributedOfferStatusUpdateRequest request = new DistributedOfferStatusUpdateRequest(
                    distributedOfferId, "DELETED");
            try {
                if (distributedOfferService != null) {
                    // The progress dialog opens only when a request is actually sent. Either
                    // callback or the catch below closes it.
                    showProgressDialog(getString(R.string.prog_title_delete_offer));
                    distributedOfferService.updateDistributedOfferStatus(request);
                }
            } catch (IncentivioException exception) {
                stopProgressDialog();
                Log.v(TAG, "Exception Occurred:: " + exception.getErrorMessage());
                exception.printStackTrace();
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                                           CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }

    }

    private void showProgressDialog(String title) {
        showCustomProgressDialog(title);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    @Override
    public void onDistributedOfferUpdateStatusSuccess(OfferStatusUpdateResponse offerStatusUpdateResponse) {
        stopProgressDialog();
        if(HttpURLConnection.HTTP_OK == offerStatusUpdateResponse.getStatusCode()) {
            Log.v(TAG, "Offer deleted successfully");
        }
        finish();
    }

    @Override
    public void onDistributedOfferUpdateStatusError(IncentivioException exception) {
        stopProgressDialog();
        Log.d(TAG, "Error Occurred: " + exception.getErrorMessage());
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    @Override
    public void finish() {
        // Every close path goes through here, so each one plays the back transition after
        // super.finish.
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    // Alert Dialog Listener
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {

        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent, CustomAlertDialog.CustomAlertDialogType dialogType) {
            // Retry resends the delete for every dialog type except CUSTOM_ERROR. That covers both
            // NO_INTERNET and GENERIC_ERROR raised in this class.
            if (dialogType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR &&
                (buttonEvent == CustomAlertDialog.ButtonEvent.RETRY)) {
                if (distributedOfferId != null) {
                    deleteOffer(distributedOfferId);
                }
            }
        }
    };
}
