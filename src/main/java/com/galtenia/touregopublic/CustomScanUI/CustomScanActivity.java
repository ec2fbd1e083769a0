package com.galtenia.touregopublic.CustomScanUI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkbarcode.usdl.UsdlRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.metadata.detection.FailedDetectionCallback;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.metadata.detection.points.PointsType;
import com.microblink.metadata.detection.quad.DisplayableQuadDetection;
import com.microblink.metadata.detection.quad.QuadDetectionCallback;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.util.CameraPermissionManager;
import com.microblink.util.Log;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.OnActivityFlipListener;
import com.microblink.view.OnSizeChangedListener;
import com.microblink.view.OrientationAllowedListener;
import com.microblink.view.ocrResult.OcrResultDotsView;
import com.microblink.view.recognition.DetectionStatus;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.points.PointSetView;
import com.microblink.view.viewfinder.quadview.QuadViewManager;
import com.microblink.view.viewfinder.quadview.QuadViewManagerFactory;
import com.microblink.view.viewfinder.quadview.QuadViewPreset;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.helper.MicroblinkImageRecognizerHelper;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;

/**
 * This activity scans a passport MRZ, checks that the document is a passport, validates the image
 * and looks for a face near its left edge. It then returns a UserModel with RESULT_OK. Back and
 * camera errors end with RESULT_CANCELED.
 */
public class CustomScanActivity extends HasBackActivity implements ScanResultListener, CameraEventsListener, OnSizeChangedListener, OnActivityFlipListener {

	public static final String TAG = "MyScanActivity";

	RecognizerRunnerView mRecognizerView;
	private int mScansDone = 0;
	private Handler mHandler = new Handler();
	private Button mBackButton = null;
	private Button mTorchButton = null;
	private boolean mTorchEnabled = false;

	private TextView mStatusTextView = null;
	QuadViewManager mQvManager = null;

	private MediaPlayer mMediaPlayer = null;

	private Handler handlerCountDownTimer = new Handler();


	private CameraPermissionManager mCameraPermissionManager;
	private MicroblinkImageRecognizerHelper microblinkImageRecognizerHelper;
	private MrtdRecognizer mRecognizer;
	private RecognizerBundle recognizerBundle;

	private SuccessFrameGrabberRecognizer mSuccessFrameGrabberRecognizer;

	private TextView errorStatusTextView = null;

	private PointSetView mMrzPointSetView;
	private OcrResultDotsView mOcrView;

	/**
	 * Together with hasPromptDialog, this decides whether a failed scan opens the tutorial. A
	 * successful face check resets it to 0.
	 */
	private int failedScanCount = 0;
	private FaceDetector faceDetector;
	private String imagePath;

	private Animation animation;

	private FDAsyncTask fdAsyncTask;
	/**
	 * This is true once any tutorial dialog has been shown.
	 */
	private boolean hasPromptDialog;

	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_custom_scan);

			mRecognizerView = findViewById(R.id.recognizerView);
		mRecognizer = new MrtdRecognizer();

		mRecognizer.isAllowSpecialCharacters();
		mRecognizer.setReturnFullDocumentImage(true);
		recognizerBundle = new RecognizerBundle(mRecognizer);

		microblinkImageRecognizerHelper = new MicroblinkImageRecognizerHelper(this);

		mRecognizerView.setRecognizerBundle(recognizerBundle);
		mRecognizerView.setScanResultListener(this);
		mRecognizerView.setCameraEventsListener(this);

		mRecognizerView.setOrientationAllowedListener(new OrientationAllowedListener() {
            @Override
            public boolean isOrientationAllowed(Orientation orientation) {
				// Only landscape orientations are allowed, which matches the initial
				// LANDSCAPE_RIGHT orientation.
				return orientation.isHorizontal();
            }
        });
			mRecognizerView.setOnSizeChangedListener(this);
			setupMetadataCallbacks();

			mRecognizerView.setInitialOrientation(Orientation.ORIENTATION_LANDSCAPE_RIGHT);
			mRecognizerView.setAspectMode(CameraAspectMode.ASPECT_FILL);

			mCameraPermissionManager = new CameraPermissionManager(this);
			View cameraPermissionRequestOverlay = mCameraPermissionManager.getAskPermissionOverlay();

			// The overlay is added only when the permission manager returns one.
			if (cameraPermissionRequestOverlay != null) {
				ViewGroup layout = (ViewGroup) findViewById(R.id.my_scan_root);
				layout.addView(cameraPermissionRequestOverlay);
			}

			/** This method MUST be called if view hierarchy contains RecognizerView somewhere in it.
			 *  Place it inside onCreate of parent activity, or parent fragment.
			 */
			mRecognizerView.create();

			mQvManager = QuadViewManagerFactory.createQuadViewFromPreset(mRecognizerView, QuadViewPreset.DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY);

			LayoutInflater inf = getLayoutInflater();
			View cameraView = inf.inflate(R.layout.custom_scan_viewfinder, null);
			mBackButton = cameraView.findViewById(R.id.defaultBackButton);
			mBackButton.setText(getString(R.string.back));
			mBackButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			mTorchButton = (Button) cameraView.findViewById(R.id.defaultTorchButton);
			mStatusTextView = (TextView) cameraView.findViewById(R.id.defaultStatusTextView);
			errorStatusTextView = (TextView) cameraView.findViewById(R.id.errorStatusTextView);

			mRecognizerView.addChildView(cameraView, true);

			// view that marks where the MRZ was detected on the camera preview
			mMrzPointSetView = new PointSetView(this, null, mRecognizerView.getHostScreenOrientation(), 7, getResources().getColor(R.color.mb_mrz_point_color));
			mRecognizerView.addChildView(mMrzPointSetView, false);

			// view that shows the OCR result dots on the camera preview
			mOcrView = new OcrResultDotsView(this, mRecognizerView.getHostScreenOrientation(), mRecognizerView.getInitialOrientation());
			mRecognizerView.addOrientationChangeListener(mOcrView);
			mRecognizerView.addChildView(mOcrView.getView(), false);

			//Face Detector properties
			faceDetector = new FaceDetector.Builder(this).setLandmarkType(FaceDetector.NO_LANDMARKS)
					.setClassificationType(FaceDetector.NO_CLASSIFICATIONS).setTrackingEnabled(false)
					.setMode(FaceDetector.FAST_MODE).setProminentFaceOnly(true).setMinFaceSize(0.1f)
					.build();

			faceDetector.isOperational();

			// This is a 1-second fade out and back in that repeats forever, used to draw attention
			// to the help button.
			animation = new AlphaAnimation(1.0f, 0.0f);
			// Change alpha from fully visible to invisible
			// duration - one second
			animation.setDuration(1000);
			// do not alter animation rate
			animation.setInterpolator(new LinearInterpolator());
			// Repeat animation infinitely
			animation.setRepeatCount(Animation.INFINITE);
			// Reverse animation at the end so the button will fade back in
			animation.setRepeatMode(Animation.REVERSE);

			hasPromptDialog = false;

			findViewById(R.id.helpButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showScanningTutorial(getString(R.string.scanning_passport_tutorial));
				}
			});
	}

	/**
	 * After 20 seconds with no tutorial shown, scanning is paused and the tutorial is opened.
	 * Closing the tutorial resumes scanning.
	 */
	public void startTimer() {

		handlerCountDownTimer = new Handler();
		handlerCountDownTimer.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The hasPromptDialog flag is set by showScanningTutorial and only cleared in
				// onCreate, so this automatic prompt appears at most once per activity instance.
				if (!hasPromptDialog) {
					mRecognizerView.pauseScanning();
					showScanningTutorial(getString(R.string.scanning_passport_tutorial));
				}
			}
		}, 20000);
	}

	private void setupMetadataCallbacks() {
		MetadataCallbacks metadataCallbacks = new MetadataCallbacks();
		metadataCallbacks.setQuadDetectionCallback(new QuadDetectionCallback() {
			@Override
			public void onQuadDetection(DisplayableQuadDetection displayableQuadDetection) {
				DetectionStatus detectionStatus = displayableQuadDetection.getDetectionStatus();
				// Statuses not listed here leave the current status text unchanged.
				if (detectionStatus == DetectionStatus.SUCCESS) {
					displayText(R.string.step_processing);
				} else if (detectionStatus == DetectionStatus.FAIL) {
					displayText(R.string.step_align);

				} else if (detectionStatus == DetectionStatus.CAMERA_TOO_HIGH) {
					displayText(R.string.step_too_high);

				} else if (detectionStatus == DetectionStatus.PARTIAL_OBJECT) {
					displayText(R.string.step_not_visible);
				}
			}
		});

		//an instance of custom class implementing PointsDetectionCallback interface
		PointsAndFailedDetectionCallback pointsAndFailedDetectionCallback = new PointsAndFailedDetectionCallback();
		metadataCallbacks.setPointsDetectionCallback(pointsAndFailedDetectionCallback);

		mRecognizerView.setMetadataCallbacks(metadataCallbacks);
	}

	private Recognizer[] createRecognizers() {
		MrtdRecognizer mrtdRecognizer = new MrtdRecognizer();

		mrtdRecognizer.setReturnFullDocumentImage(true);
		return new Recognizer[]{mrtdRecognizer, new UsdlRecognizer()};
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * This method MUST be executed inside onResume of parent activity, or parent fragment.
		 * This method will initialize the camera and start scanning. Do not call it if mRecognizerView is in invisible state.
		 */
		if (mRecognizerView != null) {
			mRecognizerView.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * This method MUST be executed inside onStart of parent activity, or parent fragment.
		 */
		if (mRecognizerView != null) {
			mRecognizerView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		/**
		 * This method MUST be executed inside onPause of parent activity, or parent fragment.
		 * This method will pause the camera and scanning. RecognizerView must not be used when this method is called,
		 * until onResume is executed again.
		 */
		if (mRecognizerView != null) {
			mRecognizerView.pause();
		}
		if (mMediaPlayer != null) {
			// Dropping the reference lets the completion listener release a player that is still
			// playing.
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		/**
		 * This method MUST be executed inside onStop of parent activity, or parent fragment.
		 */
		if (mRecognizerView != null) {
			mRecognizerView.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/**
		 * This method MUST be executed inside onDestroy of parent activity, or parent fragment.
		 * IMPORTANT: Recognizers and RecognizerBundle (or RecognizerBundleWithInputOptions)
		 * cannot be reused after this method is called.
		 */
		if (mRecognizerView != null) {
			mRecognizerView.destroy();
		}
		// Pending tutorial callbacks are removed so they cannot run after the view is destroyed.
		if (handlerCountDownTimer != null) {
			handlerCountDownTimer.removeCallbacksAndMessages(null);
		}


		if (faceDetector != null)
			faceDetector.release();

		if (fdAsyncTask != null) {
			fdAsyncTask.cancel(true);
		}

	}

	private void soundNotification() {
	/*
	 * Notify user for successful scanning
	 */
		if (mMediaPlayer != null) {
			Log.d(TAG, "Playing beep sound");
			mMediaPlayer.start();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					// The player is released only after the activity has dropped its reference in
					// onPause. A player the activity still holds stays usable for the next beep.
					if (mMediaPlayer == null) {
						player.release();
					}
				}
			});
		}
	}

	@Override
	public void onScanningDone(RecognitionSuccessType recognitionSuccessType) {

	/* Play MediaPlayer on main UI thread. */
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				soundNotification();
			}
		});

		/**
		 * This is a callback method you MUST use to know when scanning has finished.
		 * First you must call pauseScanning() on RecognizerView to stop scanning and get the result
		 * from within your Activity.
		 */
		mRecognizerView.pauseScanning();

		// The bundle holds only mRecognizer, so its result is read directly.
		if (recognizerBundle.getRecognizers().length > 0) {
			Recognizer<Recognizer.Result> recognizer = recognizerBundle.getRecognizers()[0];

			final MrtdRecognizer.Result mrtdResult = mRecognizer.getResult();
			final MrzResult mrzResult = mrtdResult.getMrzResult();
			// Without a full document image there is nothing to validate, so scanning resumes
			// after 1.5 s.
			if (mrtdResult != null && mrtdResult.getFullDocumentImage() != null) {
				// In the MRZ, a passport's document code starts with "P". The code is upper-cased
				// first, so a lowercase code is accepted too. Any other document shows an error,
				// and scanning resumes 1.5 s after the button is pressed.
				if (!mrzResult.getDocumentCode().toUpperCase().startsWith("P")) {
					showError(getString(R.string.dialog_title_error), getString(R.string.scan_not_valid_passport), DialogButton.newInstance(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mRecognizerView.resumeScanning(true);
								}
							}, 1500);
						}
					}));
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								microblinkImageRecognizerHelper.validatePassportImage(mrtdResult.getFullDocumentImage().convertToBitmap(), mrzResult.getDocumentNumber(), new MicroblinkImageRecognizerHelper.MicroblinkResultCallback() {
									@Override
									public void onSuccess() {
										Bitmap srcBitmap = mRecognizer.getResult().getFullDocumentImage().convertToBitmap();

										// Scales to a fixed width of 320 and keeps the aspect
										// ratio, e.g. 1600x1120 becomes 320x224. The face position
										// limit in FDAsyncTask is measured on this scale.
										final Bitmap scaledToPreserveAspectRatioBitmap = Bitmap.createScaledBitmap(srcBitmap, 320,
												(int) (320 / (double) srcBitmap.getWidth() * srcBitmap.getHeight()), true);

										// When the face detector cannot run, the face check is
										// skipped and the scan is accepted as is.
										if (!faceDetector.isOperational()) {
											nextPage();
										} else {
											detectFace(scaledToPreserveAspectRatioBitmap);
										}
									}

									@Override
									public void onFail() {
										// This uses the same rule as the no-face path: the
										// tutorial is shown only when failedScanCount is at least 2
										// and no prompt has been shown yet, otherwise scanning
										// resumes after 1.5 s.
										failedScanCount++;
										if (failedScanCount >= 2 && !hasPromptDialog) {
											showScanningTutorial(getString(R.string.scanning_passport_tutorial));
										} else {
											mHandler.postDelayed(new Runnable() {
												@Override
												public void run() {
													mRecognizerView.resumeScanning(true);
												}
											}, 1500);
										}


										displayErrorText(R.string.error_bottom_line);
									}

									@Override
									public void onNotSupported(String message) {
										showError(getString(R.string.dialog_title_error), message, DialogButton.newInstance(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mHandler.postDelayed(new Runnable() {
													@Override
													public void run() {
														mRecognizerView.resumeScanning(true);
													}
												}, 1500);
											}
										}));
										// This resume runs 1.5 s after the error, whether or not
										// the dialog has been closed. Pressing the button
										// schedules one more resume.
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												mRecognizerView.resumeScanning(true);
											}
										}, 1500);
									}
								});
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				}
			} else {
				// no usable document image, resume scanning
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRecognizerView.resumeScanning(true);
					}
				}, 1500);
			}
		} else {
			// no recognizers available, resume scanning
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRecognizerView.resumeScanning(true);
				}
			}, 1500);
		}
	}

	public void showScanningTutorial(final String title) {

		// The flag is set and the timer cleared before the dialog is posted, so the 20-second
		// prompt cannot open a second dialog on top of this one.
		hasPromptDialog = true;

		if (handlerCountDownTimer != null) {
			handlerCountDownTimer.removeCallbacksAndMessages(null);
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final TutorialScanningDialog tutorialScanningDialog = new TutorialScanningDialog(CustomScanActivity.this);
				tutorialScanningDialog.show(title, DialogButton.newInstance("Close", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mRecognizerView.resumeScanning(true);
							}
						}, 1500);
						tutorialScanningDialog.dismiss();
					}
				}));

			}
		});
	}


	/**
	 * Face detection runs on a background task, and the result decides between nextPage and
	 * resuming the scan.
	 */
	public void detectFace(final Bitmap passportImage) {
		// The task is kept so onDestroy can cancel it. The cast is needed because execute()
		// returns the AsyncTask base type.
		fdAsyncTask = (FDAsyncTask) new FDAsyncTask(passportImage).execute();
	}

	/**
	 * Builds the user profile from the last MRZ result, returns it with the saved image path, and
	 * finishes the activity.
	 */
	public void nextPage() {
		imagePath = MyImageListener.processImage(mRecognizer.getResult()
				.getFullDocumentImage(), "crop", 200, 0);
		MrzResult mrzResult = mRecognizer.getResult().getMrzResult();


		Bundle args = new Bundle();
		UserModel user = new UserModel();
		user.setPassportImage(imagePath);

		// The primary ID becomes the last name and the secondary ID the first name. If either is
		// empty, the other one becomes the first name and the last name is left empty.
		if (mrzResult.getPrimaryId().equals("")) {
			user.getPassportProfile().setFirstName(mrzResult.getSecondaryId());
			user.getPassportProfile().setLastName("");
		} else if (mrzResult.getSecondaryId().equals("")) {
			user.getPassportProfile().setFirstName(mrzResult.getPrimaryId());
			user.getPassportProfile().setLastName("");
		} else {
			user.getPassportProfile().setFirstName(mrzResult.getSecondaryId());
			user.getPassportProfile().setLastName(mrzResult.getPrimaryId());
		}

		// Any gender other than "F", including an unspecified one, is stored as "male".
		user.getPassportProfile().setGender("F".equals(mrzResult.getGender()) ? "female" : "male");
		// The date's string form is parsed with the pattern dd.MM.yyyy, so that string has to
		// match this pattern.
		user.getPassportProfile().setMyDayOfBirth(DateUtil.convertStringToDate("dd.MM.yyyy", mrzResult.getDateOfBirth().getDate().toString()));
		// The MRZ pads fields with '<', so "AB123<<<<" becomes "AB123".
		user.getPassportProfile().setPassportNumber(mrzResult.getDocumentNumber().replaceAll("<", ""));
		user.getPassportProfile().setNationality(mrzResult.getNationality());
		user.getPassportProfile().setICAONationality(mrzResult.getNationality());
		// Expiry is stored twice, as the current value and the original value, both from the same
		// MRZ field.
		user.getPassportProfile().setMyPassportExpiry(DateUtil.convertStringToDate("dd.MM.yyyy", mrzResult.getDateOfExpiry().getDate().toString()));
		user.getPassportProfile().setOriginalPassportExpiry(DateUtil.convertStringToDate("dd.MM.yyyy", mrzResult.getDateOfExpiry().getDate().toString()));
		user.getPassportProfile().setUniqueId(String.valueOf(user.getUniqueId()));


		Intent returnIntent = new Intent();
		// The caller reads the scanned user and the image path through these keys.
		returnIntent.putExtra("KEY_USER", user);
		returnIntent.putExtra("KEY_PASSPORT_IMAGE", imagePath);

		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private class FDAsyncTask extends AsyncTask<String, Void, Void> {

		private final Bitmap passportImage;

		public FDAsyncTask(final Bitmap bitmap) {
			this.passportImage = bitmap;
		}

		@Override
		protected Void doInBackground(String... params) {
			//Face will be detected in the background thread


			if (handlerCountDownTimer != null) {
				// Once face detection starts, the pending 20-second tutorial prompt is cancelled.
				handlerCountDownTimer.removeCallbacksAndMessages(null);
			}

			// Detection runs on the scaled copy, not on the full document image.
			Frame frame = new Frame.Builder().setBitmap(passportImage).build();
			SparseArray<Face> detectionResults = faceDetector.detect(frame);
			android.util.Log.d(TAG, "Faces detected: " + String.valueOf(detectionResults.size()));

			if (detectionResults.size() > 0) {
				// accept the first face found near the left edge of the image
				boolean faceFound = false;
				for (int x = 0; x < detectionResults.size(); x++) {
					// getPosition() is the top-left corner of the face box in the 320-pixel-wide
					// copy, so a face counts only if its box starts within the leftmost 70 pixels,
					// about 22% of the width. The first such face wins and the rest are ignored.
					if (detectionResults.valueAt(x).getPosition().x < 70) {
						faceFound = true;
						failedScanCount = 0;
						nextPage();
						break;
					}
				}
				// Faces were found, but none near the left edge. The error is shown and scanning
				// resumes after 1.5 s, without a tutorial.
				if (!faceFound) {
					displayErrorText(R.string.error_facial_image);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mRecognizerView.resumeScanning(true);
						}
					}, 1500);
				}
			} else {
				// If no face is found, the tutorial replaces the automatic resume only when
				// failedScanCount is at least 2 and no prompt has been shown yet. In that case
				// scanning stays paused until the dialog is closed.
				failedScanCount++;
				if (failedScanCount >= 2 && !hasPromptDialog) {
					showScanningTutorial(getString(R.string.scanning_passport_tutorial));
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mRecognizerView.resumeScanning(true);
						}
					}, 1500);
				}
				displayErrorText(R.string.error_facial_image);
			}
			return null;
		}
	}

	@Override
	public void onCameraPreviewStarted() {
		/*
		 * Called when camera has been inited and scanning can start.
		 */
		enableTorchButtonIfPossible();
	}

	@Override
	public void onCameraPreviewStopped() {
		/*
		 * Called when camera has been stopped and scanning should stop.
		 */
	}
	/**
	 * The torch button is shown and wired only when the camera supports a torch, and it is hidden
	 * otherwise.
	 */
	private void enableTorchButtonIfPossible() {
		if (mRecognizerView.isCameraTorchSupported()) {
			if (mTorchButton != null) {
				mTorchButton.setVisibility(View.VISIBLE);
				mTorchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTorchBtnClick();
					}
				});
				return;
			}
		}
		// if the torch button could not be enabled, hide it
		mTorchButton.setVisibility(View.INVISIBLE);
	}

	private void onTorchBtnClick() {
		// The tracked torch state flips only after the camera reports success. The UI update is
		// posted to the main thread because the callback may arrive on another thread.
		mRecognizerView.setTorchState(!mTorchEnabled, new SuccessCallback() {
			@Override
			public void onOperationDone(final boolean success) {
				if (!success) {
					return;
				}
				CustomScanActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTorchEnabled = !mTorchEnabled;
						// Both states use the same label, and only the icon shows whether the
						// torch is on.
						if (mTorchEnabled) {
							mTorchButton.setText(R.string.light);
							mTorchButton.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.mb_ic_flash_on_24dp, 0, 0, 0);
						} else {
							mTorchButton.setText(R.string.light);
							mTorchButton.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.mb_ic_flash_off_24dp, 0, 0, 0);
						}
					}
				});
			}
		});
	}

	@Override
	public void onAutofocusStarted(Rect[] areas) {
		/*
		 * Use this callback to detect when camera started focusing.
		 */
		if (areas == null) {
			Log.i(TAG, "Autofocus started with focusing areas being null");
			return;
		} else {
			Log.i(TAG, "Autofocus started");
			for (Rect area : areas) {
				Log.d(TAG, "Focus area: " + area.toString());
			}
		}
	}

	@Override
	public void onAutofocusStopped(Rect[] areas) {
		/*
		 * Use this callback to detect when camera stopped focusing.
		 */
		if (areas == null) {
			Log.i(TAG, "Autofocus stopped with focusing areas being null");
			return;
		} else {
			Log.i(TAG, "Autofocus stopped");
			for (Rect area : areas) {
				Log.d(TAG, "Focus area: " + area.toString());
			}
		}
	}

	@Override
	public void onAutofocusFailed() {
	/*
	* Use this callback to detect that camera failed to focus.
	 */

		displayText(R.string.mb_autofocus_fail);

		// clear all old points to make place for new ones
		if (mOcrView != null) {
			mOcrView.clearDisplayedContent();
		}
	}

	@Override
	public void onError(Throwable e) {
		/**
		 * This callback method gets executed when unrecoverable error occurs while initializing the camera.
		 * e indicates cause of the error.
		 */
		Log.e(this, e, "Error");

		handleError();
	}

	private void handleError() {

		/**
		 * An alert dialog to display to user when camera cannot be opened
		 */
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.dialog_title_error));
		alertDialog.setMessage(getString(R.string.errorDesc));
		// The dialog cannot be cancelled, so the only way out is OK, which finishes with
		// RESULT_CANCELED.
		alertDialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	@Override
	public void onUnrecoverableError(Throwable throwable) {
		/**
		 * This callback method gets executed when unrecoverable error occurs while opening the camera.
		 * throwable indicates cause of the error.
		 */
		// errors are already handled in onError
	}

	/**
	 * Posting to the main handler lets detection callbacks from other threads update the status
	 * text.
	 */
	private void displayText(int msgId) {
		final int messageId = msgId;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mStatusTextView.setVisibility(View.VISIBLE);
				mStatusTextView.setText(messageId);
			}
		});
	}

	/**
	 * The error text hides itself after 2.5 s. The help button's blinking animation keeps
	 * repeating, because it is never stopped here.
	 */
	private void displayErrorText(int msgId) {
		final int messageId = msgId;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				errorStatusTextView.setVisibility(View.VISIBLE);
				errorStatusTextView.setText(messageId);
				findViewById(R.id.helpButton).startAnimation(animation);
			}
		});

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				errorStatusTextView.setVisibility(View.GONE);
			}
		}, 2500);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mOcrView != null) {
			mOcrView.setHostActivityOrientation(mRecognizerView.getHostScreenOrientation());
		}
	}

	@Override
	public void onSizeChanged(int i, int i1) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mCameraPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onCameraPermissionDenied() {
        /*
        If camera permission is not given, call this method from camera events listener later if you want to ask user again
            for camera permission.
         */
		mCameraPermissionManager.askForCameraPermission();
	}

	private class PointsAndFailedDetectionCallback implements PointsDetectionCallback, FailedDetectionCallback {

		@Override
		public void onPointsDetection(DisplayablePointsDetection detection) {
			if (mMrzPointSetView != null) {
				// first set orientation since it can be changed at runtime
				mMrzPointSetView.setHostActivityOrientation(mRecognizerView.getHostScreenOrientation());
				// then add points AFTER orientation has been set
				// you should add each point only once, so you should probably check the type
				if (detection.getPointsType() == PointsType.MRTD_DETECTION) {
					// Only MRZ detections are drawn here, and any other point type clears the
					// view.
					mMrzPointSetView.setDisplayablePointsDetection(detection);
				} else {
					mMrzPointSetView.clearDisplayedContent();
				}
			}
			if (mOcrView != null) {
				// first set orientation since it can be changed at runtime
				mOcrView.setHostActivityOrientation(mRecognizerView.getHostScreenOrientation());
				// then add points AFTER orientation has been set
				// you should add each point only once, so you should probably check the type
				if (detection.getPointsType() == PointsType.OCR_RESULT) {
					// Only OCR result points are added here, and any other point type clears the
					// view.
					mOcrView.addDisplayablePointsDetection(detection);
				} else {
					mOcrView.clearDisplayedContent();
				}
			}
		}

		@Override
		public void onDetectionFailed() {
			mMrzPointSetView.clearDisplayedContent();
			mOcrView.clearDisplayedContent();
		}

	}

	@Override
	public void onActivityFlip() {
		if (mOcrView != null) {
			mOcrView.setHostActivityOrientation(mRecognizerView.getHostScreenOrientation());
		}
	}

}
