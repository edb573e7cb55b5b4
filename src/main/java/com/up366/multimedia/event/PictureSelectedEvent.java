/*
 * Reports an image path together with a result code, OK being 0 and ERROR being -1. The
 * constructor takes the code first and the path second, the reverse of the field order.
 */
package com.up366.multimedia.event;

public class PictureSelectedEvent {

    public static  final int OK = 0;
    public static  final int ERROR = -1;


    private String imagePath;
    private int resultCode;

    public PictureSelectedEvent(int resultCode,String imagePath){
        this.imagePath = imagePath;
        this.resultCode = resultCode;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
