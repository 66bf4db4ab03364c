/*
 * Loads a photo (a bundled default, a gallery pick or a camera shot), downsamples and EXIF-rotates
 * it, caches it as a JPEG in a temp folder, and lets the user apply either a shape splash through
 * PhotoInPhotoEffectView or a brush splash over a grayscale copy through ColorSplashView. Whenever
 * a mode switch needs the source image, the cached file is read back, so each effect view gets its
 * own fresh bitmap. effectMode records which of the two modes is active. resetEffects, clickSplash
 * and clickOriFunc empty the content frame and rebuild it. Saving draws the whole square main
 * layout into a bitmap, hands its URI to ShareActivity and finishes this activity.
 */
package com.beldarex.colorsplash.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beldarex.colorsplash.adapter.CharacterItemAdapter;
import com.beldarex.colorsplash.adapter.NumericItemAdapter;
import com.beldarex.colorsplash.util.AdGate;
import com.beldarex.colorsplash.util.AppState;
import com.beldarex.colorsplash.util.BitmapUtils;
import com.beldarex.colorsplash.util.InterstitialAdHelper;
import com.beldarex.colorsplash.util.RenderScriptHolder;
import com.beldarex.colorsplash.util.StoragePermission;
import com.beldarex.colorsplash.customView.ColorSplashView;
import com.beldarex.colorsplash.customView.EffectBarView;
import com.beldarex.colorsplash.customView.PhotoInPhotoEffectView;
import com.editorapps.photoeditor.colorsplash.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.lucasr.twowayview.TwoWayView;

/**
 * Acts as the click listener for the white and black background buttons and as the effect bar's
 * listener, which calls clickOriFunc and clickSplash.
 */
public class MainActivity extends Activity implements View.OnClickListener, EffectBarView.OnSplashBarChangeListener {

	/**
	 * Request codes for startActivityForResult and the permission callback; 4396 and 5123 are used
	 * inline for the other two permission requests.
	 */
	static final int REQUEST_WRITE_PERMISSIONS = 4397;
	static final int RESULT_LOAD_IMAGE = 4398;
	static final int REQUEST_CAPTURE_IMAGE = 4399;
    /**
     * Holds the last layout rendered by saveImage; it is public static, so other classes can read
     * it after this activity finishes.
     */
    public static Bitmap capturedBitmap;
    /**
     * Working source image; setOriginalBitmap recycles the previous one before replacing it, and
     * onDestroy recycles whatever is left.
     */
    public static Bitmap originalBitmap;
    Bitmap backupBitmap = null;
    /**
     * Grayscale copy handed to ColorSplashView in brush mode; replaced only through
     * setEffectBitmap, which recycles the old copy.
     */
    Bitmap effectBitmap = null;
    RelativeLayout mainLayout;
    NumericItemAdapter numericAdapter;
    CharacterItemAdapter charAdapter;
    Uri photoUri;
    TwoWayView itemListView;
    RenderScriptHolder renderScriptHolder;
    AdView adView;
    boolean permissionRequested = false;
    /**
     * Fitted size and scale of the photo inside the view box, filled by computeViewSize and used
     * by showPhotoEffect.
     */
    private float photoWidth;
    private float photoHeight;
    private float photoScale;
    private ColorSplashView splashView;
    private FrameLayout contentLayout;
    private FrameLayout toolbarLayout;
    private PhotoInPhotoEffectView photoEffectView;
    private View effectBottomView;
    private LinearLayout bottomLayout;
    private ImageView changerButton;
    /**
     * Its parity picks the list shown by the changer button: odd shows characters, even shows
     * numerics.
     */
    private int toggleCount = 0;
    private View newButton;
    private View saveButton;
    private ImageView whiteButton;
    private ImageView blackButton;
    private View borderLayout;
    public static View borderView;
    public static View colorToggleView;
    private DiscreteSeekBar borderSeekBar;

	/**
	 * Picks a power-free integer downsample factor: first the smaller of the rounded height and
	 * width ratios, then raised until the decoded area is at most twice the requested area.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Images that already fit in both dimensions decode at full size, with factor 1.
		if (height > reqHeight || width > reqWidth) {
			
			inSampleSize = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			// Keeps the smaller ratio. For 4000x3000 with 1024x1024 requested: height gives
			// round(2.93)=3 and width gives round(3.91)=4, so the factor stays 3. Then
			// 12,000,000/9 ≈ 1.33M, which is under 2,097,152, so the loop does not run and 3 is
			// returned.
			if (inSampleSize >= widthRatio) {
				inSampleSize = widthRatio;
			}
			// keep increasing the sample size until the decoded pixel count is at most twice the requested area
			float totalPixels = width * height;
			float maxPixels = reqHeight * reqWidth * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > maxPixels) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Only orientations 90, 180 and 270 are rotated; every other EXIF value, including a missing
	 * tag (read as normal), returns the bitmap unchanged.
	 */
	private static Bitmap rotateBitmapByExif(Context context, Bitmap bitmap, Uri uri) throws IOException {
		InputStream inputStream = context.getContentResolver().openInputStream(uri);
		// Above API 23, EXIF is read from the content stream; on older versions it is read from
		// the URI's path as a file path.
		ExifInterface exifInterface = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? new ExifInterface(inputStream) : new ExifInterface(uri.getPath());
		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		inputStream.close();
		if (orientation != ExifInterface.ORIENTATION_ROTATE_180) {
			return orientation != ExifInterface.ORIENTATION_ROTATE_90 ? orientation != ExifInterface.ORIENTATION_ROTATE_270 ? bitmap : BitmapUtils.rotateBitmap(bitmap, 270) : BitmapUtils.rotateBitmap(bitmap, 90);
		}
		return BitmapUtils.rotateBitmap(bitmap, 180);
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes with the
	 * computed sample size, and the result is then rotated by its EXIF orientation.
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream inputStream = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
		options.inJustDecodeBounds = false;
		// The first stream was consumed by the bounds pass, so a new one is opened for the real
		// decode.
		inputStream = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		return rotateBitmapByExif(context, bitmap, uri);
	}

	/**
	 * The cache file must be written before showPhotoEffect, because that method reloads the image
	 * from the cache rather than using the bitmap passed in here.
	 */
	private void applyOriginalImage(Bitmap bitmap) {
		originalBitmap = bitmap;
		computeViewSize();
		saveBitmapToCache("xsplash_ori_img", originalBitmap);
		// Picks a starting shape from 1 to 11 and makes the effect bar select and scroll to the
		// same index, so the bar matches the preview.
		int randomShapeIndex = randomShapeIndex();
		showPhotoEffect(randomShapeIndex);
		if (effectBar != null) {
			effectBar.resetButtonBarWithSelect(randomShapeIndex);
			effectBar.scrollToPos(randomShapeIndex);
		}
	}

	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 0x0a01 is the shape-splash mode set by clickSplash and resetEffects; 0x0a02 is the brush
	 * mode set by clickOriFunc.
	 */
	private int effectMode = 0x0a01;
	private boolean reverseMode = false;
	private float viewWidth;
	private float viewHeight;
	private EffectBarView effectBar = null;

	private void initViews() {
		changerButton = findViewById(R.id.changer);
		toolbarLayout = findViewById(R.id.toolbar);
		contentLayout = findViewById(R.id.ly_content);
		mainLayout = findViewById(R.id.main_layout);
		// Square canvas: viewHeight equals the screen width by the time onCreate calls this.
		mainLayout.getLayoutParams().height = (int) viewHeight;
		mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlack));
		bottomLayout = findViewById(R.id.relative_bottom);
		bottomLayout.setVisibility(View.INVISIBLE);
		newButton = findViewById(R.id.newBtn);
		saveButton = findViewById(R.id.saveBtn);
		effectBottomView = findViewById(R.id.ly_bottom_effect);
		effectBottomView.setBackgroundColor(getResources().getColor(R.color.background_color));
		whiteButton = findViewById(R.id.iv_white);
		blackButton = findViewById(R.id.iv_black);
		borderLayout = findViewById(R.id.rl_changeBorder);
		borderView = findViewById(R.id.border);
		colorToggleView = findViewById(R.id.text);
		whiteButton.setOnClickListener(this);
		blackButton.setOnClickListener(this);
		
		changerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap makes the count 1 (odd), so the character list appears; the next
				// tap returns to the numeric list.
				toggleCount = toggleCount + 1;
				TwoWayView listView;
				AdapterView.OnItemClickListener onItemClickListener;
				if ((toggleCount % 2) == 0) {
					changerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.thumb_numeric));
					listView = findViewById(R.id.lvItems);
					listView.setAdapter(numericAdapter);
					onItemClickListener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							numericAdapter.selectedPosition = position;
							numericAdapter.notifyDataSetChanged();
							if (photoEffectView != null) {
								// The numeric list maps position p to shape p + 29, so position 0
								// loads shape 29.
								photoEffectView.loadSplashShape(position + 29);
							}
						}
					};
				} else {
					changerButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.thumb_char));
					itemListView = findViewById(R.id.lvItems);
					itemListView.setAdapter(charAdapter);
					listView = itemListView;
					onItemClickListener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							charAdapter.selectedPosition = position;
							charAdapter.notifyDataSetChanged();
							if (photoEffectView != null) {
								// The character list maps position p to shape p + 39, so position
								// 0 loads shape 39.
								photoEffectView.loadSplashShape(position + 39);
							}
						}
					};
				}
				listView.setOnItemClickListener(onItemClickListener);
			}
		});
		borderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the border tab, dims the other two tabs and shows only the border
				// panel with its seek bar.
				borderView.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.background_color));
				colorToggleView.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.main_layout_colors));
				effectBottomView.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.main_layout_colors));
				bottomLayout.setVisibility(View.GONE);
				toolbarLayout.setVisibility(View.INVISIBLE);
				borderLayout.setVisibility(View.VISIBLE);
			}
		});

		colorToggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorToggleView.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.background_color));
				borderView.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.main_layout_colors));
				effectBottomView.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.main_layout_colors));
				changerButton.setVisibility(View.VISIBLE);
				borderLayout.setVisibility(View.GONE);
				toolbarLayout.setVisibility(View.INVISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				// Always shows the numeric list here, whatever toggleCount says.
				TwoWayView twoWayView = findViewById(R.id.lvItems);
				twoWayView.setAdapter(numericAdapter);
				twoWayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Keeps toggleCount even, as for the numeric list shown here, so the next
						// tap on the changer button switches to the characters.
						toggleCount = 0;
						if (photoEffectView != null) {
							photoEffectView.loadSplashShape(position + 29);
						}
					}
				});
			}
		});

		newButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both storage permissions are checked, but only write is requested; a grant under
				// code 4396 opens the dialog from onRequestPermissionsResult.
				if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4396);
				} else {
					showAddPhotoDialog();
				}
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveImage();
			}
		});

		effectBottomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				effectBottomView.setBackgroundColor(getResources().getColor(R.color.background_color));
				borderView.setBackgroundColor(getResources().getColor(R.color.main_layout_colors));
				colorToggleView.setBackgroundColor(getResources().getColor(R.color.main_layout_colors));
				// The colour tab is made clickable again here only when AppState.adsEnabled is
				// true; addColorSplashView turns it off.
				if (AppState.adsEnabled) {
					enableColorToggle();
				}
				bottomLayout.setVisibility(View.GONE);
				borderLayout.setVisibility(View.GONE);
				toolbarLayout.setVisibility(View.VISIBLE);
				// With false, the effects are rebuilt only if effectMode is neither 0x0a01 nor
				// 0x0a02.
				resetEffects(false);
			}
		});

	}

	private void saveImage() {
		// The render, save and share work runs inside the callback's onComplete, so nothing is
		// saved until the helper calls it back.
		InterstitialAdHelper.showInterstitialEvery("SAVED_IMAGE_CLICKED", 2, new InterstitialAdHelper.AdCallback() {
			@Override
			public void onComplete() {
				// Bitmap.createBitmap throws for a zero width or height, so an unmeasured layout
				// shows the try-later toast instead.
				if (mainLayout.getWidth() > 0 && mainLayout.getHeight() > 0) {
					Bitmap bitmap = MainActivity.capturedBitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					// Draws the layout including its white or black background and all effect
					// views, giving the exact on-screen composition.
					mainLayout.draw(canvas);
					File file = new File(AdGate.saveBitmap(100, MainActivity.capturedBitmap));
					// Falls back to null when the saved file does not exist, and that leads to the
					// same try-later toast.
					Uri destinationUri = file.exists() ? BitmapUtils.getImageUri(MainActivity.this, file.getAbsolutePath()) : null;
					if (destinationUri == null) {
						Toast.makeText(MainActivity.this, "" + getString(R.string.txt_try_later), Toast.LENGTH_SHORT).show();
						return;
					}
					System.gc();
					// Scanning the new file makes it visible to gallery apps through the media
					// store.
					MediaScannerConnection.scanFile(MainActivity.this, new String[]{file.toString()}, null, null);
					Intent intent = new Intent(MainActivity.this, ShareActivity.class);
					intent.putExtra("savedImagePath", destinationUri.toString());
					startActivity(intent);
					// Finishing means that returning from ShareActivity does not come back to this
					// editor state.
					finish();
				} else {
					Toast.makeText(MainActivity.this, "" + getString(R.string.txt_try_later), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void pickImageFromGallery() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE);
	}

	private void addPhotoEffectView() {
		// Created only when absent, so repeated calls don't stack several effect views;
		// clearPhotoEffect nulls it, so the next call builds a fresh one.
		if (photoEffectView == null) {
			photoEffectView = new PhotoInPhotoEffectView(this);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoEffectView.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			layoutParams.gravity = Gravity.CENTER;
			photoEffectView.setLayoutParams(layoutParams);
			contentLayout.addView(photoEffectView);
		}
	}

	private void addColorSplashView() {
		splashView = new ColorSplashView(this);
		// Brush mode disables the colour tab; effectBottomView's listener re-enables it when
		// AppState.adsEnabled is true.
		colorToggleView.setClickable(false);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) splashView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);
		}
		layoutParams.gravity = Gravity.CENTER;
		splashView.setLayoutParams(layoutParams);
		contentLayout.addView(splashView);
		// Sized to a screen-width square, matching mainLayout's height set in initViews.
		splashView.getLayoutParams().width = getScreenWidth();
		splashView.getLayoutParams().height = getScreenWidth();
		splashView.setPaintBrushStyle(4);
	}


	public int randomShapeIndex() {
		// Math.random()*100 gives 0 to 99 as an int, % 11 maps that to 0 to 10, and +1 gives 1 to
		// 11; for example 0.537 gives 53, then 9, then 10.
		return (((int) ((float) (Math.random() * 100.0)) % 11) + 1);
	}

	public int dpToPx(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 110 dp at density 2.625 is 288.75, which becomes
		// 289.25 and truncates to 289.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public Bitmap loadCachedBitmap(String fileName) {
		String path = getTempDirectory() + "/" + fileName;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false decodes at the stored pixel size with no density scaling.
		// BitmapFactory.decodeFile returns null if the file is absent or unreadable.
		options.inScaled = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Overwrites the named file at JPEG quality 100 and returns its path, or null on any
	 * exception.
	 */
	public String saveBitmapToCache(String fileName, Bitmap bitmap) {
		try {
			String path;
			// Holds the bitmap's monitor while compressing, so other code synchronizing on the
			// same bitmap waits for the write.
			synchronized (bitmap) {
				path = getTempDirectory() + "/" + fileName;
				try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
					fileOutputStream.flush();
				}
			}
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void showPhotoEffect(int shapeIndex) {
		if (photoEffectView != null) {
			// Uses a fresh decode of the cached original together with photoScale; the cache must
			// already hold the current image.
			photoEffectView.setImageBitmap(loadOriginalBitmap(), photoScale);
			photoEffectView.loadSplashShape(shapeIndex);
			// Resizes the view from match-parent to the fitted photo box, centred in the content
			// frame.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) photoWidth, (int) photoHeight);
			layoutParams.gravity = Gravity.CENTER;
			photoEffectView.setLayoutParams(layoutParams);
		}
	}

	public void setEffectBitmap(Bitmap bitmap) {
		// Recycles the previous grayscale bitmap before dropping the reference.
		recycleBitmap(effectBitmap);
		effectBitmap = bitmap;
	}

	public void resetEffects(boolean force) {
		// Rebuilds the effect bar and shape view with a new random shape, then forces shape-splash
		// mode.
		if (force || effectMode != 0x0a01 && effectMode != 0x0a02) {
			showEffectBar();
			clearPhotoEffect();
			addPhotoEffectView();
			int randomShapeIndex = randomShapeIndex();
			showPhotoEffect(randomShapeIndex);
			if (effectBar != null) {
				effectBar.resetButtonBarWithSelect(randomShapeIndex);
				effectBar.scrollToPos(randomShapeIndex);
			}
			effectMode = 0x0a01;
		}
	}

	public void showAddPhotoDialog() {
		// The dialog is created only when the helper invokes onComplete.
		InterstitialAdHelper.showInterstitialEvery("PREF_ON_ADD_PIC_CLICKS", 2, new InterstitialAdHelper.AdCallback() {
			@Override
			public void onComplete() {
				AddPhotoDialog addPhotoDialog = new AddPhotoDialog(MainActivity.this);
				addPhotoDialog.show();
			}
		});

	}

	/**
	 * Non-cancelable picker offering gallery or camera; each choice dismisses the dialog whether
	 * or not the storage check passed.
	 */
	public class AddPhotoDialog extends Dialog {

		Context ctx;

		public AddPhotoDialog(Context context) {
			super(context);
			ctx = context;
		}

		@Override
		public void show() {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Android requires window features to be requested before the content view is set, so
			// this call comes before setContentView.
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(ctx);
			View view = inflater.inflate(R.layout.add_photo, null);
			// Integer division truncates before scaling: a 1080 px wide screen gives 1080/100 =
			// 10, times 90 = 900 px, not 972.
			getWindow().setLayout((AdGate.getScreenWidth(MainActivity.this) / 100) * 90,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			super.setContentView(view);

			Button btnCancel = view.findViewById(R.id.cancel);
			// These are found through the dialog after setContentView, so they resolve inside the
			// inflated add_photo layout.
			LinearLayout cameraLayout = findViewById(R.id.camera_item);
			LinearLayout galleryLayout = findViewById(R.id.gallery_item);

			galleryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StoragePermission.checkStoragePermission(ctx)) {
						pickImageFromGallery();
					}
					dismiss();
				}
			});

			cameraLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (StoragePermission.checkStoragePermission(ctx)) {
						captureFromCamera();
					}
					dismiss();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});

			super.show();
		}
	}

	public void setOriginalBitmap(Bitmap bitmap) {
		// Recycles the current original, so callers must not keep using the old reference after
		// this call.
		recycleBitmap(originalBitmap);
		originalBitmap = bitmap;
	}

	public void captureFromCamera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		String authorityStr = "com.editorapps.photoeditor.colorsplash.provider";
		// The file URI is kept in photoUri because onActivityResult decodes from it; when
		// EXTRA_OUTPUT is given, the camera writes the photo to this file.
		photoUri = FileProvider.getUriForFile(getApplicationContext(), authorityStr,
				AdGate.createImageFile());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The capture starts only if some activity can handle the intent; otherwise nothing
		// happens.
		if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
			startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
		}
	}

	@Override
	public void clickOriFunc() {
		// On the first click, switches to brush mode: the grayscale copy and a fresh original feed
		// a new ColorSplashView. Later clicks in the same mode toggle reverse painting instead.
		if (effectMode != 0x0a02) {
			effectMode = 0x0a02;
			clearPhotoEffect();
			setEffectBitmap(createGrayscaleBitmap());
			setOriginalBitmap(loadOriginalBitmap());
			addColorSplashView();
			splashView.setSrcBitmap(effectBitmap, originalBitmap);
		} else {
			// Passes the current value and then flips it, so the first repeat click sends false
			// and the next sends true.
			splashView.setReverse(reverseMode);
			splashView.setReversePathMode();
			reverseMode = !reverseMode;
		}
		effectBar.changeOriBg(false);
	}

	@Override
	public void clickSplash(int shapeIndex) {
		// Switching from brush mode rebuilds the shape view from the cache. When already in shape
		// mode, only the shape changes.
		if (effectMode != 0x0a01) {
			effectMode = 0x0a01;
			clearPhotoEffect();
			setOriginalBitmap(loadOriginalBitmap());
			addPhotoEffectView();
			showPhotoEffect(shapeIndex);
		}
		if (photoEffectView != null) {
			photoEffectView.loadSplashShape(shapeIndex);
		}
		effectBar.changeOriBg(true);
	}

	public void disableColorToggle() {
		colorToggleView.setClickable(false);
	}

	/**
	 * Replaces any existing bar with a new one and slides it up from 110 dp below over 200 ms.
	 */
	public void showEffectBar() {
		clearEffectBar();
		effectBar = new EffectBarView(this);
		effectBar.setOnSplashBarChangeListener(this);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) effectBar.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		layoutParams.gravity = Gravity.CENTER;
		if (toolbarLayout.indexOfChild(effectBar) < 0) {
			toolbarLayout.addView(effectBar, layoutParams);
		}
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, dpToPx(this, 110.0f), 0.0f);
		translateAnimation.setDuration(200);
		effectBar.startAnimation(translateAnimation);
	}

	public void clearPhotoEffect() {
		// Removes every child of the content frame, including any ColorSplashView, before
		// releasing the shape view.
		contentLayout.removeAllViews();
		if (photoEffectView != null) {
			photoEffectView.setImageBitmap(null, 0.0f);
			photoEffectView.destroy();
			photoEffectView = null;
		}
	}

	public void clearEffectBar() {
		toolbarLayout.removeAllViews();
		if (effectBar != null) {
			effectBar.removeAllViews();
			effectBar = null;
		}
	}

	public void computeViewSize() {
		// Fits the bitmap inside the view box. On a 1080x1080 view, 1024x768 (ratio 1.33) becomes
		// 1080x810 with scale 1080/1024 ≈ 1.055, and 768x1024 becomes 810x1080. A null or recycled
		// bitmap leaves the previous values unchanged.
		float viewRatio = viewWidth / viewHeight;
		if (!(originalBitmap == null || originalBitmap.isRecycled())) {
			float bitmapRatio = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
			if (viewRatio < bitmapRatio) {
				photoWidth = (int) viewWidth;
				photoHeight = (int) (viewWidth / bitmapRatio);
				photoScale = viewWidth / originalBitmap.getWidth();
				return;
			}
			photoWidth = (int) (viewHeight * bitmapRatio);
			photoHeight = (int) viewHeight;
			photoScale = viewHeight / originalBitmap.getHeight();
		}
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public Bitmap loadOriginalBitmap() {
		return loadCachedBitmap("xsplash_ori_img");
	}

	public void enableColorToggle() {
		colorToggleView.setClickable(true);
	}

	public String getTempDirectory() {
		// Hidden ".tmpb" folder under external storage root; mkdir creates only that last level,
		// and the path is returned even if creation fails.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
		if (!file.exists()) {
			file.mkdir();
		}
		return file.getAbsolutePath();
	}

	public Bitmap createGrayscaleBitmap() {
		Bitmap original = loadOriginalBitmap();
		if (original == null || original.isRecycled()) {
			return null;
		}
		// Same size and config as the cached original; drawing it with saturation 0 strips all
		// colour.
		Bitmap grayBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
		Canvas canvas = new Canvas(grayBitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0.0f);
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		canvas.drawBitmap(original, 0.0f, 0.0f, paint);
		return grayBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Testing", "in onActivityResult");
			// Handles any non-cancelled result. The gallery branch also requires RESULT_OK, while
			// the camera branch reads the file at photoUri rather than the returned intent.
			if (resultCode != Activity.RESULT_CANCELED) {
				if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK) {
					photoUri = data.getData();
					try {
						// On a decode failure the exception is printed and the current image is
						// left unchanged.
						originalBitmap = decodeSampledBitmap(this, photoUri);
						applyOriginalImage(originalBitmap);
					} catch (FileNotFoundException e) {
						System.out.println("FileNotFoundException");
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						if (requestCode == REQUEST_CAPTURE_IMAGE) {
							originalBitmap = decodeSampledBitmap(this, photoUri);
							applyOriginalImage(originalBitmap);
						}
					} catch (FileNotFoundException e) {
						System.out.println("FileNotFoundException");
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		// Changes the background of mainLayout, which saveImage draws, so the colour ends up in
		// the saved image.
		switch (v.getId()) {
			case R.id.iv_white:
				mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
				break;
			case R.id.iv_black:
				mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlack));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_main);
		// Starts with the bundled default image so the editor has something to show before the
		// user picks a photo.
		originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_default);
		renderScriptHolder = new RenderScriptHolder(getApplicationContext());
		AppState.mainActivity = this;
		// Both sides are set to the screen width before initViews, which reads viewHeight to make
		// mainLayout square.
		viewWidth = getScreenWidth();
		viewHeight = getScreenWidth();

		initViews();
		addPhotoEffectView();
		resetEffects(true);
		// The 100 ms delay runs after layout is set up. With both storage permissions granted, the
		// default image is cached and shown; otherwise a write request with code 5123 leads to the
		// same step once it is granted.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					applyOriginalImage(originalBitmap);
				} else {
					permissionRequested = true;
					ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5123);
				}
			}
		}, 100);
		numericAdapter = new NumericItemAdapter(getBaseContext());
		charAdapter = new CharacterItemAdapter(getApplicationContext());
		borderSeekBar = findViewById(R.id.seekBar_Border);
		int maxProgress = 100;
		borderSeekBar.setMax(maxProgress);
		borderSeekBar.setProgress(0);
		borderSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				// value/3 is integer division, so the scale falls from 1.0 at 0 to 0.84 at 50 and
				// 0.67 at 100 (100/3 = 33, and 67/100).
				float scaleFactor = (100 - value / 3) / 100.0f;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					contentLayout.setScaleX(scaleFactor);
					contentLayout.setScaleY(scaleFactor);

				}
			}

			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

			}
		});
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		// Views are torn down first and the bitmaps recycled afterwards, so the effect views let
		// go of their images before they are freed.
		clearEffectBar();
		clearPhotoEffect();
		recycleBitmap(backupBitmap);
		recycleBitmap(originalBitmap);
		recycleBitmap(effectBitmap);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with resume in onResume, following the AdView lifecycle.
		adView.pause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first grant result is checked; each request code resumes the action that asked
		// for it.
		if (requestCode == REQUEST_WRITE_PERMISSIONS && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			saveImage();
		} else if (requestCode == 4396 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			showAddPhotoDialog();
		} else if (requestCode == 5123 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			applyOriginalImage(originalBitmap);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}
}
