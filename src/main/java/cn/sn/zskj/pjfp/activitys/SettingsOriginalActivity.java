/*
 * Settings screen that asks the server on creation whether the installed version name is current
 * and, if not, keeps the returned download address and shows a new-version marker. Tapping the
 * version row opens an update dialog when that marker is set, and a toast otherwise. Choosing
 * update downloads the APK with OkHttp on a worker thread and sends percentages through mHandler
 * to a progress HUD on the main thread. It then opens the system installer only if the archive's
 * package name and signer set match the running app. Other rows open the password page or log out.
 * showNew and downUrl are written by invalidateUI and read by checkNewVersion.
 */
package cn.sn.zskj.pjfp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sn.zskj.pjfp.R;
import cn.sn.zskj.pjfp.http.HttpRequestUtil;
import cn.sn.zskj.pjfp.http.HttpResultListener;
import cn.sn.zskj.pjfp.utils.CommonUtils;
import cn.sn.zskj.pjfp.utils.SpUtils;
import cn.sn.zskj.pjfp.views.CustomTitleView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class SettingsOriginalActivity extends Activity implements
		CustomTitleView.OnBtnClickListener, View.OnClickListener {
	private CustomTitleView titleView;
	private TextView clear;
	private TextView pwd;
	private TextView logout;
	private TextView version;
	private ImageView new_version;
	/**
	 * Becomes true only through invalidateUI, which runs when the server reports isLast false;
	 * checkNewVersion branches on it.
	 */
	private boolean showNew = false;
	/**
	 * Empty until invalidateUI stores the server's address; the update button passes it to
	 * doDownloadApk.
	 */
	private String downUrl = "";
	/**
	 * Created anew for each download and read by mHandler and both download callbacks; the
	 * callbacks check it for null before dismissing.
	 */
	private KProgressHUD hud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_original);
		initViews();
		// Runs after initViews, so new_version is already bound when invalidateUI makes it
		// visible.
		getNewVersion();
	}

	/**
	 * 检查新版本
	 */
	private void getNewVersion() {
		String versionName = CommonUtils.getVersionName(this);
		// The reply is read as {"models":{"isLast":..., "downUrl":...}}. A missing key, a parse
		// error or a failed request are all ignored, which leaves showNew false, so the version
		// row reports the app as current.
		HttpRequestUtil.updateVersion(versionName, new HttpResultListener() {

			@Override
			public void onSuccess(String msg) {
				Log.e("happydonkey", msg);
				try {
					JSONObject object = new JSONObject(msg);
					JSONObject models = object.getJSONObject("models");
					boolean isLast = models.getBoolean("isLast");
					// This local shadows the field; invalidateUI copies it into the field.
					String downUrl = models.getString("downUrl");
					if (!isLast) {
						invalidateUI(downUrl);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(String msg) {

			}
		});
	}

	private void invalidateUI(String downUrl) {
		this.downUrl = downUrl;
		showNew = true;
		new_version.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		new_version = (ImageView) findViewById(R.id.new_version);
		titleView = (CustomTitleView) findViewById(R.id.custom_title);
		titleView.setOnBtnClickListener(this);
		clear = (TextView) findViewById(R.id.item0);
		pwd = (TextView) findViewById(R.id.item1);
		logout = (TextView) findViewById(R.id.item3);
		version = (TextView) findViewById(R.id.item2);
		clear.setOnClickListener(this);
		pwd.setOnClickListener(this);
		logout.setOnClickListener(this);
		version.setOnClickListener(this);
		version.setText("大爱平江" + " (" + CommonUtils.getVersionName(this) + ")");
	}

	@Override
	public void OnLeftBtnClick() {
		finish();
	}

	@Override
	public void OnRightBtnClick() {

	}

	@Override
	public void onClick(View v) {
		// The ids are the settings layout's rows. item0 only shows the cache-cleared toast.
		switch (v.getId()) {
		case R.id.item0:
			Toast.makeText(this, R.string.cache_cleared_already,
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.item1:
			goH5ModifyPwd();
			break;
		case R.id.item2:
			checkNewVersion();
			break;
		case R.id.item3:
			logout();
			break;

		}
	}

	/**
	 * 检查新版本
	 */
	private void checkNewVersion() {
		if (showNew) {
			View dialogView = View.inflate(this,
					R.layout.update_version_dialog_view, null);
			// 下载
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.setView(dialogView).show();
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			// The width is set on the dialog's window after show(), as 70 percent of the display
			// width; for example, a 1080-pixel display gives a 756-pixel dialog.
			params.width = (int) (getWindow().getWindowManager()
					.getDefaultDisplay().getWidth() * 0.7);
			dialog.getWindow().setAttributes(params);
			TextView update = (TextView) dialogView.findViewById(R.id.item0);
			TextView cancel = (TextView) dialogView.findViewById(R.id.item1);
			ImageView close = (ImageView) dialogView.findViewById(R.id.close);
			update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the dialog first, then starts the download with the address stored by
					// invalidateUI.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					doDownloadApk(downUrl);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		} else {
			Toast.makeText(this, "已是最新版", Toast.LENGTH_SHORT).show();
		}

	}

	private void doDownloadApk(String downUrl) {
		// The maximum of 100 matches the percentages computed in onResponse. Cancelling only hides
		// the HUD.
		hud = KProgressHUD.create(SettingsOriginalActivity.this)
				.setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
				.setMaxProgress(100).setCancellable(true).setLabel("下载中...");
		hud.show();
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(downUrl).build();
		final Call call = okHttpClient.newCall(request);
		// enqueue runs both callbacks off the main thread. onFailure posts its UI work with
		// runOnUiThread, and progress goes through mHandler.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.d("h_bl", "onFailure");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (hud != null && hud.isShowing()) {
							hud.dismiss();
						}
						Toast.makeText(SettingsOriginalActivity.this, R.string.connetiedfailed_checknet, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				// 储存下载文件的目录
				String savePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				try {
					is = response.body().byteStream();
					// contentLength is -1 when the server sends no length, which the progress
					// formula below handles.
					long total = response.body().contentLength();
					// The APK is always written to the same name in the external storage root, so
					// each download replaces the previous file.
					File file = new File(savePath, "biglovepingjiang.apk");
					fos = new FileOutputStream(file);
					long sum = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// Without a content length (-1) no share can be shown.
						int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
						// 下载中
						Log.e("happydonkey", "progress=" + progress);
						// A message is sent for every read of up to 2048 bytes. For example,
						// 512000 of 2048000 bytes gives arg1 = 25.
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.arg1 = progress;
						mHandler.sendMessage(msg);
					}
					fos.flush();
					if (hud != null && hud.isShowing()) {
						hud.dismiss();
					}
					Log.d("happydonkey", "文件下载成功");
					// The installer is reached only after the stream has been read to the end and
					// flushed.
					installApk(file.getAbsolutePath());

				} catch (Exception e) {
					// Any exception here, such as a failed file open or an interrupted read, only
					// logs and hides the HUD. Bytes already written stay in the file.
					Log.d("happydonkey", "文件下载失败");
					if (hud != null && hud.isShowing()) {
						hud.dismiss();
					}
				} finally {
					// The two streams are closed in separate try blocks, so a failure closing one
					// still lets the other close.
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
					}
					try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
					}
				}
			}
		});

	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, which is
	 * the main thread. Only what == 1 is handled, with arg1 holding a percentage from 0 to 100.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int progress = msg.arg1;
				hud.setProgress(progress);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void installApk(String absolutePath) {
		// A package that fails the signature check is deleted, and nothing is launched.
		if (!isSignedLikeThisApp(absolutePath)) {
			Log.d("happydonkey", "安装包签名不一致");
			new File(absolutePath).delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + absolutePath),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the archive can be parsed, carries at least one signature, has this
	 * app's package name, and its signer set equals the installed app's set. Comparing sets
	 * ignores order. Any exception returns false.
	 */
	private boolean isSignedLikeThisApp(String archivePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<>(Arrays.asList(installed.signatures))
					.equals(new HashSet<>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 跳转到H5修改密码
	 */
	private void goH5ModifyPwd() {
		Intent intent = new Intent();
		intent.setClass(this, ModifyPwdH5Activity.class);
		startActivity(intent);
	}

	/**
	 * 注销
	 */
	private void logout() {
		// finish() only schedules closing, so the lines below still run. A stored user id of 0 is
		// what SpecialHelpDetailActivity treats as no logged-in user.
		this.finish();
		SpUtils.getInstance(this).setUserId(0L);
		SpUtils.getInstance(this).setUserName("");
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
}
