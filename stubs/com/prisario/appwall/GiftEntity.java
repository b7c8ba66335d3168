/*
 * Stand-in for an entry of the maker's cross-promotion wall (another app of the maker's). The
 * stand-in wall (giftwall.GiftWallManager) holds none.
 */
package com.prisario.appwall;

public class GiftEntity {
    private final String link;
    private final String packageName;
    private final boolean installed;

    public GiftEntity(String link, String packageName, boolean installed) {
        this.link = link;
        this.packageName = packageName;
        this.installed = installed;
    }

    public String getLink() {
        return link;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isInstalled() {
        return installed;
    }
}
