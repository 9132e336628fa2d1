/*
 * Derives temporary sibling paths for a download target, and a locale tag used in download
 * reports. Both temp helpers keep the target's directory and only prefix its name, so a file with
 * no parent fails the not-null check.
 */
package app.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import language.LanguageList;

import java.io.File;

/**
 * 文件地址的辅助类
 */
public abstract class DownloadPaths {
    public static final Companion companion = new Companion(null);

    public final File getTempFile(File downloadFile) {
        Intrinsics.checkParameterIsNotNull(downloadFile, "downloadFile");
        File parentFile = downloadFile.getParentFile();
        Intrinsics.checkExpressionValueIsNotNull(parentFile, "downloadFile.parentFile");
        String parent = parentFile.getAbsolutePath();
        // For /data/files/a.zip this yields /data/files/tempbu_a.zip. The fallback helper gives
        // tempfb_a.zip beside it, so the two never collide.
        String name = "tempbu_" + downloadFile.getName();
        return new File(parent, name);
    }

    public final File getTempFallbackFile(File downloadFile) {
        Intrinsics.checkParameterIsNotNull(downloadFile, "downloadFile");
        File parentFile = downloadFile.getParentFile();
        Intrinsics.checkExpressionValueIsNotNull(parentFile, "downloadFile.parentFile");
        String parent = parentFile.getAbsolutePath();
        String name = "tempfb_" + downloadFile.getName();
        return new File(parent, name);
    }

    public final String getLocaleTag() {
        String localTag = LanguageList.getCurrentLocale().getLanguage();
        // Only Chinese carries the country, giving for example zh_CN versus zh_TW. Every other
        // language returns just its code, such as en.
        if (Intrinsics.areEqual(localTag, "zh")) {
            localTag = LanguageList.getCurrentLocale().getLanguage() + "_" + LanguageList.getCurrentLocale().getCountry();
        } else {
            Intrinsics.checkExpressionValueIsNotNull(localTag, "currentLocale.language");
        }
        return localTag;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
