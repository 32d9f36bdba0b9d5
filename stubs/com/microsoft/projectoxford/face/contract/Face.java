// Stand-in for the face service client's Face (the service can't be reached from here): one
// detected face, where it lies and its estimated age and gender.
package com.microsoft.projectoxford.face.contract;

public class Face {

    public FaceRectangle faceRectangle;
    public Attributes attributes;

    public static class Attributes {
        public double age;
        public Gender gender;
    }

    public enum Gender {
        MALE, FEMALE
    }
}
