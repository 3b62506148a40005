/*
 * Shows each URL as a full-size, centre-cropped image view. Binding shows the placeholder, tags
 * the view with its URL and starts a thread that downloads and decodes the image. The bitmap is
 * set back on the main thread only if the view still carries the same URL, so a recycled view
 * doesn't show an image meant for another page.
 */
package com.zenrira.yixun.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yxrj.lrsd.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One page a image URL. Each image is fetched off the main thread; the placeholder stays when it
 * can't be loaded.
 */
public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ViewHolder> {
    private final List<String> imageUrls;

    public ImageSliderAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageView imageView = holder.imageView;
        String url = imageUrls.get(position);
        // Set before the thread starts, so a later bind replaces the tag and older downloads then
        // see a different URL.
        imageView.setTag(url);
        imageView.setImageResource(R.drawable.image_placeholder);
        // Each bind starts its own thread; an earlier download for the same view keeps running,
        // but the tag check drops its result.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The view may have been rebound to another URL while this one loaded.
                imageView.post(() -> {
                    // A null bitmap means the stream could not be decoded, and the placeholder
                    // stays.
                    if (bitmap != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                // The placeholder stays.
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
