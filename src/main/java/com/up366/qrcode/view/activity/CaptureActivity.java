/*
 * Reads a QR code from a picture and returns its text. The picture comes either from
 * onActivityResult after pickImage's gallery request or from the starting intent's data, and both
 * go to decodeUri. decodeUri loads a downsampled bitmap with loadBitmap and decodes it with the
 * static decode. It then either finishes with the text or shows a toast and stays open for another
 * try.
 */
package com.up366.qrcode.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.up366.mobile.R;
import com.up366.qrcode.view.eventbus.VerificationCodeEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The app's QR-code scanner. The camera is not used under this host: the preview area is a plain
 * view, and the code is read from an image, either picked from the gallery or handed over as the
 * starting intent's data Uri, and decoded with ZXing. The decoded text is returned to the caller
 * with RESULT_OK in the extra "result_string". "Enter code" posts {@link VerificationCodeEvent}
 * and closes, so the listener can open the code-entry screen instead.
 */
public class CaptureActivity extends Activity {
    /**
     * Extra key under which callers read the decoded text from the result intent.
     */
    public static final String RESULT_STRING = "result_string";
    private static final String TAG = "CaptureActivity";
    /**
     * Request code that ties onActivityResult to the gallery pick.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    /** Pictures are scaled down to about this many pixels on their longer side before decoding. */
    private static final int MAX_DECODE_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity_capture);
        findViewById(R.id.qrcode_back).setOnClickListener(v -> finish());
        findViewById(R.id.qrcode_pick_image).setOnClickListener(v -> pickImage());
        findViewById(R.id.qrcode_input_code).setOnClickListener(v -> {
            EventBus.getDefault().post(new VerificationCodeEvent());
            finish();
        });
        // The null check keeps a recreated activity, for example after rotation, from decoding the
        // same data Uri again.
        if (savedInstanceState == null && getIntent().getData() != null) {
            decodeUri(getIntent().getData());
        }
    }

    private void pickImage() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        try {
            startActivityForResult(i, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.qrcode_no_picker, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns quietly, without the not-found toast.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeUri(data.getData());
        }
    }

    /** Decodes the picture at uri; on success returns its text to the caller and closes. */
    private void decodeUri(Uri uri) {
        String text = null;
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap != null) {
            text = decode(bitmap);
        }
        // An unreadable picture and a picture without a code both end here with the same toast,
        // and the activity stays open.
        if (text == null) {
            Toast.makeText(this, R.string.qrcode_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent result = new Intent();
        result.putExtra(RESULT_STRING, text);
        setResult(RESULT_OK, result);
        finish();
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixels are allocated; the stream is then
            // opened again for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Example: a 4000x3000 picture first tests 4000/2 = 2000 and moves to sample 2, then
            // tests 4000/4 = 1000, which is below 1024, so it is decoded at 2000x1500. When the
            // size can't be read, width and height are -1 and sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /** Returns the text of the QR code (or other barcode) in bitmap, or null when none is found. */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // All width * height ARGB pixels are copied into one int array before ZXing turns them
        // into luminance.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for a better chance of finding a code in a still picture; the
        // text bytes are read as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
