/*
 * Stand-in for the settings of the maker's privacy-policy page (see PrivacyPolicyActivity).
 */
package policy;

import android.graphics.drawable.Drawable;

public class PrivacyPolicyConfig {
    public String url;
    public String chineseUrl;
    public String title;
    public Drawable background;
    public int titleColor;
    public int textColor;
    public int toolbarColor;
    public int accentColor;

    public PrivacyPolicyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public PrivacyPolicyConfig setChineseUrl(String chineseUrl) {
        this.chineseUrl = chineseUrl;
        return this;
    }

    public PrivacyPolicyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public PrivacyPolicyConfig setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public PrivacyPolicyConfig setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PrivacyPolicyConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyPolicyConfig setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    public PrivacyPolicyConfig setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }
}
