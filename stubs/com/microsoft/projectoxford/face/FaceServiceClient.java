// Stand-in for the face service client (the service can't be reached from here, and estimating
// ages outgrows its callers): it computes its answer from the image that it is sent, by this rule.
// - The background is the colour of the top-left pixel; a pixel whose red, green and blue differ
//   from it by more than UNLIKE in all is clearly unlike it.
// - Each run of adjacent columns that hold such pixels is one face, its rectangle the bounding box
//   of those pixels.
// - Age is the box's mean brightness, (red + green + blue) / 3, scaled from 0-255 to 0-90, with
//   its fraction kept.
// - Gender is MALE when the box's mean blue exceeds its mean red, else FEMALE.
// An empty key is refused, and so is an image that can't be decoded.
package com.microsoft.projectoxford.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.microsoft.projectoxford.face.contract.Face;
import com.microsoft.projectoxford.face.contract.FaceRectangle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FaceServiceClient {

    private static final int UNLIKE = 96;

    private final String subscriptionKey;

    public FaceServiceClient(String subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public Face[] detect(InputStream imageStream, boolean returnFaceId, boolean returnFaceLandmarks,
            boolean returnAge, boolean returnGender) throws IOException {
        if (subscriptionKey == null || subscriptionKey.isEmpty())
            throw new IllegalArgumentException("Access denied: no subscription key");
        Bitmap image = BitmapFactory.decodeStream(imageStream);
        if (image == null)
            throw new IOException("The image could not be decoded");

        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];

        List<Face> faces = new ArrayList<>();
        int top = height, bottom = -1, runStart = -1;
        for (int x = 0; x <= width; x++) {
            int columnTop = height, columnBottom = -1;
            for (int y = 0; x < width && y < height; y++) {
                if (isUnlike(pixels[y * width + x], background)) {
                    columnTop = Math.min(columnTop, y);
                    columnBottom = y;
                }
            }
            if (columnBottom >= 0) {
                if (runStart < 0)
                    runStart = x;
                top = Math.min(top, columnTop);
                bottom = Math.max(bottom, columnBottom);
            } else if (runStart >= 0) {
                faces.add(face(pixels, width, runStart, top, x - runStart, bottom - top + 1));
                top = height;
                bottom = -1;
                runStart = -1;
            }
        }
        return faces.toArray(new Face[0]);
    }

    private static boolean isUnlike(int pixel, int background) {
        return Math.abs(Color.red(pixel) - Color.red(background))
                + Math.abs(Color.green(pixel) - Color.green(background))
                + Math.abs(Color.blue(pixel) - Color.blue(background)) > UNLIKE;
    }

    private static Face face(int[] pixels, int imageWidth, int left, int top, int width, int height) {
        long red = 0, green = 0, blue = 0;
        for (int y = top; y < top + height; y++) {
            for (int x = left; x < left + width; x++) {
                int pixel = pixels[y * imageWidth + x];
                red += Color.red(pixel);
                green += Color.green(pixel);
                blue += Color.blue(pixel);
            }
        }
        double count = (double) width * height;
        Face face = new Face();
        face.faceRectangle = new FaceRectangle();
        face.faceRectangle.left = left;
        face.faceRectangle.top = top;
        face.faceRectangle.width = width;
        face.faceRectangle.height = height;
        face.attributes = new Face.Attributes();
        face.attributes.age = (red + green + blue) / 3.0 / count / 255.0 * 90.0;
        face.attributes.gender = blue > red ? Face.Gender.MALE : Face.Gender.FEMALE;
        return face;
    }
}
