package app.workout3;

import hi.a_2;

import ii.l_2;

import base.AppContext;

import assets.AssetTextReader;

final class AllLevelDataPreviewSupplier extends l_2<AllLevelDataPreview> implements a_2<AllLevelDataPreview> {
  public static final AllLevelDataPreviewSupplier INSTANCE = new AllLevelDataPreviewSupplier();

  AllLevelDataPreviewSupplier() {
    super(0);
  }

  @Override
  public final AllLevelDataPreview a() {
    String string = AssetTextReader.read(AppContext.get().getAssets(), "all_level_data_preview");
    return WorkoutLoader.getGson().fromJson(string, AllLevelDataPreview.class);
  }
}
