/*
 * Builds a gallery download call on top of BaseApiRequest. getUrl, getParams and onResponse each
 * pass their input to NullChecks.checkNotNull, then ignore it and delegate to buildUrl,
 * buildParams and handleResponse with a null RequestInfo.
 */
package com.welderex.wear;

import android.content.Context;

import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GalleryDownloadRequest extends BaseApiRequest {
    private String galleryId;

    public GalleryDownloadRequest(Context context, String galleryId) {
        super(context);
        this.galleryId = galleryId;
    }

    public String getGalleryId() {
        return galleryId;
    }

    @Override
    protected String getUrl(Object input) {
        NullChecks.checkNotNull(input);
        return buildUrl(null);
    }

    @Override
    protected Map getParams(Object input) {
        NullChecks.checkNotNull(input);
        return buildParams(null);
    }

    @Override
    protected boolean onResponse(Object input, JSONObject jSONObject) throws RetriableException, UnretriableException {
        NullChecks.checkNotNull(input);
        return handleResponse(null, jSONObject);
    }

    /**
     * Setting the system property bralalor.gallery.url replaces only the base host; the
     * /mic/open/pdc/gallery/<userId>/full/download path is always appended after it.
     */
    protected String buildUrl(RequestInfo info) {
        // The path uses MiCloudConfig.userId, while galleryId is sent separately as the "id"
        // parameter.
        return String.format(System.getProperty("bralalor.gallery.url", "https://micpdc.openapi.xiaomi.net") + "/mic/open/pdc/gallery/%s/full/download", MiCloudConfig.userId);
    }

    protected Map<String, String> buildParams(RequestInfo info) {
        Map<String, String> params = new HashMap();
        // The gallery ID is sent as the only parameter, id; a null galleryId is stored as a null
        // value.
        params.put("id", this.galleryId);
        return params;
    }

    /**
     * Failures can only surface as exceptions from ResponseChecker.check; otherwise true is
     * returned, and false never is.
     */
    protected boolean handleResponse(RequestInfo info, JSONObject response) throws RetriableException, UnretriableException {
        ResponseChecker.check(response);
        return true;
    }
}
