/*
 * A value object filled in place by its Builder, whose build returns that same instance. getUrl
 * picks the debug domain when the app is debuggable and the release domain otherwise; the
 * remaining fields are only stored.
 */
package com.ralbetec.jalnoren.baseservice.net;

import com.ralbetec.jalnoren.base.BBHelper;

/**
 * 各环境的后台域名；没有环境切换，debug包用debug域名，否则用正式域名
 */
public class BBDomain {
    private String title;
    private String devDomain;
    private String debugDomain;
    private String preDomain;
    private String releaseDomain;

    public String getUrl() {
        return BBHelper.isDebugApp() ? debugDomain : releaseDomain;
    }

    public static class Builder {
        private final BBDomain domain = new BBDomain();

        public Builder setTitle(String title) {
            domain.title = title;
            return this;
        }

        public Builder setDevDomain(String devDomain) {
            domain.devDomain = devDomain;
            return this;
        }

        public Builder setDebugDomain(String debugDomain) {
            domain.debugDomain = debugDomain;
            return this;
        }

        public Builder setPreDomain(String preDomain) {
            domain.preDomain = preDomain;
            return this;
        }

        public Builder setReleaseDomain(String releaseDomain) {
            domain.releaseDomain = releaseDomain;
            return this;
        }

        /**
         * Every build on one Builder returns the same object, so setters called after build still
         * change it.
         */
        public BBDomain build() {
            return domain;
        }
    }
}
