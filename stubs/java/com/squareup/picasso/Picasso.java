/**
 * Stand-in for the obfuscated Picasso build the code was made with (the served Picasso releases have other method
 * names): r(context) gives the loader, m(url)/j(resId) a request, h(placeholder), c(error image), e(view) loads it
 * into the view. The loading is done by Glide, which the app ships.
 */
package com.squareup.picasso;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public final class Picasso {
    private final Context context;

    private Picasso(Context context) {
        this.context = context;
    }

    public static Picasso r(Context context) {
        return new Picasso(context);
    }

    /** A request for an image at a URL. */
    public Request m(String url) {
        return new Request(context, url);
    }

    /** A request for a drawable resource. */
    public Request j(int resId) {
        return new Request(context, resId);
    }

    public static final class Request {
        private final Context context;
        private final Object source;
        private RequestOptions options = new RequestOptions();

        Request(Context context, Object source) {
            this.context = context;
            this.source = source;
        }

        /** Image shown while loading. */
        public Request h(int placeholderResId) {
            options = options.placeholder(placeholderResId);
            return this;
        }

        /** Image shown when loading fails. */
        public Request c(int errorResId) {
            options = options.error(errorResId);
            return this;
        }

        /** Loads the image into the view. */
        public void e(ImageView target) {
            RequestBuilder<?> builder = Glide.with(context).load(source);
            builder.apply(options).into(target);
        }
    }
}
