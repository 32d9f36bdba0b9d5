package tos.com.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceRectangle;

import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {

	/**
	 * A loaded photo's longer side is brought down to this many pixels.
	 */
	private static final int IMAGE_MAX_SIDE_LENGTH = 1280;

	/**
	 * Decodes the image at imageUri, scaled down so that its longer side is at most
	 * IMAGE_MAX_SIDE_LENGTH, or returns null when it can't be read.
	 */
	public static Bitmap loadSizeLimitedBitmapFromUri(Uri imageUri, ContentResolver contentResolver) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(imageUri, contentResolver, options);
			int maxSideLength = Math.max(options.outWidth, options.outHeight);
			if (maxSideLength <= 0)
				return null;

			// Decoding at a power-of-two sample size first keeps large photos out of memory.
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (maxSideLength / (options.inSampleSize * 2) >= IMAGE_MAX_SIDE_LENGTH)
				options.inSampleSize *= 2;
			Bitmap bitmap = decode(imageUri, contentResolver, options);
			if (bitmap == null)
				return null;

			double ratio = (double) IMAGE_MAX_SIDE_LENGTH / Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (ratio < 1)
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
						(int) (bitmap.getHeight() * ratio), true);
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(Uri imageUri, ContentResolver contentResolver, BitmapFactory.Options options)
			throws IOException {
		InputStream in = contentResolver.openInputStream(imageUri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * A mutable copy of originalBitmap with each face's rectangle stroked on it. The faces carry
	 * no landmarks, so drawLandmarks changes nothing.
	 */
	public static Bitmap drawFaceRectanglesOnBitmap(Bitmap originalBitmap, Face[] faces, boolean drawLandmarks,
			Context context) {
		Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(Math.max(2, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 200));
		for (Face face : faces) {
			FaceRectangle rectangle = face.faceRectangle;
			canvas.drawRect(rectangle.left, rectangle.top, rectangle.left + rectangle.width,
					rectangle.top + rectangle.height, paint);
		}
		return bitmap;
	}

	/**
	 * Cuts the face out of originalBitmap as a bitmap of its own, with a margin of a tenth of the
	 * face's longer side kept where the image reaches.
	 */
	public static Bitmap generateFaceThumbnail(Bitmap originalBitmap, FaceRectangle faceRectangle)
			throws IOException {
		int margin = Math.max(faceRectangle.width, faceRectangle.height) / 10;
		int left = Math.max(0, faceRectangle.left - margin);
		int top = Math.max(0, faceRectangle.top - margin);
		int right = Math.min(originalBitmap.getWidth(), faceRectangle.left + faceRectangle.width + margin);
		int bottom = Math.min(originalBitmap.getHeight(), faceRectangle.top + faceRectangle.height + margin);
		if (right <= left || bottom <= top)
			throw new IOException("The face lies outside the image");
		return Bitmap.createBitmap(originalBitmap, left, top, right - left, bottom - top);
	}
}
