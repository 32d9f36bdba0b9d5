package tos.com.data;

import android.graphics.Bitmap;

/**
 * One detected face as the photo screen lists it: its age, its gender and its thumbnail.
 */
public class FaceInfo {

    private int age;
    private String gender;
    private Bitmap photo;

    public FaceInfo(int age, String gender, Bitmap photo) {
        this.age = age;
        this.gender = gender;
        this.photo = photo;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
