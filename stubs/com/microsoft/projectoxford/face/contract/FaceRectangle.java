// Stand-in for the face service client's FaceRectangle (the service can't be reached from here):
// where a face lies in the image, in pixels.
package com.microsoft.projectoxford.face.contract;

public class FaceRectangle {

    public int left, top, width, height;
}
