/*
 * A zero-argument function that reads the asset text "all_level_data_preview" through the app
 * context and parses it with WorkoutLoader's shared Gson into an AllLevelDataPreview; its single
 * INSTANCE feeds WorkoutLoader's lazy holder.
 */
package app.workout3;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.zj.lib.tts.AppContext;

import assets.AssetTextReader;

final class AllLevelDataPreviewSupplier extends Lambda<AllLevelDataPreview> implements Function0<AllLevelDataPreview> {
  public static final AllLevelDataPreviewSupplier INSTANCE = new AllLevelDataPreviewSupplier();

  AllLevelDataPreviewSupplier() {
    super(0);
  }

  @Override
  public final AllLevelDataPreview invoke() {
    String string = AssetTextReader.read(AppContext.getContext().getAssets(), "all_level_data_preview");
    return WorkoutLoader.getGson().fromJson(string, AllLevelDataPreview.class);
  }
}
