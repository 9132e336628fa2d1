/*
 * Process-wide text-to-speech settings held in static fields: the download server, per-language
 * rate configs for male and female voices, the active locale and a few flags. buildTtsUrl and
 * buildAppUrl join the server with paths from AudioFileStore.helper. getLanguageTag maps the
 * locale to the key used to look up rate configs. The static block must run before any URL or tag
 * is built, because it creates both rate maps and sets the first locale. After that, setLocale,
 * resetLocale and the voice config setters change this shared state for every caller.
 */
package app.audio;

import android.content.Context;

import checks.Checks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import language.LanguageList;
import language.LanguageStore;

import sound.RateConfig;

import app.audio2.AudioFileStore;
import app.audio2.ErrorListener;

public final class TtsConfig {
   /**
    * Gives the instance methods getLanguageTag and getVoiceIdPath a receiver; all state lives in
    * the static fields.
    */
   public static final TtsConfig INSTANCE;
   /**
    * A constant false, so buildTtsUrl never adds the "/test" segment.
    */
   private static final boolean testMode = false;
   private static String host = "assets.example";
   // Server the voice files and base data zips come from ("<scheme>://<host>[:port]"). A setting:
   // setServer points the downloads elsewhere, a test at a local server such as
   // "http://127.0.0.1:8080/".
   private static String server = "https://" + host;
   private static String basePath = "";
   /**
    * Keyed by the tag from getLanguageTag, such as "en", "zh_TW" or "pt_BR". A language with no
    * entry gets no rate segment in its URLs.
    */
   private static HashMap<String, RateConfig> maleVoiceConfigs;
   private static HashMap<String, RateConfig> femaleVoiceConfigs;
   private static ErrorListener configProvider;
   private static Locale locale;
   private static boolean useBrazilPortuguese;
   private static boolean premium;
   private static boolean debugMode;
   private static boolean ttsEnabled = true;

   private TtsConfig() {
   }

   public static final String getHost() {
      return host;
   }

   public static final String getServer() {
      return server;
   }

   /** A trailing "/" is dropped; the paths appended start with "/". */
   public static final void setServer(String url) {
      Checks.checkNotNull(url, "url");
      // Only one trailing slash is removed, so appending "/tts" to a value ending in "/" yields a
      // single slash, while a value ending in "//" keeps one.
      server = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
   }

   public static final String buildAppUrl(Context context, String fileName, boolean plainRes) {
      Checks.checkNotNull(context, "context");
      Checks.checkNotNull(fileName, "fileName");
      StringBuilder assetPathBuiler = new StringBuilder();
      assetPathBuiler.append(server);
      assetPathBuiler.append("/tts/app/");
      // The result is server + "/tts/app/" + the zip path that AudioFileStore.helper derives from
      // fileName and plainRes.
      assetPathBuiler.append(AudioFileStore.helper.buildRemoteZipPath(context, fileName, plainRes));
      return assetPathBuiler.toString();
   }

   public static final boolean getDebugMode() {
      return debugMode;
   }

   public static final boolean getPremium() {
      return premium;
   }

   public static final boolean getTestMode() {
      return testMode;
   }

   public static final ErrorListener getConfigProvider() {
      return configProvider;
   }

   /**
    * Builds server + "/tts/" + an optional "<rate>/" + "man/" or "woman/" + the hashed path of
    * fileName. Example: with a male rate of 12 for the current tag the path is "/tts/12/man/"
    * followed by the hashed path; with no rate config or a null rate it is "/tts/man/".
    */
   public static final String buildTtsUrl(String fileName, boolean isMale) {
      Checks.checkNotNull(fileName, "fileName");
      // The rate lookup uses the current locale's tag, so changing the locale changes which rate
      // config applies.
      String languageTag = INSTANCE.getLanguageTag();
      String dir = "";
      if (testMode) {
         dir = dir + "/test";
      }

      Integer rate;
      String rateString = "";
      StringBuilder sb;
      if (isMale) {
         RateConfig rateConfig = maleVoiceConfigs.get(languageTag);
         rate = rateConfig != null ? rateConfig.getRate() : null;
         if (rate != null) {
            sb = new StringBuilder();
            rateString = sb.append(rate).append('/').toString();
         }

         sb = new StringBuilder();
         return sb.append(server).append("/tts").append(dir).append("/").append(rateString).append("man/").append(AudioFileStore.helper.getHashedDirPath(fileName)).toString();
      } else {
         RateConfig rateConfig = femaleVoiceConfigs.get(languageTag);
         rate = rateConfig != null ? rateConfig.getRate() : null;
         if (rate != null) {
            sb = new StringBuilder();
            rateString = sb.append(rate).append('/').toString();
         }

         sb = new StringBuilder();
         return sb.append(server).append("/tts").append(dir).append("/").append(rateString).append("woman/").append(AudioFileStore.helper.getHashedDirPath(fileName)).toString();
      }
   }

   public static final boolean getTtsEnabled() {
      return ttsEnabled;
   }

   public final String resolveLocalPath(String fileName) {
      Checks.checkNotNull(fileName, "fileName");
      return "";
   }

   public static final void setMaleVoiceConfigs(Map<String, RateConfig> configMap) {
      Checks.checkNotNull(configMap, "configMap");
      // Replaces the contents rather than merging, so entries missing from configMap are dropped;
      // the map object itself stays the same.
      maleVoiceConfigs.clear();
      maleVoiceConfigs.putAll(configMap);
   }

   public static final void setFemaleVoiceConfigs(Map<String, RateConfig> configMap) {
      Checks.checkNotNull(configMap, "configMap");
      femaleVoiceConfigs.clear();
      femaleVoiceConfigs.putAll(configMap);
   }

   public static final void setDebugMode(boolean value) {
      debugMode = value;
   }

   public static final void setConfigProvider(ErrorListener value) {
      configProvider = value;
   }

   public static final void setLocale(Locale value) {
      Checks.checkNotNull(value, "value");
      // A language the user picked in LanguageList always wins; value applies only when none is
      // selected.
      locale = (Locale)(LanguageList.isLanguageSelected() ? LanguageList.getSelectedLocale() : value);
   }

   public static final void setUseBrazilPortuguese(boolean value) {
      useBrazilPortuguese = value;
   }

   public final String getLanguageTag() {
      String tag;
      // Chinese keeps the country to tell variants apart, e.g. zh-CN gives "zh_CN" and zh-TW gives
      // "zh_TW". With an empty country the tag is "zh_".
      if (Checks.areEqual(locale.getLanguage(), "zh")) {
         StringBuilder sb = new StringBuilder();
         Locale current = locale;
         sb.append(current.getLanguage()).append('_');
         sb.append(current.getCountry());
         tag = sb.toString();
      } else if (!Checks.areEqual(locale.getLanguage(), "pt") || !useBrazilPortuguese) {
         tag = locale.getLanguage();
         Checks.checkResultNotNull(tag, "if (local.language == \"p\u2026 local.language\n        }");
      } else {
         tag = "pt_BR";
      }

      return tag;
   }

   /**
    * Returns the same "<rate>/" segment that buildTtsUrl inserts, e.g. "12/", or "" when the
    * chosen gender has no rate for the current tag.
    */
   public final String getVoiceIdPath(boolean isMale) {
      String lang = INSTANCE.getLanguageTag();
      String voiceIdPath = "";
      Integer rate;
      if (isMale) {
         RateConfig rateConfig = maleVoiceConfigs.get(lang);
         rate = rateConfig != null ? rateConfig.getRate() : null;
         if (rate == null) {
            return voiceIdPath;
         }

         StringBuilder sb = new StringBuilder();
         voiceIdPath = sb.append(rate).append('/').toString();
      } else {
         RateConfig rateConfig = femaleVoiceConfigs.get(lang);
         rate = rateConfig != null ? rateConfig.getRate() : null;
         if (rate == null) {
            return voiceIdPath;
         }

         StringBuilder sb = new StringBuilder();
         voiceIdPath = sb.append(rate).append('/').toString();
      }

      return voiceIdPath;
   }

   public final void resetLocale() {
      // Reapplies the picked language if there is one, else LanguageStore's locale. setLocale then
      // repeats the same selected-language check.
      setLocale((Locale)(LanguageList.isLanguageSelected() ? LanguageList.getSelectedLocale() : LanguageStore.getLocale()));
   }

   static {
      INSTANCE = new TtsConfig();
      maleVoiceConfigs = new HashMap<>();
      femaleVoiceConfigs = new HashMap<>();
      ttsEnabled = true;
      // locale must be set here because getLanguageTag dereferences it without a null check: the
      // picked language, else the system's (getSelectedLocale is null when following the system).
      locale = LanguageList.getLocale();
   }
}
