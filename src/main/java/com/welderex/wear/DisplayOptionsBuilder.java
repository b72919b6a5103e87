/*
 * Fluent builder for DisplayOptions. Each setter changes one field of a single
 * DisplayOptionsParams held by the builder and returns the builder for chaining. Build hands that
 * same params object to the DisplayOptions constructor.
 */
package com.welderex.wear;

import android.content.Context;
import android.view.Gravity;

public final class DisplayOptionsBuilder {

    private DisplayOptionsParams options = new DisplayOptionsParams(1);

    public DisplayOptionsBuilder(Context context, DisplayOptionsService iDisplayOptionsService) {
        options.context = context;
        options.service = iDisplayOptionsService;
    }

    /**
     * The params object is passed as is. Setter calls made after build keep changing that same
     * object.
     */
    public final DisplayOptions build(){
        return new DisplayOptions(options);
    }

    public final DisplayOptionsBuilder disableFade(){
        options.fadeEnabled = false;
        return this;
    }

    public final DisplayOptionsBuilder enableCache(){
        options.cacheEnabled = true;
        return this;
    }

    public final DisplayOptionsBuilder setGravityCenter(){
        options.gravity = Gravity.CENTER;
        return this;
    }

    public final DisplayOptionsBuilder setPlaceholder(int placeholderId, PlaceholderProvider placeholderProvider){
        options.placeholderId = placeholderId;
        options.placeholderProvider = placeholderProvider;
        return this;
    }

    public final DisplayOptionsBuilder setScale(){
        // Fixes the scale at 2.5; the scale value cannot be chosen here.
        options.scale = 2.5f;
        return this;
    }
}
