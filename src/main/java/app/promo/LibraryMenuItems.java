/*
 * Maps an integer entry type to the title, detail and label strings and the icon, tint and text
 * color resources of a library list entry. createItem combines these with a stored dot flag into a
 * ListItem. Each lookup is a chain of comparisons against the types 3, 4, 5, 8, 9, 11 and 12.
 * Types 3, 8 and 9 share common title, detail and label strings.
 */
package app.promo;

import android.content.Context;

import app.ids.StringIds;
import app.ids.ResIds;
import app.data.ListItem;

// Texts and resources of library entries by entry type; unknown types get "" or the defaults
public class LibraryMenuItems {
    /**
     * Types 3, 8 and 9 share titleCommon, and 11 and 12 use their textType strings. Any other
     * type, for example 7, returns an empty string without calling context.
     */
    public static String getTitle(Context context, int id) {
        int titleId;
        
        if (id != 3) {
            if (id == 4) {
                titleId = StringIds.titleType4;
            } else if (id == 5) {
                titleId = StringIds.titleType5;
            } else if (id != 8 && id != 9) {
                if (id != 11) {
                    if (id != 12) {
                        return "";
                    }
                    titleId = StringIds.textType12;
                } else {
                    titleId = StringIds.textType11;
                }
            } else {
                titleId = StringIds.titleCommon;
            }
        } else {
            titleId = StringIds.titleCommon;
        }
        
        return context.getString(titleId);
    }

    /**
     * Grouped like getTitle, except that type 4 also takes detailCommon. Types 11 and 12 reuse the
     * textType strings of their titles, so their title and detail read alike.
     */
    public static String getDetail(Context context, int id) {
        int detailId;
        
        if (id != 3 && id != 4) {
            if (id == 5) {
                detailId = StringIds.detailType5;
            } else if (id != 8 && id != 9) {
                if (id != 11) {
                    if (id != 12) {
                        return "";
                    }
                    detailId = StringIds.textType12;
                } else {
                    detailId = StringIds.textType11;
                }
            } else {
                detailId = StringIds.detailCommon;
            }
        } else {
            detailId = StringIds.detailCommon;
        }
        
        return context.getString(detailId);
    }

    /**
     * Only types 4, 5, 11 and 12 get their own icon; 3, 8, 9 and every unknown type get
     * iconDefault.
     */
    public static int getIconRes(Context context, int id) {
        if (id != 3) {
            if (id != 4) {
                if (id != 5) {
                    if (id != 11) {
                        if (id != 12) {
                            return ResIds.iconDefault;
                        }
                        return ResIds.iconType12;
                    }
                    return ResIds.iconType11;
                }
                return ResIds.iconType5;
            }
            return ResIds.iconType4;
        }
        return ResIds.iconDefault;
    }

    /**
     * Each of types 4, 5, 8, 9, 11 and 12 gets its own tint; type 3 and all other values share
     * tintDefault.
     */
    public static int getTintRes(int id) {
        if (id != 3) {
            if (id != 4) {
                if (id != 5) {
                    if (id != 8) {
                        if (id != 9) {
                            if (id != 11) {
                                if (id != 12) {
                                    return ResIds.tintDefault;
                                }
                                return ResIds.tintType12;
                            }
                            return ResIds.tintType11;
                        }
                        return ResIds.tintType9;
                    }
                    return ResIds.tintType8;
                }
                return ResIds.tintType5;
            }
            return ResIds.tintType4;
        }
        return ResIds.tintDefault;
    }

    /**
     * Type 8 has its own text color entry, and type 3 and unknown types get textColorDefault.
     * Types 4, 5, 9, 11 and 12 return the ResIds entries that getIconRes also uses, with type 9
     * returning iconDefault.
     */
    public static int getTextColorRes(Context context, int id) {
        if (id != 3) {
            if (id != 4) {
                if (id != 5) {
                    if (id != 8) {
                        if (id != 9) {
                            if (id != 11) {
                                if (id != 12) {
                                    return ResIds.textColorDefault;
                                }
                                return ResIds.iconType12;
                            }
                            return ResIds.iconType11;
                        }
                        return ResIds.iconDefault;
                    }
                    return ResIds.textColorType8;
                }
                return ResIds.iconType5;
            }
            return ResIds.iconType4;
        }
        return ResIds.textColorDefault;
    }

    /**
     * Uses the same type grouping as getTitle, but with labelType strings; for example, type 9
     * yields labelCommon and type 6 an empty string.
     */
    public static String getLabel(Context context, int id) {
        int labelId;
        
        if (id != 3) {
            if (id == 4) {
                labelId = StringIds.labelType4;
            } else if (id == 5) {
                labelId = StringIds.labelType5;
            } else if (id != 8 && id != 9) {
                if (id != 11) {
                    if (id != 12) {
                        return "";
                    }
                    labelId = StringIds.labelType12;
                } else {
                    labelId = StringIds.labelType11;
                }
            } else {
                labelId = StringIds.labelCommon;
            }
        } else {
            labelId = StringIds.labelCommon;
        }
        
        return context.getString(labelId);
    }

    public static ListItem createItem(Context context, int id) {
        // All lookups use the same id, so an unknown id yields a ListItem with an empty label and
        // detail and iconDefault.
        String label = getLabel(context, id);
        String detail = getDetail(context, id);
        int icon = getIconRes(context, id);
        // The dot flag is kept per type under SHOW_LIBRARY_DOT plus the id, for example
        // SHOW_LIBRARY_DOT5, with true passed as the default.
        boolean show = PrefsStore.getBoolean(context, "SHOW_LIBRARY_DOT" + id, true);
        // No title is fetched here, and the extra text argument is passed as an empty string.
        return new ListItem(id, icon, label, detail, "", show);
    }
}
