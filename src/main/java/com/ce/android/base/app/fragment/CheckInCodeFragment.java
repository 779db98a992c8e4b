package com.ce.android.base.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.ManualPointScanActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;

/**
 * The check-in tab: the signed-in user's check-in code, as text and drawn as the brand's code type
 * (QR code or barcode) for the counter to scan, and the entry to type a receipt code
 * (ManualPointScanActivity).
 */
public class CheckInCodeFragment extends Fragment implements UserManagementListener {

    private TextView codeTextView;
    private ImageView codeImageView;

    private final ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener =
            new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
                @Override
                public void onServiceConnected(int serviceType) {
                    if (serviceType == ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE) {
                        requestUserDetails();
                    }
                }

                @Override
                public void onServiceDisconnected(int serviceType) {
                }
            };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in_code, container, false);
        codeTextView = view.findViewById(R.id.check_in_code_text);
        codeImageView = view.findViewById(R.id.check_in_code_image);
        view.findViewById(R.id.check_in_code_manual_scan_button).setOnClickListener(v -> startActivity(
                new Intent(requireContext(), ManualPointScanActivity.class)));
        if (ServiceConnectionsHolder.getInstance().isUserManagementServiceConnected()) {
            requestUserDetails();
        } else {
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            IncentivioAplication.getIncentivioAplicationInstance().bindService(ServiceConnectionsHolder.USER_MANAGEMENT_SERVICE);
        }
        return view;
    }

    private void requestUserDetails() {
        UserManagementService service = ServiceConnectionsHolder.getInstance().getUserManagementService();
        service.setUserManagementListener(this);
        try {
            service.getUserDetails();
        } catch (IncentivioException e) {
            onGetUserDetailsError(e);
        }
    }

    @Override
    public void onGetUserDetailsSuccess(UserDetailsResponse userDetails) {
        if (!isAdded()) {
            return;
        }
        String code = userDetails.getCheckInCode();
        codeTextView.setText(code);
        boolean isQrCode = IncentivioAplication.getIncentivioAplicationInstance().getBrand().getCheckInCodeType()
                == IBrandProperties.CheckInCodeType.QR_CODE;
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(code, isQrCode ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128,
                    isQrCode ? 450 : 600, isQrCode ? 450 : 200);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            codeImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // The code stays readable as text.
            e.printStackTrace();
        }
    }

    @Override
    public void onGetUserDetailsError(IncentivioException error) {
        if (isAdded()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription());
        }
    }

    @Override
    public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response) {
    }

    @Override
    public void onUpdateUserDetailsError(IncentivioException error) {
    }
}
