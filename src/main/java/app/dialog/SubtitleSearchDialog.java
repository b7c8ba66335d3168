/*
 * Dialog that asks for a subtitle file name and shows the chosen languages before a subtitle
 * download for one video starts. createContentView prefills the name with the video's file name,
 * renders the language list and a credits line as clickable spans, and installs a dismiss listener
 * that may resume playback. Download builds a SubtitleRequest, shows a SubtitleDownloadDialog,
 * hands both to SubtitleDownloader, opens a link and then dismisses without resuming. The language
 * span opens LanguagePickerDialog, which sends its result back through showLanguages.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import app.ToastUtil;

import app.EditTextUtil;
import app.LogUtil;

import app.language.LanguageStore;

import app.subtitle.SubtitleDownloader;

import app.text.ClickableColorSpan;

import app.web.WebLauncher;

import java.io.File;
import java.util.List;

import app.resources.ColorIds;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import base.BaseDialog;

import player.PlayerManager;

import theme.ConfigHolder;

public class SubtitleSearchDialog extends BaseDialog implements View.OnClickListener {
    private final ImageEntity image;
    private TextView languagesView;
    private EditText fileNameInput;
    private TextView creditsView;
    /**
     * Raw list of Language values; it is replaced on every showLanguages call and passed as is
     * into the request.
     */
    private List languages;
    /**
     * Read by the dismiss listener and cleared just before the dismiss that follows a download.
     */
    private boolean resumeOnDismiss = true;

    /**
     * Colours only the site name inside the localized credits string; if the string lacks the
     * name, the span falls back to the first 21 characters.
     */
    private CharSequence buildCreditsText() {
        String creditsText = getContext().getResources()
            .getString(StringIds.subtitle_credits, "www.opensubtitles.org");

        SpannableStringBuilder spannable = new SpannableStringBuilder(creditsText);
        ClickableColorSpan span = new ClickableColorSpan(ConfigHolder.getInstance().getTheme().getAccentColor());
        span.setClickListener(this);
        int siteNameIndex = creditsText.indexOf("www.opensubtitles.org");
        if (siteNameIndex < 0) {
            siteNameIndex = 0;
        }
        // 21 is the length of "www.opensubtitles.org"
        int linkEnd = siteNameIndex + 21;
        spannable.setSpan(span, siteNameIndex, linkEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * Resumes the player only when the host is a VideoPlayActivity that reports it was playing;
     * any other context leaves playback alone.
     */
    private void onDismissPlayback(DialogInterface dialog) {
        // Resume playback unless a download was started
        if (!resumeOnDismiss) {
            return;
        }
        if (context instanceof VideoPlayActivity) {
            if (((VideoPlayActivity) context).wasPlaying()) {
                PlayerManager.getInstance().resume();
            }
        }
    }

    /**
     * Builds text such as "Language: English,French" and spans it from just after ": " to the end,
     * so only the names are clickable; with the label "Language", startIndex is 10 and names of 7
     * and 6 characters plus the comma end the span at 24. An empty list gives a zero-length span.
     */
    private void showLanguages(List languages) {
        StringBuilder languagesText =
            new StringBuilder(
                getContext().getResources().getString(StringIds.subtitle_language)
            + ": ");
        int startIndex = languagesText.length();
        this.languages = languages;
        for (int i = 0; i < this.languages.size(); i++) {
            languagesText.append(((Language) this.languages.get(i)).getDisplayName());
            if (i != this.languages.size() - 1) {
                languagesText.append(",");
            }
        }

        SpannableStringBuilder spannable =
            new SpannableStringBuilder(languagesText.toString());
        ClickableColorSpan span = new ClickableColorSpan(ConfigHolder.getInstance().getTheme().getAccentColor());
        span.setClickListener(this);
        spannable.setSpan(span, startIndex, languagesText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languagesView.setText(spannable);
    }

    public void openUrl(Activity context, String url) {
        WebLauncher.open(context, url);
    }

    public SubtitleSearchDialog(Context context, ImageEntity imageEntity) {
        super(context);
        this.image = imageEntity;
    }

    @Override
    protected View createContentView() {
        View root =
            LayoutInflater.from(context).inflate(LayoutRes.dialog_subtitle_search, null);
        creditsView = root.findViewById(ViewIds.subtitle_credits);
        creditsView.setMovementMethod(LinkMovementMethod.getInstance());
        creditsView.setText(buildCreditsText());
        languagesView = root.findViewById(ViewIds.subtitle_languages);
        languagesView.setMovementMethod(LinkMovementMethod.getInstance());
        fileNameInput = root.findViewById(ViewIds.subtitle_name_input);
        // The default name is the video file's name including its extension, held to 80
        // characters.
        EditTextUtil.setMaxLength(fileNameInput, 80);
        fileNameInput.setText(new File(image.getPath()).getName());
        if (ConfigHolder.getInstance().getTheme().isDarkTheme()) {
            fileNameInput.setHighlightColor(fileNameInput.getResources().getColor(ColorIds.text_highlight_dark));
        } else {
            fileNameInput.setHighlightColor(fileNameInput.getResources().getColor(ColorIds.text_highlight_light));
        }
        root.findViewById(ViewIds.subtitle_cancel).setOnClickListener(this);
        root.findViewById(ViewIds.subtitle_download).setOnClickListener(this);
        showLanguages(LanguageStore.getSelectedLanguages());
        // Installed here, so it runs on every later dismiss, including cancel.
        setOnDismissListener(this::onDismissPlayback);
        return root;
    }

    /**
     * The subtitle_languages and subtitle_credits branches match the ids of the two TextViews that
     * hold the clickable spans.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ViewIds.subtitle_download) {
            String fileName = EditTextUtil.getText(fileNameInput, true);
            if (TextUtils.isEmpty(fileName)) {
                ToastUtil.show(context, StringIds.subtitle_name_empty);
                return;
            }
            SubtitleRequest request = new SubtitleRequest().setVideo(image).setLanguages(languages)
                .setFileName(fileName).setUserAgent("YOUR_SUBTITLE_USER_AGENT");
            // The context is cast to Activity here and below, so this dialog must be built with an
            // Activity; the SubtitleDownloadDialog is shown first and then passed to
            // SubtitleDownloader.download together with the same request.
            SubtitleDownloadDialog subtitleDownloadDialog = new SubtitleDownloadDialog(context, request, null);
            subtitleDownloadDialog.show();
            SubtitleDownloader.download((Activity) context, request, subtitleDownloadDialog);
            openUrl((Activity) context, context.getString(StringIds.subtitle_download_link));
            // Must be cleared before dismiss, because dismiss runs onDismissPlayback, which would
            // otherwise resume the player.
            resumeOnDismiss = false;
            dismiss();
        } else if (vId == ViewIds.subtitle_cancel) {
            dismiss();
        } else if (vId == ViewIds.subtitle_languages) {
            // The picker's result comes back through showLanguages, which replaces both the shown
            // text and the languages sent with the next request.
            new LanguagePickerDialog(context, this::showLanguages).show();
        } else if (vId == ViewIds.subtitle_credits) {
            creditsView.setText(creditsView.getText());
            Uri webpage = Uri.parse("https://www.opensubtitles.org");
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // EXTRA_APPLICATION_ID tells the browser which app sent the link, so it can reuse that
            // app's window.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            // A missing browser or any other start failure is swallowed and logged only when
            // LogUtil.DEBUG is set.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                if (LogUtil.DEBUG) {
                    LogUtil.log("Exception", e.toString());
                }
            }
        }
    }
}
