/*
 * Supplies images for HTML rendered into a TextView. getDrawable returns a LevelListDrawable at
 * once, with a placeholder at level 0, and starts an ImageGetterAsyncTask sharing that same
 * drawable. The task loads the bitmap with Picasso off the main thread, then on the main thread
 * adds it at level 1, sizes it, switches to it, re-sets the TextView's text and calls the
 * listener.
 */
package io.talrevex.ezcooln;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class HtmlImageGetter implements Html.ImageGetter {
    private TextView content;
    private Context context;
    private String baseUri;
    private OnImageLoadCompleteListener onImageLoadCompleteListener;

    /**
     * Only the four-argument constructor can be used outside this class.
     */
    private HtmlImageGetter() { }

    public HtmlImageGetter(Context context, TextView textView, String baseUri,
                           OnImageLoadCompleteListener onImageLoadCompleteListener) {
        this.content = textView;
        this.context = context;
        this.baseUri = baseUri;
        this.onImageLoadCompleteListener = onImageLoadCompleteListener;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        Drawable empty = content.getResources().getDrawable(R.drawable.abc_btn_check_material);
        levelListDrawable.addLevel(0, 0, empty);
        // The bounds match the placeholder until onPostExecute sets the image size.
        levelListDrawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

        // A relative source is joined to baseUri by plain concatenation, so base B with source
        // "/img/a.png" becomes B followed by "/img/a.png"; any source starting with "http",
        // including "https", is used unchanged.
        if (!source.startsWith("http")) {
            source = baseUri + source;
        }
        // On below line we are executing our async task.
        new ImageGetterAsyncTask(context, source, levelListDrawable).execute(content);

        return levelListDrawable;
    }

    class ImageGetterAsyncTask extends AsyncTask<TextView, Void, Bitmap> {
        private String source;
        private Context context;
        private TextView textView;
        private LevelListDrawable levelListDrawable;

        public ImageGetterAsyncTask(Context context, String source, LevelListDrawable levelListDrawable) {
            this.context = context;
            this.source = source;
            this.levelListDrawable = levelListDrawable;
        }

        @Override
        protected Bitmap doInBackground(TextView... textViews) {
            // Kept from execute's argument so onPostExecute can measure and refresh the same view.
            textView = textViews[0];
            try {
                // Log the message
                Log.d("", "Downloading the image from: " + source);
                // On the below line we are creating a bitmap and calling picasso to load our bitmap image.
                return Picasso.get().load(this.source).get();
            } catch (Exception e) {
                // If loading fails, no bitmap is returned.
                return null;
            }
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            try {
                // With a null bitmap, getWidth below throws and the empty catch leaves the
                // placeholder shown and the listener uncalled.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                Point point = new Point();
                ((Activity)context).getWindowManager().getDefaultDisplay().getSize(point);
                int multiplier =1;
                Log.d("", "multiplier: " + multiplier);
                // Bitmaps under 100 px wide are drawn three times larger in both directions.
                if(bitmap.getWidth() < 100) { // emoji
                    multiplier = 3;
                }

                // Height-to-width ratio of the density-scaled drawable, e.g. 800x600 gives 0.75;
                // with a 400 px wide TextView the bounds become 400x300, while a 32x32 drawable
                // keeps width 32 and, tripled, gets 96x96.
                double height = bitmapDrawable.getIntrinsicHeight() / (double) bitmapDrawable.getIntrinsicWidth();
                int width;
                if (bitmapDrawable.getIntrinsicWidth() < 100) { // emoji
                    width = bitmapDrawable.getIntrinsicWidth();
                } else {
                    // getWidth is 0 until the TextView is laid out, which yields zero-size bounds.
                    width = textView.getWidth();
                }
                int finalHeight = (int) (width * height);

                levelListDrawable.addLevel(1, 1, bitmapDrawable);
                levelListDrawable.setBounds(0, 0, width * multiplier, finalHeight * multiplier);
                // Switching from level 0 to 1 makes the drawable show the bitmap instead of the
                // placeholder.
                levelListDrawable.setLevel(1);
                // Re-set the text so the view picks up the new drawable bounds
                CharSequence text = textView.getText();
                textView.setText(text);
                textView.refreshDrawableState();
                onImageLoadCompleteListener.onImageLoadComplete();
            } catch (Exception e) {
            }
        }

    }
}
