/*
 * Captures a business card with the camera or takes one image from the album, shows it cropped in
 * the viewfinder, sends it for recognition and routes the result by the from_type extra. onResume
 * builds a new CameraManager and starts the preview once the surface exists, and onPause releases
 * everything. A capture is rotated, scaled, cropped and saved as JPEG on a worker thread. It is
 * then recognized either from the bitmap by a server request or from the file by CardRecognizer.
 * Recognition results and the viewfinder's crop-finished callback meet in finishWithResult, which
 * acts only on its second call.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.intsig.sdk.ContactInfo;
import com.melvenix.android.capture.CameraResourceHelper;
import com.melvenix.android.capture.CameraStateHelper;
import com.melvenix.android.capture.DialogCloseListener;
import com.melvenix.android.capture.LifecycleHelper;
import com.melvenix.android.capture.camera.CameraManager;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.util.ActivityNav;
import com.melvenix.android.util.ProgressDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CardRecognizeResult;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.ContactCard;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.extfriends.AddExtFriendByCardActivity;
import com.galvonex.networksdk.request.RequestExecutor;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.request.ImageRecognizeRequest;
import com.galvonex.utils.CardRecognizer;
import com.galvonex.utils.ContactResolver;
import com.galvonex.utils.DeviceInfo;
import com.galvonex.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraCaptureCardActivity extends MelveNixFragmentActivity implements SurfaceHolder.Callback {

	private static final String TAG = CameraCaptureCardActivity.class.getSimpleName();
	
    /**
     * A new instance is made in every onResume and released in releaseCamera, so it is usable only
     * between resume and pause.
     */
    private CameraManager camera;

    /**
     * Created once in onCreate, then opened or bound in onResume and closed or stopped in
     * releaseCamera.
     */
    private CameraResourceHelper resourceHelper;
    private LifecycleHelper lifecycleHelper;
    private CameraStateHelper stateHelper;
    
    private SurfaceView previewView;
    private ImageView captureButton;
    private CardViewfinderView viewfinderView;
    
	/**
	 * From the recognize_type extra, default 2. A value of 2 sends the cropped bitmap to the
	 * server request, and any other value runs the file through CardRecognizer.
	 */
	private int recognizeType;
	/**
	 * From the from_type extra, default 301. Values 301 and 303 open AddExtFriendByCardActivity
	 * with different jump types, and 300 and 302 return data through setResult. Only 302 skips the
	 * contact lookup.
	 */
	private int fromType = 301;
	
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to
	 * start the preview now or wait for the callback.
	 */
	private boolean surfaceReady;
	/**
	 * Set by the first finishWithResult call. The routing needs both the recognition result and
	 * the crop-finished callback, which may arrive in either order.
	 */
	private boolean isPrepared = false;
	
	/**
	 * Filled by the recognition callbacks and read by finishWithResult. imagePath starts as the
	 * local file path, and processImage replaces it with the URL the recognizer returns.
	 */
	private ContactInfo contactInfo;
	private String imagePath;
	
    /**
     * Reached from onResume when the surface already exists, or from the first surfaceCreated.
     */
    private void initCamera4(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        if (camera.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        // I/O and runtime failures are both logged and shown as the camera error dialog instead of
        // being thrown further.
        try {
            camera.setPreviewDisplay(holder);
            camera.attachActivity(this);
            camera.startPreview();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }
	
	/**
	 * If the card matches a known person, the progress dialog is dismissed and that person's
	 * detail page replaces this screen. A null card or no matching person falls through to
	 * finishWithResult.
	 */
	private void resolveContact(ContactInfo info) {
    	ContactResolver resolver = new ContactResolver(this, new ContactResolver.ResolveCallback() {
			@Override
			public void onResolved(final ContactCard contact) {
				// Posted to the UI thread so the dialog and navigation calls run there, whatever
				// thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (contact != null) {
		                    final Contact p = contact.parserToPerson(null);
		                    if (p != null) {
		                    	if (ProgressDialogHelper.getInstance().isShowing()) {
		                    		ProgressDialogHelper.getInstance().dismiss();
		                    	}
		                    	ActivityNav.openPersonDetailById(CameraCaptureCardActivity.this, p.id, 0);
		                    	finish();
		                    } else {
		                    	finishWithResult();
		                    }
		                } else {
		                	finishWithResult();
		                }
					}
				});
			}
		});
    	resolver.resolve(info);
    }
	
	/**
	 * Camera captures pass deleteAfter true, so their saved JPEG is removed once recognition
	 * reports. Album picks call processImage with false and keep the user's file.
	 */
	private void recognizeImage(final String path) {
		processImage(path, true);
	}
	
	private void deleteImageFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
	
	/**
	 * Hands the path to CardRecognizer, then decodes the same file again to show it in the
	 * viewfinder.
	 */
	private void processImage(final String imagePath, final boolean deleteAfter) {
		
		CardRecognizer recognizer = new CardRecognizer(new CardRecognizer.RecognizeCallback() {
			
			@Override
			public void onRecognized(ContactInfo info, String imageUrl) {
				
				if (deleteAfter) {
					deleteImageFile(imagePath);
				}
				
				contactInfo = info;
				CameraCaptureCardActivity.this.imagePath = imageUrl;
				
				// Source 302 returns the recognized card as it is; other sources first look it up
				// as an existing contact.
				if (fromType != 302) {
					resolveContact(info);
				} else {
					finishWithResult();
				}
			}
			
			@Override
			public void onError() {
				ToastUtils.show(CameraCaptureCardActivity.this, R.string.recognize_error);
				if (deleteAfter) {
					deleteImageFile(imagePath);
				}
				finish();
			}
		});
		
		recognizer.recognize(imagePath);

		File outfile = new File(imagePath);
        if (outfile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            // A landscape decode such as 1600x1200 is turned 90 degrees to 1200x1600, so the width
            // never exceeds the height before scaling.
            if (bitmap.getWidth() > bitmap.getHeight()) {
            	Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            
            // The image is stretched to the crop rectangle's size, ignoring aspect ratio, and the
            // float sizes are cut off rather than rounded. For example, 900.6 x 540.2 becomes
            // 900x540.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) viewfinderView.getCropRect().width(),
					(int) viewfinderView.getCropRect().height(), true);
            
            showResultBitmap(bitmap);
        } else {
        	ToastUtils.show(this, R.string.recognize_error);
        }
	}
	
	private void showCameraError() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.btn_dialog_ok, new DialogCloseListener(this));
        builder.setOnCancelListener(new DialogCloseListener(this));
        builder.show();
    }
	
	/**
	 * The first call only marks the flow as prepared and shows a progress dialog. The second call
	 * dismisses the dialog, acts on fromType and finishes. A fromType outside 300 to 303 just
	 * closes the screen.
	 */
	private void finishWithResult() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (isPrepared) {
            		if (ProgressDialogHelper.getInstance().isShowing()) {
        	    		ProgressDialogHelper.getInstance().dismiss();
        	    	}
		    		switch (fromType) {
		    		case 301:
						AddExtFriendByCardActivity.start(CameraCaptureCardActivity.this, contactInfo, imagePath, "type_jump_personal_info");
		    			break;
		    		case 300:
		    			Intent data = new Intent();
	                    data.putExtra("INFO_CARD_JSON_DATA", LoginContact.getJson(contactInfo.getItems()));
	                    setResult(RESULT_OK, data);
	                    break;
		    		case 302:
		    			Intent publicIntent = new Intent();
		    			publicIntent.putExtra("tag_contact_info", contactInfo);
		    			publicIntent.putExtra("tag_img_path", imagePath);
		                setResult(RESULT_OK, publicIntent);
		    			break;
		    		case 303:
						AddExtFriendByCardActivity.start(CameraCaptureCardActivity.this, contactInfo, imagePath, "type_jump_crm");
		    			break;
		    		}
		    		finish();
            	} else {
            		isPrepared = true;
            		ProgressDialogHelper.getInstance().show(CameraCaptureCardActivity.this, "");
            	}
            }
        });
	}
	
	/**
	 * Returns a path under Pictures/BusinessCard named IMG_ plus a yyyyMMdd_HHmmss stamp, without
	 * creating the file. It returns null only if the folder cannot be made. Two captures in the
	 * same second get the same path.
	 */
	private File createImageFile() {
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
	              "BusinessCard");
	    if (!mediaStorageDir.exists()){
	        if (!mediaStorageDir.mkdirs()){
	            Log.d("BusinessCard", "Failed to create directory");
	            return null;
	        }
	    }
	    
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+ timeStamp + ".jpg");
	    
	    return mediaFile;
	}
	
	/**
	 * Called from the picture callback, so the toast and finish are posted to the UI thread.
	 */
	private void onCaptureSaveFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(CameraCaptureCardActivity.this, R.string.recognize_error);
				finish();
			}
		});
	}
	
	/**
	 * The listener is registered before the bitmap is set, so it is in place when the viewfinder
	 * reports that the crop is done. That report is one of the two calls finishWithResult waits
	 * for.
	 */
	private void showResultBitmap(Bitmap bitmap) {
		viewfinderView.setOnCropFinishedListener(new CardViewfinderView.OnCropFinishedListener() {
			
			@Override
			public void onCropFinished() {
				finishWithResult();
			}
		});
		viewfinderView.setResultBitmap(bitmap);
	}
	
	/**
	 * Sends the bitmap as base64, with the device id and fixed card-type and source values, then
	 * shows the same bitmap. Success converts the server result to ContactInfo and routes it as
	 * processImage does. Failure shows a toast and closes the screen.
	 */
	private void recognizeBitmap(Bitmap bitmap) {
		ImageRecognizeRequest request = new ImageRecognizeRequest(new RequestCallbacks.RoleRequestCallback<CardRecognizeResult>() {

			protected void onRecognized(CardRecognizeResult data) {
				// The server's card is routed by from_type, as the other recognition does.
				contactInfo = data.toContactInfo();
				if (fromType != 302) {
					resolveContact(contactInfo);
				} else {
					finishWithResult();
				}
			}

			@Override
			protected void onFail(NetworkException exception) {
				ToastUtils.show(CameraCaptureCardActivity.this, R.string.recognize_error);
				CameraCaptureCardActivity.this.finish();
			}

			@Override
			protected void onSuccess(CardRecognizeResult result) {
				onRecognized((CardRecognizeResult) result);
			}

		});
		
		request.setImageBase64(ImageUtils.encodeBase64(ImageUtils.toByteArray(bitmap)));
		request.setDeviceId(DeviceInfo.getInstance().getDeviceId());
		request.setCardType("7");
		request.setSource("1");
		RequestExecutor.getInstance().execute(request);

		showResultBitmap(bitmap);
	}
	
	/**
	 * The capture button is hidden and made unclickable so it cannot start a second capture. The
	 * camera call then runs on a new thread.
	 */
	private void takePicture() {
		captureButton.setClickable(false);
		captureButton.setVisibility(View.GONE);

		new Thread(new Runnable() {

			@Override
			public void run() {
				camera.takePicture(CameraCaptureCardActivity.this, new Camera.PictureCallback() {

					@Override
					public void onPictureTaken(byte[] data, Camera c) {

						camera.stopPreview();

						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

						if (camera.needsRotation()) {
							Matrix matrix = new Matrix();
			                matrix.postRotate(90);
			                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						}

						// After the optional rotation, the image is scaled to the preview view's
						// pixel size and then cut by the rounded viewfinder rectangle. For
						// example, a crop of (90.4, 600.6, 990.4, 1140.5) rounds to (90, 601, 990,
						// 1141), which gives a 900x540 card.
						bitmap = Bitmap.createScaledBitmap(bitmap, previewView.getWidth(), previewView.getHeight(), true);
						
						RectF dstRectF = viewfinderView.getCropRect();
						Rect rect = new Rect();
						dstRectF.round(rect);
						bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
						
						File mediaFile = createImageFile();
						if (mediaFile == null) {
							onCaptureSaveFailed();
							return;
						}

						FileOutputStream out = null;
						try {
						    // Saved as JPEG at quality 100. Write errors end the capture with an error.
						    out = new FileOutputStream(mediaFile);
						    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
						        throw new IOException("JPEG compression failed");
						    }
						} catch (Exception e) {
						    Log.d(TAG, "Error accessing file: " + e.getMessage());
						    onCaptureSaveFailed();
						    return;
						} finally {
						    if (out != null) {
						    	try {
									out.close();
								} catch (IOException e) {
								}
						    }
						}

						imagePath = mediaFile.getPath();
						// Server recognition uses the cropped bitmap already in memory, not a
						// re-read of the saved file.
						if (recognizeType == 2) {
							recognizeBitmap(bitmap);
						} else {
							recognizeImage(mediaFile.getPath());
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Undoes onResume in reverse order. When no surface exists, the holder callback is removed so
	 * a later surfaceCreated cannot reach initCamera4 with the released camera.
	 */
	private void releaseCamera() {
		lifecycleHelper.onPause();

		stateHelper.stop();
		resourceHelper.close();

		camera.stopPreview();
		camera.release();

		if (!surfaceReady) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
	}

	/**
	 * The right button releases the camera and opens the album picker for a single image with its
	 * bars hidden. The result comes back as request code 1.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		
		titleBar.setTopTitle(R.string.business_card_recognize);
		titleBar.setRightBtnText(R.string.album);
		titleBar.setTitleBgColorAndStyle(R.color.camera_title, false, true);
		titleBar.setSystemStatusBg(this);
		titleBar.setLeftBtnText(R.string.cancel);
		titleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				releaseCamera();
				
				Intent intent = new Intent();
				intent.setClass(CameraCaptureCardActivity.this, MultiImageChooseActivity.class);
				intent.putExtra("max", 1);
				intent.putExtra("bottombarhide", true);
				intent.putExtra("titlebarhide", true);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * Measures the capture button and the title bar with unspecified specs so their heights are
	 * known before layout. It then passes the title height and the button height plus its bottom
	 * margin to setMerger; for example, 160 + 48 gives 208.
	 */
	public void initViewfinder() {
		viewfinderView = (CardViewfinderView) findViewById(R.id.viewfinder_view);

		int w = View.MeasureSpec.makeMeasureSpec(0, 0);
		int h = View.MeasureSpec.makeMeasureSpec(0, 0);
		captureButton.measure(w, h);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) captureButton.getLayoutParams();
		int captureBottomHeight = captureButton.getMeasuredHeight() + params.bottomMargin;
		
		titleBar.measure(w, h);
		int titleHeight = titleBar.getMeasuredHeight();
		
		viewfinderView.setMerger(titleHeight, captureBottomHeight);
	}
	
	/**
	 * Only request 1 with RESULT_OK is handled. The path of the last image in the list wins, and
	 * an empty list leaves the path empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			String path = "";
			Bundle bundle = data.getExtras();
			@SuppressWarnings("unchecked")
			List<ImageUrl> images = (List<ImageUrl>) bundle.get("result");
			for (ImageUrl uri : images) {
				path = uri.getOriginalUrl();
			}
			
			imagePath = path;
			// Type 2 prepares the bitmap the way processImage prepares its display copy. Other
			// types use CardRecognizer and keep the picked file.
			if (recognizeType == 2) {
				File outfile = new File(path);
				if (outfile.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap.getWidth() > bitmap.getHeight()) {
						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					}

					bitmap = Bitmap.createScaledBitmap(bitmap, (int) viewfinderView.getCropRect().width(),
							(int) viewfinderView.getCropRect().height(), true);
					
					recognizeBitmap(bitmap);
				} else {
					ToastUtils.show(this, R.string.recognize_error);
				}
			} else {
				processImage(path, false);
			}
		}
	}

	/**
	 * captureButton must be looked up before initViewfinder runs, because the viewfinder setup
	 * measures it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_camera_capture_card);
		initActionBar(this);
		
		recognizeType = getIntent().getIntExtra("recognize_type", 2);
		fromType = getIntent().getIntExtra("from_type", 301);
		String className = getIntent().getStringExtra("title_bar_name");
		if (!StringUtils2.isEmpty(className)) {
			titleBar.setTopTitle(className);
		}
		
		surfaceReady = false;
		
	    lifecycleHelper = new LifecycleHelper(this);
		resourceHelper = new CameraResourceHelper(this);
		stateHelper = new CameraStateHelper(this);
		
		captureButton = (ImageView) findViewById(R.id.btn_capture);
		captureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		
		initViewfinder();
	}
	
	@Override
	protected void onDestroy() {
		lifecycleHelper.shutdown();
		super.onDestroy();
	}

	/**
	 * The focus and camera keys are consumed, the volume keys zoom instead of changing volume, and
	 * back finishes at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_FOCUS:
	        case KeyEvent.KEYCODE_CAMERA:
	            return true;
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            camera.zoom(true);
	            return true;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            camera.zoom(false);
	            return true;
	        case KeyEvent.KEYCODE_BACK:
	            finish();
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The camera is freed each time the screen leaves the foreground; onResume builds a fresh one.
	 */
	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		camera = new CameraManager(getApplication());
		resourceHelper.open();
		
		stateHelper.bind(camera);
		lifecycleHelper.onResume();
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = previewView.getHolder();
		// A surface that survived the pause is used right away; otherwise the preview starts from
		// surfaceCreated.
		if (surfaceReady) {
			initCamera4(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}
	
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    /**
     * A null holder is only logged here, and initCamera4 then throws IllegalStateException for it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera4(holder);
        } 
    }

    /**
     * Cleared so the next onResume waits for a new surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
	
}
