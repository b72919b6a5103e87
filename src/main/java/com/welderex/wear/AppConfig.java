/*
 * Holds five string settings (name, channel, key, secret, region), which a nested Builder collects
 * through chained setters and build copies into final fields. Fields never set stay null.
 * attachApplication acts as soon as it is called, passing the Application to AppContextHolder.init
 * rather than waiting for build.
 */
package com.welderex.wear;

import android.app.Application;

public class AppConfig {
    public final String appName;
   
    public final String channel;
   
    public final String appKey;
   
    public final String appSecret;
   
    public final String region;

    /**
     * Copies the builder's current values, so later builder calls do not change an AppConfig
     * already built, and one builder can produce several instances.
     */
    public AppConfig(Builder builder) {
        this.appName = builder.appName;
        this.channel = builder.channel;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.region = builder.region;
    }

   
    public static final class Builder {
        private String appName;
        private String channel;
        private String appKey;
        private String appSecret;
        private String region;

        public Builder setCredentials(String appKey, String appSecret) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            return this;
        }

        public Builder setName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public AppConfig build() {
            return new AppConfig(this);
        }

        public Builder attachApplication(Application application) {
            AppContextHolder.init(application);
            return this;
        }
    }
}
