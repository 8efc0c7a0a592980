/*
 * Builds one pager page per entry of urls. instantiateItem inflates a row layout, passes its
 * ImageView to Picasso, and returns the inflated view as the page key; isViewFromObject and
 * destroyItem then work with that key.
 */
package smartcity.peniscola.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import smartcity.peniscola.app.R;

/**
 * Pager adapter for the business image slider: one page per complete image URL, the logo first.
 */
public class slidingImage_adapter extends PagerAdapter {

    private Context context;
    private String[] urls;

    public slidingImage_adapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // urls must not be null, and its length sets the page count.
        return urls.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = LayoutInflater.from(context).inflate(R.layout.single_row_sliding_image, view, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

        // Picasso loads the image asynchronously, so the page can appear before its image does.
        Picasso.get().load(urls[position]).into(imageView);

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing the view with the
        // key is enough.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
