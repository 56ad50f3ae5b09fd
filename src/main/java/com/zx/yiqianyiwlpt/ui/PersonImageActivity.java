/*
 * Shows the user's current avatar and lets them replace it with a camera photo or a gallery image.
 * Each source image is cropped in CutPicActivity, uploaded with uploadPhoto, and then attached to
 * the account with saveUserPicture. The request-code constants route every result through
 * onActivityResult. capturePaths and pickPaths hold image paths keyed by request code. The upload
 * fills headFlowId and picUrl, so saveUserPicture only runs after an upload succeeds.
 */
package com.zx.yiqianyiwlpt.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.compat.provider.FileProviderHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ApplicationInfo;
import com.zx.yiqianyiwlpt.bean.common.CommonInfoBean;
import com.zx.yiqianyiwlpt.bean.common.PhotoBean;
import com.zx.yiqianyiwlpt.ui.base.BaseActivity;
import com.zx.yiqianyiwlpt.ui.picture.CutPicActivity;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.dialog.CityPickDialogs;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;
import com.zx.yiqianyiwlpt.utils.net.AsyncDialogTask;
import com.zx.yiqianyiwlpt.utils.net.HttpManager;
import com.zx.yiqianyiwlpt.widget.dialog.LayoutDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 个人头像
 * 
 */
public class PersonImageActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView leftImage, rightImage, personImage;

	private RelativeLayout personLayout;

	/**
	 * Starts empty. initViews rewrites it into a displayable form: an http URL with "_big" in it,
	 * or a local path prefixed with the file_header string.
	 */
	private String userPicture = "";// 头像
	/**
	 * The upload response writes the same id here and to headFlowId. Only headFlowId and picUrl
	 * are sent by saveUserPicture.
	 */
	private String flowId;// 上传图片的返回的流水
	private String headFlowId;
	private String picUrl;
	/**
	 * The picture URL without "_big". The background check in initViews falls back to it when the
	 * "_big" URL is not reachable.
	 */
	private String bigPicUrl;

	/** 图片路径 */
	private SparseArray<String> capturePaths = new SparseArray<String>();
	/**
	 * Keyed by request code, like capturePaths. onCameraPath stores the cropped path under
	 * SELECT_PHOTO, and onPickPath blanks that entry.
	 */
	private SparseArray<String> pickPaths = new SparseArray<String>();
	private int[] screenSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_image);
		initViews();
	}

	private void initViews() {
		leftImage = (ImageView) findViewById(R.id.leftIV);
		rightImage = (ImageView) findViewById(R.id.rightTV);
		personImage = (ImageView) findViewById(R.id.pesonIV);
		personLayout = (RelativeLayout) findViewById(R.id.pesonRL);

		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);

		userPicture = ApplicationInfo.getInstance().getUserPicture();
		screenSize = AppUtil.getScreenSize();

		// A non-blank picture is normalised and then loaded. A blank one gets the theme background
		// and the placeholder drawable instead.
		if (!StringUtil.isBlank(userPicture)) {
			if (userPicture.contains("http")) {
				if (userPicture.contains("_big")) {
					bigPicUrl = userPicture.replace("_big", "");
				} else {
					bigPicUrl = userPicture;
					userPicture = StringUtil.insertBeforeExtension("_big",
							userPicture);
				}
			}
			// 本地图片，路径缺少头部时添加头部
			else {
				File file;
				try {
					// The path is prefixed with file_header only when the absolute path does not
					// already contain it. A failure is just logged, and userPicture keeps its
					// stored value.
					file = FileUtils.toFile(userPicture);
					if (!file.getAbsolutePath().contains(
							getString(R.string.file_header))) {
						userPicture = getString(R.string.file_header)
								+ file.getAbsolutePath();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (userPicture.contains("http") && userPicture.contains("jpeg")) {
				userPicture = userPicture.replaceAll("jpeg", "jpg");
			}
			if (!StringUtil.isBlank(userPicture)) {
				// NO_CACHE skips Picasso's memory-cache lookup and NO_STORE keeps the result out
				// of it, so the avatar is loaded again each time the screen opens.
				Picasso.with(this)
						.load(userPicture)
						.memoryPolicy(MemoryPolicy.NO_CACHE,
								MemoryPolicy.NO_STORE).into(personImage);
			}

			// The reachability check runs off the main thread. When the "_big" URL fails it,
			// bigPicUrl is loaded back on the main thread into the same view. Local paths skip
			// this, so a null bigPicUrl is never loaded.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 网络图片
					if (userPicture.contains("http")) {
						if (!FileUtil.isUrlReachable(userPicture)) {
							AppUtil.runOnMainThread(new Runnable() {

								@Override
								public void run() {
									// Picasso最好再主线程里面调用
									Picasso.with(PersonImageActivity.this)
											.load(bigPicUrl)
											.memoryPolicy(MemoryPolicy.NO_CACHE,
													MemoryPolicy.NO_STORE)
											.into(personImage);
								}
							});
						}
					}
				}
			}).start();
		} else {
			personLayout.setBackgroundColor(getResources().getColor(
					R.color.theme_bg));
			personImage.setBackgroundResource(R.drawable.bg_person);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back icon and the right icon come through here. The dialog's three buttons get
		// their own listeners in showPhotoSelectDialog.
		switch (v.getId()) {
		case R.id.leftIV:
			finish();
			break;
		case R.id.rightTV:
			showPhotoDialog();
			break;
		default:
			break;
		}
	}

	public void showPhotoDialog() {
		final LayoutDialog dialog = CityPickDialogs.showCityPickDialog(this,
				R.layout.photo_select_dialog);

		showPhotoSelectDialog(dialog, SELECT_PHOTO, TAKE_PHOTO);
	}

	/**
	 * Each option checks its permission first. When the permission is missing, it requests it
	 * (code 2 for camera plus storage, code 1 for storage) instead of launching anything. The
	 * dialog is dismissed in both branches.
	 */
	private void showPhotoSelectDialog(final LayoutDialog dialog,
			final int photoCode, final int cameraCode) {
		View rootView = dialog.getContentView();

		TextView capturePicTV = (TextView) rootView
				.findViewById(R.id.capturePicTV);
		TextView selectPicTV = (TextView) rootView
				.findViewById(R.id.selectPicTV);
		TextView cancelTV = (TextView) rootView.findViewById(R.id.cancelTV);

		cancelTV.setOnClickListener(this);
		capturePicTV.setOnClickListener(this);
		selectPicTV.setOnClickListener(this);

		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		capturePicTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(PersonImageActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									PersonImageActivity.this,
									new String[] { Manifest.permission.CAMERA,
											Manifest.permission.WRITE_EXTERNAL_STORAGE },
									2);
				} else {
					startCamera(TAKE_PHOTO);
				}
				dialog.dismiss();
			}
		});

		selectPicTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(PersonImageActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									PersonImageActivity.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									1);
				} else {
					startGallery(SELECT_PHOTO);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * The two 30x codes are for the system camera and gallery, and the two x01 codes are for
	 * CutPicActivity results. All four differ, so the switch in onActivityResult can tell them
	 * apart.
	 */
	private static final int SELECT_PHOTO = 301;
	private static final int HANDLE_PHOTO = 201;
	private static final int TAKE_PHOTO = 302;
	private static final int HANDLE_CAMERA = 101;

	public void startGallery(int requestCode) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Nothing happens, and no path is stored, when no app can handle the capture intent. Otherwise
	 * the target is FileUtil.getIconPath() plus a "yyyyMMdd-HHmmss.jpg" name. It is recorded under
	 * the request code before launch, so cropCapturedImage can find the file once the camera
	 * returns.
	 */
	private void startCamera(int requestCode) {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(this.getPackageManager()) != null) {
			String filePath = FileUtil.getIconPath()
					+ new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA)
							.format(new Date()) + ".jpg";
			capturePaths.put(requestCode, filePath);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProviderHelper.getUriForFile(this, new File(filePath)));

			this.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Returns quietly if no path was recorded, or if the file has length 0 (File.length() is also
	 * 0 for a file that does not exist). This covers a camera that was cancelled and wrote
	 * nothing.
	 */
	public void cropCapturedImage(int requestCode, int nextRequestCode) {
		String path = capturePaths.get(requestCode);
		if (StringUtil.isBlank(path)) {
			return;
		}

		long l = new File(path).length();
		if (l == 0) {
			return;
		}

		Intent intent = new Intent(this, CutPicActivity.class);
		intent.putExtra("cut_picture_path", path);
		intent.putExtra("is_capture", true);
		this.startActivityForResult(intent, nextRequestCode);
	}

	/** 处理裁剪之后的图片路径 */
	public void onCameraPath(int requestCode, int nextRequestCode, String path) {
		pickPaths.put(nextRequestCode, path);
		String picturePath = capturePaths.get(requestCode);
		capturePaths.put(requestCode, "");
		flowId = "";
		uploadPhoto(new File(path));
	}

	/** 跳转到裁剪界面 */
	public void handlePickResult(Intent data, int nextRequestCode) {
		if (data == null) {
			return;
		}
		Uri uri = data.getData();
		if (uri == null) {
			return;
		}
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		ContentResolver cr = this.getContentResolver();
		Cursor cursor = cr.query(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String path = columnIndex >= 0 && cursor.moveToFirst()
					? cursor.getString(columnIndex) : null;
			cursor.close();
			if (StringUtil.isBlank(path)) {
				return;
			}
			Intent intent = new Intent(this, CutPicActivity.class);
			intent.putExtra("cut_picture_path", path);
			intent.putExtra("is_capture", false);
			this.startActivityForResult(intent, nextRequestCode);
		} else {
			cropPickedImage(data, nextRequestCode);
		}
	}

	/**
	 * managedQuery hands the cursor's lifecycle to the activity, which is why it is not closed
	 * here. getColumnIndexOrThrow throws if DATA is absent. A null cursor shows a toast asking the
	 * user to take a photo instead.
	 */
	private void cropPickedImage(Intent data, int nextRequestCode) {
		if (data == null) {
			return;
		}
		Uri uri = resolveImageUri(data);
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(columnIndex);

			Intent intent = new Intent(this, CutPicActivity.class);
			intent.putExtra("cut_picture_path", path);
			intent.putExtra("is_capture", false);
			this.startActivityForResult(intent, nextRequestCode);
		} else {
			AppUtil.showToast("请使用拍照功能上传图片");
			return;
		}
	}

	/**
	 * data.getData() must be non-null, because getScheme() is called on it. handlePickResult has
	 * already checked this before reaching here. Only file URIs with an image MIME type are
	 * converted; all other URIs come back unchanged.
	 */
	public Uri resolveImageUri(Intent data) {
		Uri uri = data.getData();
		String type = data.getType();

		if (uri.getScheme().equals("file") && type != null && (type.contains("image/"))) {
			String path = uri.getEncodedPath();
			if (path != null) {
				path = Uri.decode(path);
				ContentResolver cat = this.getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(")
						.append(MediaStore.Images.ImageColumns.DATA)
						.append("=")
						.append("?")
						.append(")");
				Cursor cur = cat.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						buff.toString(), new String[] { path }, null);
				int index = 0;
				int dataIdx = 0;
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					dataIdx = cur
							.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					// set _id value
					index = cur.getInt(dataIdx);
					cur.moveToNext();
				}
				cur.close();
				if (index != 0) {
					Uri u = Uri.parse("content://media/external/images/media/"
							+ index);
					if (u != null) {
						return u;
					}
				}
			}
		}

		return uri;
	}

	/**
	 * Reached from the HANDLE_CAMERA result, which is the cropped camera photo. A blank path is
	 * ignored. Otherwise the path is stored under TAKE_PHOTO, the SELECT_PHOTO pick entry is
	 * blanked, and the file is uploaded.
	 */
	public void onPickPath(int requestCode, int nextRequestCode, String path) {
		if (StringUtil.isBlank(path)) {
			return;
		}
		capturePaths.put(requestCode, path);
		String picturePath = pickPaths.get(nextRequestCode);
		pickPaths.put(nextRequestCode, "");
		flowId = "";

		uploadPhoto(new File(path));

	}

	/**
	 * doInBackground posts the file with inCode 601031, the current tokenId and an empty content
	 * map. Any exception is only logged and leaves result null, which onSuccess reports as a
	 * failure.
	 */
	private void uploadPhoto(final File file) {
		new AsyncDialogTask(this) {
			@Override
			public String getMessage() {
				return PersonImageActivity.this.getString(R.string.loading_photo);
			}

			@Override
			public void doInBackground() {
				try {
					File imageFile = FileUtils.toFile(file.getAbsolutePath());
					Map<String, Object> contentMap = new HashMap<String, Object>();
					Map<String, Object> requestMap = new HashMap<String, Object>();
					requestMap.put("inCode", "601031");
					requestMap.put("tokenId", ApplicationInfo.getInstance()
							.getTokenId());
					requestMap.put("content", contentMap);

					result = HttpManager.uploadFile(requestMap, imageFile,
							PhotoBean.class);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			public PhotoBean result;

			@Override
			public void onSuccess() {
				// A null result means the request threw, and shows the upload failure. Status 200
				// with content goes on to save the picture. 501 shows the server's own message.
				if (result != null) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						// These must be set before saveUserPicture runs, because that request
						// reads headFlowId and picUrl.
						flowId = result.getContent().getFlowId();
						headFlowId = result.getContent().getFlowId();
						picUrl = result.getContent().getPicFullUrl();
						saveUserPicture();
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else {
						AppUtil.showToast(PersonImageActivity.this
								.getString(R.string.pic_post_unsuccess));
					}
				} else {
					AppUtil.showToast(PersonImageActivity.this
							.getString(R.string.pic_post_unsuccess));
				}
			}
		}.execute();
	}

	/**
	 * Sends inCode 600057 with the uploaded flow id and picture URL. Only status 200 with flag "Y"
	 * stores picUrl as the user picture, clears the user file path, persists with cacheInfo and
	 * closes the screen. A null result shows no message.
	 */
	private void saveUserPicture() {
		new AsyncDialogTask(this) {

			@Override
			public String getMessage() {
				return "";
			}

			@Override
			public void doInBackground() {
				Map<String, Object> contentMap = new HashMap<String, Object>();
				contentMap.put("headImageFlowId", headFlowId);
				contentMap.put("headImagePicUrl", picUrl);
				Map<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("inCode", "600057");
				requestMap.put("tokenId", ApplicationInfo.getInstance()
						.getTokenId());
				requestMap.put("content", contentMap);
				try {
					this.result = HttpManager.postRequest(PersonImageActivity.this,
							requestMap, CommonInfoBean.class, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private CommonInfoBean result;

			@Override
			public void onSuccess() {
				if (null != result) {
					if (result.getStatus() == 200 && result.getContent() != null) {
						if ("Y".equals(result.getContent().getFlag())) {
							ApplicationInfo.getInstance()
									.setUserPicture(picUrl);
							ApplicationInfo.getInstance().setUserFilePath("");
							ApplicationInfo.getInstance().cacheInfo();
							AppUtil.showToast("图片更改成功");
							PersonImageActivity.this.finish();
						} else {
							AppUtil.showToast("图片更改失败");
						}
					} else if (result.getStatus() == 501) {
						AppUtil.showToast(result.getMessage());
					} else {
						// Status 500 shows server_error. Any other status apart from 200 and 501,
						// such as 404, shows server_busy.
						AppUtil.showToastRes(result.getStatus() == 500 ? R.string.server_error
								: R.string.server_busy);
					}
				}

			}
		}.execute();

	}

	/**
	 * resultCode is not checked. A cancelled camera is caught by the empty-file test in
	 * cropCapturedImage, and a cancelled pick or crop normally arrives with null data.
	 * CutPicActivity returns its output path in the "INTENT_PATH" extra, which defaults to "".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_PHOTO:
			if (data != null) {
				handlePickResult(data, HANDLE_PHOTO);
			}
			break;
		case TAKE_PHOTO:
			cropCapturedImage(TAKE_PHOTO, HANDLE_CAMERA);
			break;
		case HANDLE_PHOTO:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String path = bundle.getString("INTENT_PATH",
							"");
					onCameraPath(TAKE_PHOTO, SELECT_PHOTO, path);
				}
			}
			break;
		case HANDLE_CAMERA:
			if (data != null) {
				Bundle bundle = data.getExtras();

				if (bundle != null) {
					String path = bundle.getString("INTENT_PATH",
							"");
					onPickPath(TAKE_PHOTO, SELECT_PHOTO, path);
				}
			}
			break;
		}

	}
}
