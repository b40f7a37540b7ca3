/*
 * Turns an installed package's icon into a Bitmap for Picasso. canHandleRequest claims URIs of the
 * app-icon scheme, and load asks the package manager for the icon of the package named by the rest
 * of the URI.
 */
package com.renvora.surfvpn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

/**
 * Serves Picasso the "app-icon:&lt;packageName&gt;" URIs from the package manager.
 */
public class AppIconRequestHandler extends RequestHandler {
    private final Context context;

    public AppIconRequestHandler(Context context) {
        // Keeping the application context means the handler never holds on to an activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && "app-icon".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws java.io.IOException {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(request.uri.getSchemeSpecificPart());
        } catch (Exception e) {
            // Any lookup failure, such as a package that is not installed, reaches Picasso as an
            // IOException.
            throw new java.io.IOException(e);
        }
        if (icon instanceof BitmapDrawable) {
            return new Result(((BitmapDrawable) icon).getBitmap(), Picasso.LoadedFrom.DISK);
        }
        // A drawable without an intrinsic size reports -1, and createBitmap rejects sizes below 1,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
