/*
 * Shows a photo taken with the camera, or the first of several chosen images, and lets the user
 * return it to the caller. onCreate reads the path extras, initView wires the views, and initData
 * decodes a downsampled preview and shows the file size. Tapping the image toggles a full-screen
 * mode: the title slides away, the size label fades, the status bar hides, and the back and commit
 * buttons are disabled until the next tap. Commit checks for an active network and a size limit.
 * On Wi-Fi it returns the result at once; on any other network it asks for confirmation first.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.utils.FileUtils;
import cn.sn.zskj.pjfp.views.TextDialog;

/**
 * 类描述: 拍照成功显示图片，提交或者取消
 */
public class CameraSuccessActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "CameraSuccessActivity";

	private String mCameraPicPath; // 图片路径
	/**
	 * Upper bound in bytes (1024³ = 1,073,741,824) that the commit handler compares against the
	 * photo file's length.
	 */
	private long mRestSpace = 1024 * 1024 * 1024; // 剩余空间
	/**
	 * Bounds used by getImageScale: the sample size doubles until the image is below both of
	 * these.
	 */
	private static int IMAGE_MAX_WIDTH = 480;
	private static int IMAGE_MAX_HEIGHT = 800;

	private ImageView mPic;
	private View mRootView;
	private View mContainer;
	private View mTitle;
	private ImageView mBack;
	private TextView mPicSize;
	private Button mCommit;

	/**
	 * Flipped by clickPicAnim on every tap of the picture; true while the title is hidden and the
	 * buttons are disabled.
	 */
	private boolean mIsFullScreen = false;

	/**
	 * Non-null only when the caller passed a list of paths; setCameraSuccessResult then returns
	 * this list instead of the single path.
	 */
	private ArrayList<String> mSelectorCameraPicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_success);
		Intent intent = getIntent();
		mCameraPicPath = intent.getStringExtra("cameraPicPath");
		mSelectorCameraPicPath = intent
				.getStringArrayListExtra("select_result");
		/**
		 * 多选情况下，显示选中结果中的第一张图片。
		 */
		if (mSelectorCameraPicPath != null) {
			// A non-null list must hold at least one path, because get(0) is read here without a
			// size check.
			mCameraPicPath = mSelectorCameraPicPath.get(0);
		}
		initView();

		initData();
	}

	private void initView() {
		// 全屏显示
		mRootView = getWindow().getDecorView();
		// Lets the layout extend under the status bar, so the container is pushed down by the top
		// margin set below.
		mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		mContainer = findViewById(R.id.camera_success_container);
		// The cast requires the container's parent to be a FrameLayout; the margin value 50 is in
		// pixels.
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mContainer
				.getLayoutParams();
		params.topMargin = 50;
		mContainer.setLayoutParams(params);
		mTitle = findViewById(R.id.camera_success_title);
		mPic = (ImageView) findViewById(R.id.camera_success_iv_pic);
		mPicSize = (TextView) findViewById(R.id.camera_success_picsize);
		mPic.setOnClickListener(this);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mBack.setOnClickListener(this);
		mCommit = (Button) findViewById(R.id.commit);
		mCommit.setOnClickListener(this);
	}

	private void initData() {
		if (!TextUtils.isEmpty(mCameraPicPath)) {
			Log.d(TAG, "path:" + mCameraPicPath);
			File file = new File(mCameraPicPath);
			Log.d(TAG, "file存在否:" + file.exists());
			// If the path is empty, neither the preview nor the size label is set.
			setImageSrc(mPic, mCameraPicPath);
			mPicSize.setText("原图大小：" + FileUtils.FormetFileSize(file.length()));
		}
	}

	/**
	 * @Description: 从本地文件按缩放比例加载图片并显示
	 * @param imageView
	 * @param imagePath
	 */
	private void setImageSrc(ImageView imageView, String imagePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// Decoding with a power-of-two sample size keeps the bitmap near the 480×800 bounds
		// instead of loading the full photo.
		option.inSampleSize = getImageScale(imagePath);
		Bitmap bm = BitmapFactory.decodeFile(imagePath, option);
		imageView.setImageBitmap(bm);
	}

	/**
	 * @Description: 计算图片缩放比例
	 */
	private static int getImageScale(String imagePath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, option);

		int w = option.outWidth;
		int h = option.outHeight;

		int scale = 1;
		// Example for a 1080×1920 photo: at scale 1, 1080 ≥ 480 so it doubles; at scale 2, 540 ≥
		// 480 so it doubles again; at scale 4, 270 < 480 and 480 < 800, so 4 is returned.
		while (w / scale >= IMAGE_MAX_WIDTH || h / scale >= IMAGE_MAX_HEIGHT) {
			scale *= 2;
		}
		return scale;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_success_iv_pic:
			// 点击图片全屏
			clickPicAnim();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.commit:
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = connectMgr.getActiveNetworkInfo();
			// A null active network means there is no connection, so the result is not returned.
			if (info == null) {
				Toast.makeText(this, R.string.connetiedfailed_checknet,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Files larger than mRestSpace are refused before the network type is considered.
			if (new File(mCameraPicPath).length() > mRestSpace) {
				Toast.makeText(this, R.string.restspace_notenough,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				if (new File(mCameraPicPath).length() > mRestSpace) {
					Toast.makeText(this, R.string.restspace_notenough,
							Toast.LENGTH_SHORT).show();
					return;
				}
				setCameraSuccessResult();
			} else {
				// On a non-Wi-Fi connection, the result is returned only after the user confirms
				// the dialog.
				showOnlyWifiDialog(getString(R.string.uploadingbymobile_areusure));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击图片全屏，动画效果从上往下滑动得特效
	 */
	private void clickPicAnim() {
		if (!mIsFullScreen) {
			// 往上平移
			TranslateAnimation anim_title = new TranslateAnimation(0, 0, 0,
					-mTitle.getMeasuredHeight());
			anim_title.setDuration(300);
			// setFillAfter keeps the title in its moved position after the animation ends; without
			// it, the title would jump back.
			anim_title.setFillAfter(true);
			anim_title.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The status bar is hidden only after the title has finished sliding out.
					hideStatusBar(true);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			// 逐渐消失
			AlphaAnimation anim_bottom = new AlphaAnimation(1.0f, 0.0f);
			anim_bottom.setDuration(300);
			anim_bottom.setFillAfter(true);

			mTitle.startAnimation(anim_title);
			mPicSize.startAnimation(anim_bottom);
			// 设置点击事件为false
			mBack.setEnabled(false);
			mCommit.setEnabled(false);
			mIsFullScreen = true;

		} else {

			// When leaving full screen, the status bar is restored first, and both animations wait
			// 300 ms before they start.
			hideStatusBar(false);

			// 往下平移
			TranslateAnimation anim_title = new TranslateAnimation(0, 0,
					-mTitle.getMeasuredHeight(), 0);
			anim_title.setDuration(300);
			anim_title.setStartOffset(300);
			anim_title.setFillAfter(true);
			// 逐渐显示
			AlphaAnimation anim_bottom = new AlphaAnimation(0.0f, 1.0f);
			anim_bottom.setDuration(300);
			anim_bottom.setStartOffset(300);
			anim_bottom.setFillAfter(true);

			mTitle.startAnimation(anim_title);
			mPicSize.startAnimation(anim_bottom);
			// 设置点击事件为true
			mBack.setEnabled(true);

			mCommit.setEnabled(true);
			mIsFullScreen = false;
		}
	}

	private void setCameraSuccessResult() {
		// With both the list and the path null, no result is set, so the caller receives the
		// default cancelled result.
		if (mSelectorCameraPicPath != null) {
			Intent data = new Intent();
			data.putStringArrayListExtra("select_result",
					mSelectorCameraPicPath);
			setResult(RESULT_OK, data);
		} else if (mCameraPicPath != null) {
			Intent intent = new Intent();
			intent.putExtra("cameraPicPath", mCameraPicPath);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 确认对话框
	 */
	private void showOnlyWifiDialog(String dialogMsg) {
		TextDialog.show(this, dialogMsg, new TextDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
            	// This runs only when the user confirms; dismissing the dialog leaves the activity
            	// open.
            	setCameraSuccessResult();
            }
        });
	}

	private Boolean getSharedPreferences(String fileName, String key) {
		SharedPreferences sp = this.getSharedPreferences(fileName, MODE_PRIVATE);
		// A key that is not present reads as true.
		return sp.getBoolean(key, true);
	}

	/**
	 * 隐藏显示状态栏
	 */
	private void hideStatusBar(boolean isHide) {
		// Setting FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
		// extend past the screen insets; clearing both flags reverses this.
		if (isHide) {
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(lp);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

	}
}
