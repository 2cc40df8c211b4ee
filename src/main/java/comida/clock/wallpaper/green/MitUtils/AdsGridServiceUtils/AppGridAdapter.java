/*
 * Binds each AppAd to a grid cell by reusing a recycled view or inflating the given layout,
 * setting the name text, and then queuing an ImageRequest for the icon on AppController's shared
 * queue. The icon URL is stored as the ImageView's tag, so a reply that arrives late can tell
 * whether the cell still shows that app.
 */
package comida.clock.wallpaper.green.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import comida.clock.wallpaper.green.R;

import java.util.ArrayList;

/**
 * Fills ads_griditem with each app's name and its icon, loaded from the icon's URL.
 */
public class AppGridAdapter extends ArrayAdapter<AppAd> {

    private Activity activity;
    private int layoutId;

    public AppGridAdapter(Activity activity, int layoutId, ArrayList<AppAd> ads) {
        super(activity, layoutId, ads);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(layoutId, parent, false);
        AppAd app = getItem(position);
        ((TextView) view.findViewById(R.id.txt_appname)).setText(app.getAppName());

        final ImageView icon = view.findViewById(R.id.img_appicon);
        final String iconUrl = app.getIconUrl();
        // A recycled cell takes only the icon of the app it shows now.
        icon.setTag(iconUrl);
        // Clears the previous app's icon so that a reused cell shows no stale image while the new
        // one loads.
        icon.setImageDrawable(null);
        // A maximum width and height of 0 ask Volley for the bitmap at its decoded size.
        AppController.getInstance().addToRequestQueue(new ImageRequest(iconUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Example: a cell showed app A and was then reused for B; A's icon arrives
                        // afterwards, finds B's URL in the tag, and is dropped.
                        if (iconUrl.equals(icon.getTag())) {
                            icon.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        return view;
    }
}
