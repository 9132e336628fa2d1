/*
 * Looks up a per-action link in a JSON object that is parsed lazily from a built-in string and
 * cached in a static field. Keys are action ids written as decimal strings. getLink returns the
 * stored link, or the fallback when the key is missing or empty. hasLink tells whether either
 * source gives a non-empty value. Both methods share the cache and parse it on first use.
 */
package app.workout2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUtils {
   private static String DEFAULT_CONFIG_JSON = "{\n\"9999999\":\"https://www.youtube.com/watch?v=ccZPRSiN9Tw\",\n}\n";
   private static JSONObject configCache;

   /**
    * If parsing fails, the cache stays null, the fallback is returned and the next call tries to
    * parse again. Example: actionId 42 looks up the key "42"; with no such entry optString yields
    * an empty string, so the fallback comes back.
    */
   public static String getLink(int actionId, String fallback) {
      JSONObject config = configCache;
      if (config == null) {
         try {
            configCache = new JSONObject(DEFAULT_CONFIG_JSON);
            config = configCache;
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      if (config == null) {
         return fallback;
      } else {
         config = configCache;
         StringBuilder key = new StringBuilder();
         key.append("");
         key.append(actionId);
         String link = config.optString(key.toString());
         if (TextUtils.isEmpty(link)) {
            link = fallback;
         }

         return link;
      }
   }

   /**
    * True exactly when getLink would return a non-empty string. Example: an action with no entry
    * and a fallback of null or "" gives false.
    */
   public static boolean hasLink(int actionId, String fallback) {
      JSONObject config = configCache;
      if (config == null) {
         try {
            configCache = new JSONObject(DEFAULT_CONFIG_JSON);
            config = configCache;
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      boolean result;
      if (config == null) {
         if (!TextUtils.isEmpty(fallback)) {
            result = true;
         } else {
            result = false;
         }
      } else {
         config = configCache;
         StringBuilder key = new StringBuilder();
         key.append("");
         key.append(actionId);
         if (!TextUtils.isEmpty(config.optString(key.toString())) || !TextUtils.isEmpty(fallback)) {
            result = true;
         } else {
            result = false;
         }
      }

      return result;
   }
}
