/*
 * Offers two sources, camera or album, and starts the matching system activity for a result; the
 * camera writes to a fixed camera.jpg in the app's save folder, while the album returns a content
 * URI. When a result arrives the picture is decoded at reduced size and handed to the listener.
 * The dialog dismisses itself after any result, whether a picture was chosen or not.
 */
package com.renmevo.yyhl.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.LogUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.remoteimgloader.tools.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片：拍照或从相册选择，选好后交给InsertionPictureOnFinishListener
 */
public class InsertPictureDialog extends DialogFragment {
	/**
	 * Request codes that tell onActivityResult which source answered; any code other than the
	 * camera one is read as an album pick.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM = 2;
	// 图片最长边的大致像素
	private static final int MAX_PICTURE_SIZE = 800;

	public interface InsertionPictureOnFinishListener {
		void onFinish(Bitmap picture);
	}

	private InsertionPictureOnFinishListener listener;
	/**
	 * Set on the camera click and read back in onActivityResult, so it must still be set when the
	 * result arrives.
	 */
	private File cameraFile;

	public static InsertPictureDialog newInstance() {
		return new InsertPictureDialog();
	}

	public void setOnFinishListener(InsertionPictureOnFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.insert_picture);
		View view = inflater.inflate(R.layout.insert_picture_dialog, container, false);
		view.findViewById(R.id.select_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(getActivity(), "selectCamera");
				File dir = new File(FileManager.getSaveFilePath());
				dir.mkdirs();
				// Every capture overwrites the same file.
				cameraFile = new File(dir, "camera.jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		});
		view.findViewById(R.id.select_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(getActivity(), "selectAlbum");
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_ALBUM);
			}
		});
		return view;
	}

	// 对话框在选择期间保持打开，得到结果后关闭
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Camera results are read from the file passed as the output extra rather than from
			// the returned intent; album results use the URI in the returned intent.
			Uri uri = requestCode == REQUEST_CODE_CAMERA ? Uri.fromFile(cameraFile) : data.getData();
			try {
				Bitmap picture = decode(uri);
				// A null decode, such as an unreadable image, or a missing listener drops the
				// picture without notice.
				if (picture != null && listener != null) {
					listener.onFinish(picture);
				}
			} catch (IOException e) {
				LogUtils.e(e);
			}
		}
		dismiss();
	}

	private Bitmap decode(Uri uri) throws IOException {
		ContentResolver resolver = getActivity().getContentResolver();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image bounds without allocating pixels; the stream is
		// opened again for the second pass because the first one has been consumed.
		opts.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// Example: a 3264x2448 photo gives 3264 / 800 = 4, so it decodes at about 816x612; any
		// image whose long side is under 1600 px decodes at full size. The decoder rounds other
		// values down to a power of two, so 3 behaves as 2.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / MAX_PICTURE_SIZE);
		opts.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		Bitmap picture = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return picture;
	}
}
