package com.welderex.wear;

/**
 * The HTTP hosts the app talks to. Each is a system property, so a run can point the app at a server
 * on this machine (e.g. the account stand-in); the defaults are placeholder hosts.
 */
public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    /** Account server of AccountApi (sign-in, SMS code, password). */
    public String getAccountServer() {
        return System.getProperty("bralalor.account.server", "https://account.example");
    }

    /** Base of the cloud HTTP APIs. */
    public String getBaseUrl() {
        return System.getProperty("bralalor.base.url", "https://api.example");
    }

    /** Base of the web pages (agreements, help). */
    public String getServerUrl() {
        return System.getProperty("bralalor.server.url", "https://web.example");
    }

    /** Base of the static web pages (agreements, notices): the web host of getServerUrl(). */
    public String getWebBaseUrl() {
        return getServerUrl();
    }

    /** Base of the watch-status APIs (/v2/statusGet). */
    public String getStatusBaseUrl() {
        return System.getProperty("bralalor.status.url", getBaseUrl());
    }

    /** Host of the carrier (CMCC) card status APIs. */
    public String getCmccHost() {
        return System.getProperty("bralalor.cmcc.host", getBaseUrl());
    }

    /** Host of the content pages (/cmsfrontend). */
    public String getResourceHost() {
        return System.getProperty("bralalor.resource.host", getBaseUrl());
    }

    /** Base of the cloud app-store APIs (/cloud/recommend). */
    public String getCloudBaseUrl() {
        return System.getProperty("bralalor.cloudapi.url", getBaseUrl());
    }

    /** Base of the call-center APIs (/callcenter/legal). */
    public String getCallCenterBaseUrl() {
        return System.getProperty("bralalor.callcenter.url", getBaseUrl());
    }

    /** Base of the steps pages (/dash ranking). */
    public String getStepsServerUrl() {
        return System.getProperty("bralalor.steps.url", getServerUrl());
    }

    /** Base of the app traffic statistics (/flow). */
    public String getFlowServerUrl() {
        return System.getProperty("bralalor.flow.url", getBaseUrl());
    }

    /** Base of the feedback upload (/comments/upload). */
    public String getCommentServerUrl() {
        return System.getProperty("bralalor.comment.url", getBaseUrl());
    }

    /** The web pages' host, as the settings screens name it: getWebBaseUrl(). */
    public String getWebServer() {
        return getWebBaseUrl();
    }

    /** Base of the plain HTTP APIs of the flutter pages (/timeManage): the cloud base. */
    public String getHttpBaseUrl() {
        return getBaseUrl();
    }

    /** The dial store page. */
    public String getDialStoreUrl() {
        return System.getProperty("bralalor.dialstore.url", ServerUrls.dialShopBase);
    }

    /** Host of the partner dial market's APIs (catalogue, pay, send to watch). */
    public String getDialMarketUrl() {
        return System.getProperty("bralalor.dialmarket.url", ServerUrls.getDialShopUrl(null));
    }

    /** The cloud album API (ends in /cloudalbum/cloudalbum). */
    public String getXunDomainCloudAlbum() {
        return System.getProperty("bralalor.cloudalbum.url", ServerUrls.mainApiBase + "/cloudalbum/cloudalbum");
    }

    /** Where the cloud album's files are fetched from. */
    public String getCloudAlbumFilePath() {
        return System.getProperty("bralalor.cloudalbum.files", ServerUrls.mainApiBase + "/cloudalbum/file");
    }
}
