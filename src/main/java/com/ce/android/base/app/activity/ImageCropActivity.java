/*
 * Shows a chosen image in a zoomable view under a fixed crop frame, then uploads the cropped
 * result as the user's profile picture. onCreate decodes the image from the intent extras with
 * getBitmap, which downsamples it and applies its EXIF rotation. Pressing Done saves the crop to
 * the cache and calls uploadProfileImage, which binds the upload service on first use and is
 * called again from onServiceConnected once binding completes. A successful upload may lead to
 * updateUserDetails, which binds the user service the same way, before performDone writes the URL
 * into the cached user details and finishes with RESULT_OK.
 */
package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.ce.android.base.app.IncentivioAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.user.ProfileImageUploadListener;
import com.ce.sdk.services.user.ProfileImageUploadService;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.util.LocalBinder;
import com.incentivio.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.incentivio.sdk.data.jackson.user.UserDetailsResponse;
import com.incentivio.sdk.exceptions.IncentivioException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import io.togoto.imagezoomcrop.cropoverlay.CropOverlayView;
import io.togoto.imagezoomcrop.cropoverlay.edge.Edge;
import io.togoto.imagezoomcrop.photoview.IGetImageBounds;
import io.togoto.imagezoomcrop.photoview.PhotoView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This activity is used to display the crop image screen.
 * User can crop the selected image to have better image without extra details.
 */
public class ImageCropActivity extends RootActivity implements
		View.OnClickListener, UserManagementListener {

	/**
	 * EXTRA_SELECTED_IMAGE_PATH (a Uri) and EXTRA_SELECTED_FROM_CAMERA (a boolean, false when
	 * absent) are read from the launching intent in onCreate and passed to getBitmap.
	 */
	public static final String EXTRA_SELECTED_FROM_CAMERA = "extra_selection_path_camera";
	public static final String EXTRA_CROPPED_IMAGE_PATH = "extra_cropped_image_path";
	public static final String EXTRA_SELECTED_IMAGE_PATH = "extra_selected_image_path";
	
	private static final String TAG = ImageCropActivity.class.getSimpleName();
	
	/**
	 * Uri of the cropped image written to the cache; set on each Done press and handed to the
	 * upload service.
	 */
	private Uri selectedImagePath = null;

	private PhotoView cropPhotoView;
	private CropOverlayView cropOverlayView;

	/**
	 * URL returned by the upload service; sent to the server by updateUserDetails and written into
	 * the cached user details by performDone.
	 */
	private String imageUrl;
	private ProfileImageUploadService imageUploadService;
	/**
	 * Receives the upload result; registered on the service in
	 * imageUploadConnection.onServiceConnected.
	 */
	private ProfileImageUploadListener imageUploadListener = new ProfileImageUploadListener() {

		@Override
		public void onImageUploadSuccess(String imageUrl) {
			// The URL is kept for updateUserDetails and performDone, then evicted from the image
			// loader's memory and disk caches. A later load of the same URL then fetches the new
			// picture instead of an older copy stored under that key.
			ImageCropActivity.this.imageUrl = imageUrl;
			// Remove from cache
			MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance()
					.getMemoryCache());
			DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance()
					.getDiskCache());

			// The server account is only updated when the cached details exist and have no profile
			// URL yet. When the entry is missing or already has a URL, the flow goes straight to
			// performDone.
			UserDetailsResponse response = (UserDetailsResponse)IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().get("user_details_cache");
			if(response != null && CommonUtils.isStringEmpty(response.getUserProfileImageUrl())){
				updateUserDetails();
			}else{
				stopProgressDialog();
				performDone();
			}
			
		}

		@Override
		public void OnImageUploadError() {
			// On failure the screen stays open, so the user can press Done again and retry with a
			// fresh crop.
			stopProgressDialog();
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
					CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
					"Error in uploading profile image.");
		}

	};

	private UserManagementService userManagementService;
	private ServiceConnection imageUploadConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			imageUploadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Binding is asynchronous, so the upload requested before binding is started here, now
			// that the service is available.
			imageUploadService = ((LocalBinder<ProfileImageUploadService>) service)
					.getService();
			if (imageUploadService != null) {
				imageUploadService.setImageUploadListener(imageUploadListener);
			}
			uploadProfileImage();
		}
	};

	private ServiceConnection userManagementServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			userManagementService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The activity registers itself as listener, so onUpdateUserDetailsSuccess or
			// onUpdateUserDetailsError receives the result. The update requested before binding is
			// then run here.
			userManagementService = ((LocalBinder<UserManagementService>) service)
					.getService();
			if (userManagementService != null) {
				userManagementService.setUserManagementListener(ImageCropActivity.this);
			}
			updateUserDetails();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
			setTitle(getString(R.string.accessibility_crop_image));
		}

		Button backButton = (Button) findViewById(R.id.content_image_crop_back_button);
		backButton.setOnClickListener(this);

		Button doneButton = (Button) findViewById(R.id.content_image_crop_done_button);
		doneButton.setOnClickListener(this);

		CommonUtils.setTextViewStyle(getApplicationContext(), backButton, TextViewUtils.TextViewTypes.BUTTON);
		CommonUtils.setTextViewStyle(getApplicationContext(), doneButton, TextViewUtils.TextViewTypes.BUTTON);
		
		cropPhotoView = (PhotoView) findViewById(R.id.content_image_crop_photo_view);
		cropOverlayView = (CropOverlayView) findViewById(R.id.content_image_crop_overlay_view);
		// PhotoView asks the overlay for its rectangle whenever it needs image bounds, so panning
		// and zooming are measured against the crop frame.
		cropPhotoView.setImageBoundsListener(new IGetImageBounds() {
			@Override
			public Rect getImageBounds() {
				return cropOverlayView.getImageBounds();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(EXTRA_SELECTED_IMAGE_PATH)) {
				// getBitmap returns null when the image cannot be opened or decoded; the screen
				// then closes with RESULT_CANCELED.
				Bitmap bitmap = getBitmap(
						ImageCropActivity.this,
						(Uri)bundle.get(EXTRA_SELECTED_IMAGE_PATH), bundle.getBoolean(EXTRA_SELECTED_FROM_CAMERA, false)
						);
				if (bitmap == null) {
					performBack();
					return;
				}
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
				// Zoom levels derive from the fit scale. If the image fits at 0.5, medium zoom is
				// 1.0, maximum is 1.5, and the view starts at 0.5.
				float scale = cropPhotoView.setMinimumScaleToFit(bitmapDrawable);
				cropPhotoView.setMaximumScale(3 * scale);
				cropPhotoView.setMediumScale(scale * 2);
				cropPhotoView.setScale(scale);
				cropPhotoView.setImageDrawable(bitmapDrawable);
			}
		}

		TextView textView = (TextView) findViewById(R.id.content_image_crop_move_resize_txt);
		CommonUtils.setTextViewStyle(getApplicationContext(), textView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
		
		// Place the text just below the bottom edge of the crop area.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		params.setMargins(0, Math.round(Edge.BOTTOM.getCoordinate())+20, 0, 0);
		textView.setLayoutParams(params);

	}
	
	/**
	 * Upload the profile image
	 */
	private void uploadProfileImage() {

		// Without a connection only an alert is shown; nothing is uploaded or bound.
		if (CommonUtils.isConnectionAvailable(this)) {
			if (imageUploadService != null) {
				try {
					showProgressDialog(getString(R.string.prog_title_update_profile_image));
					imageUploadService.uploadImage(selectedImagePath);
				} catch (IncentivioException e) {
					stopProgressDialog();
					e.printStackTrace();
					CommonUtils.displayAlertDialog(getSupportFragmentManager(),
							null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
				}
			} else {
				// When the service is not bound yet, only binding starts here. The upload itself
				// happens when onServiceConnected calls this method again.
				Intent serviceIntent = new Intent(ImageCropActivity.this,
						ProfileImageUploadService.class);
				bindService(serviceIntent, imageUploadConnection,
						Context.BIND_AUTO_CREATE);
			}
		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
					CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}

	/**
	 * Update user details
	 */
	private void updateUserDetails() {

		if (CommonUtils.isConnectionAvailable(this)) {
			if (userManagementService != null) {
				try {
					showProgressDialog(getString(R.string.prog_title_update_user_data));
					// Sends the imageUrl stored by the upload callback, so this must run only
					// after a successful upload.
					userManagementService.updateUserAccountDetailsForImageUrl(imageUrl);
				} catch (IncentivioException e) {
					stopProgressDialog();
					e.printStackTrace();
					CommonUtils.displayAlertDialog(getSupportFragmentManager(),
							null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
				}
			} else {
				Intent serviceIntent = new Intent(ImageCropActivity.this,
						UserManagementService.class);
				bindService(serviceIntent, userManagementServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
		} else {
			CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
					CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
		}
	}


	@Override
	protected void onDestroy() {
		// unbindService throws when a connection was never bound, which happens whenever the flow
		// did not reach that service. Each exception is logged and ignored, so the other unbind
		// and super.onDestroy still run.
		try{
			unbindService(imageUploadConnection);
		}catch(Exception e){
			Log.d(TAG, "Exception Occurred:" + e.getMessage());
		}
		
		try{
			unbindService(userManagementServiceConnection);
		}catch(Exception e){
			Log.d(TAG, "Exception Occurred:" + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * This function is used to get the bitmap for the local path
	 * 
	 * @param context
	 */
	public static Bitmap getBitmap(Context context, Uri contentURI, boolean fromCamera) {

		Bitmap returnBitmap = null;

		try {
			
			final ContentResolver contentResolver = context.getContentResolver();
			
			// Decode the bounds
			InputStream inputStream = context.getContentResolver().openInputStream(contentURI);
			// The first pass reads only the dimensions into options and allocates no pixels. The
			// stream has been consumed, so it is closed, and each later pass opens a fresh one.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			
			// Save bitmap with 1024 max size
			int index = 0;
			
			int dimension_size_1024 = 0x400;
			
			// The sample size is 2 raised to log2 of the larger side divided by 1024, rounded to
			// the nearest integer. For 4000x3000 the ratio is about 3.91, log2 about 1.97, rounded
			// 2, sample size 4, giving 1000x750. For a 1400-pixel side the ratio is about 1.37,
			// log2 about 0.45, rounded 0, sample size 1, so it stays 1400. Images with both sides
			// at or below 1024 are decoded at full size.
			if(options.outHeight > dimension_size_1024 || options.outWidth > dimension_size_1024){
				double ratio_h = options.outHeight / (double) dimension_size_1024;
				double ratio_w = options.outWidth / (double) dimension_size_1024;
				index = (int) Math.round(Math.log(1.0 / Math.max(ratio_h, ratio_w)) / Math.log(0.5));
				index = (int) Math.pow(2, index);
			}
			else{
				index = 1;
			}
	
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = index;
			inputStream = contentResolver.openInputStream(contentURI);
			returnBitmap = BitmapFactory.decodeStream(inputStream, null, options2);
			inputStream.close();
			inputStream = context.getContentResolver().openInputStream(contentURI);
			
			// Orientation is read from a third stream. A result of 0 or ORIENTATION_NORMAL falls
			// to the default branch, which returns the decoded bitmap unchanged.
			ExifInterface exif = (inputStream != null) ? new ExifInterface(inputStream) : null;

			int orientation = 0;
	
			if(exif!=null){
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			}
	
			inputStream.close();
			
			Bitmap rotatedBitmap = null;
			// For a rotation, rotateImage first copies the pixels into a new bitmap. The decoded
			// one is then recycled, so only the rotated bitmap stays in memory and is returned.
			switch (orientation) {
	
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotatedBitmap = rotateImage(returnBitmap, 90);
					returnBitmap.recycle();
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotatedBitmap = rotateImage(returnBitmap, 180);
					returnBitmap.recycle();
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotatedBitmap = rotateImage(returnBitmap, 270);
					returnBitmap.recycle();
					break;
	
				case ExifInterface.ORIENTATION_NORMAL:
	
				default:
					return returnBitmap;
	
			}
			
			return rotatedBitmap;

		} catch (FileNotFoundException e) {
			Log.v(TAG, "[getBitmap:FileNotFoundException]" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.v(TAG, "[getBitmap:IOException]" + e.getMessage());
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Rotate the bitmap by the given degrees.
	 * @param bitmap
	 * @param degrees
	 * @return the rotated bitmap
	 */
	private static Bitmap rotateImage(Bitmap bitmap, float degrees) {
		
	    // The matrix is applied over the whole source with filtering on. For 90 and 270 degrees
	    // the result has width and height swapped.
	    Matrix matrix = new Matrix();
	    matrix.postRotate(degrees);
	    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    
	}

	
	/**
	 * Helper to get absolute path by uri
	 * @param context
	 * @param contentUri
	 * @return
	 */
	private static String getRealPathFromUri(Context context, Uri contentUri) {
		// Returns the Uri's path. Only when that is null does it query the MediaStore DATA column
		// of the first row, and the cursor is closed in finally on both routes.
		Cursor cursor = null;
		
			try {
				String filePath = contentUri.getPath();
				if(filePath == null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
					if(cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						return cursor.getString(column_index);
					}
				}
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		
		return contentUri.getPath();
	}

	/**
	 * This is the onclick call back for buttons.
	 */
	@Override
	public void onClick(View v) {
		// Back cancels. Done saves the crop as it is at that moment and starts the upload with it,
		// so each press uploads the current crop.
		if (v.getId() == R.id.content_image_crop_back_button) {
			Log.d(TAG, "Next Button Clicked.");
			performBack();
		} else if (v.getId() == R.id.content_image_crop_done_button) {
			Log.d(TAG, "Add Photo Button Clicked.");
			selectedImagePath = getCroppedImagePath();
			uploadProfileImage();
		}

	}
	
	/**
	 * Store the uploaded image url in the cached user details and return
	 * to the previous screen.
	 */
	private void performDone() {
		
		// Writing the URL into the cached details lets screens that read the cache show the new
		// picture without reloading. With no cached entry, only the result is set.
		UserDetailsResponse response = (UserDetailsResponse)IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().get("user_details_cache");
		if (response != null) {
			response.setUserProfileImageUrl(imageUrl);
			IncentivioAplication.getIncentivioAplicationInstance().getSimpleCacheManager().put("user_details_cache", response);
		}
		
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Return the cropped image path.
	 */
	private Uri getCroppedImagePath() {
		// The crop taken from PhotoView is written by CommonUtils.saveImageToCache, and the
		// returned Uri is what the upload service receives.
		Uri requestedURI = CommonUtils.saveImageToCache(this,
				cropPhotoView.getCroppedImage());
		return requestedURI;
	}

	/**
	 * Close the screen and return with cancel operation.
	 */
	private void performBack() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	/**
	 * Show the progress dialog with the given message.
	 * @param message
	 */
	private void showProgressDialog(String message) {
		showCustomProgressDialog(message);
	}

	/**
	 * Stop the progress dialog.
	 */
	private void stopProgressDialog() {
		closeCustomProgressDialog();
	}

	/**
	 * Reached only on the path where updateUserDetails ran after the upload.
	 */
	@Override
	public void onUpdateUserDetailsSuccess(
			UpdateUserDetailsResponse updateUserDetailsResponse) {
		stopProgressDialog();
		performDone();
	}

	@Override
	public void onUpdateUserDetailsError(IncentivioException error) {
		// The server's error description is shown and the screen stays open.
		stopProgressDialog();
		CommonUtils.displayAlertDialog(getSupportFragmentManager(),
				null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
				error.getErrorDescription());
	}

	@Override
	public void onBackPressed() {
		// The hardware back key finishes without setResult, so the caller receives the default
		// RESULT_CANCELED.
		finish();
	}


	/**
	 * Override finish method to give the screen animation.
	 */
	@Override
	public void finish() {
		super.finish();
		// The back transition runs right after super.finish, and it covers every path that closes
		// the screen: performDone, performBack and the back key.
		CommonUtils.makeScreenBackTransitionAnimation(this);
	}

	/**
	 * Required by UserManagementListener. This screen only requests account updates, never user
	 * details, so these do nothing.
	 */
	@Override
	public void onGetUserDetailsSuccess(UserDetailsResponse userDetails) {}

	@Override
	public void onGetUserDetailsError(IncentivioException error) {}
}
