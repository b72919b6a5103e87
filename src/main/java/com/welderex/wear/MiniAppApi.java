package com.welderex.wear;

import android.webkit.WebView;

import com.evdevan.xun.networkv2.beans.BaseVPInfo;

/**
 * The carrier (CMCC) cloud-album mini app: requests (access token, invitation code, family album
 * state, web pages, status) and their answers, each carried in a BaseVPInfo (info1 = the reply
 * JSON).
 */
public interface MiniAppApi {

    void requestAccessToken(BaseVPInfo info);

    void requestInvitationCode(BaseVPInfo info);

    void onAccessToken(BaseVPInfo info);

    void onFamilyAlbumChecked(BaseVPInfo info);

    void checkFamilyAlbumStatus(BaseVPInfo info);

    void checkFamilyAndAlbum(BaseVPInfo info);

    void openUrl(WebView webView, BaseVPInfo info);

    void setStatus(BaseVPInfo info);

    void confirmInvitation(BaseVPInfo info);

    void onFamilyAlbumResult(BaseVPInfo info);

    void onInvitationCode(BaseVPInfo info);

    void onHcyWebUrl(BaseVPInfo info);

    void requestHcyWebUrl(BaseVPInfo info);

    void requestToken(BaseVPInfo info);

    void onToken(BaseVPInfo info);

    void setToken(BaseVPInfo info);

    void openMiddlePage(WebView webView, BaseVPInfo info);

    void onStatusSet(BaseVPInfo info);

    void onTokenSet(BaseVPInfo info);

    void onInvitationConfirmed(BaseVPInfo invitationConfirmResult);
}
