/*
 * Turns a credit's kind into display text. The kind's name is lowercased and looked up among the
 * role keys. A match yields its localized string resource, while no match yields the name
 * unchanged. The same lookup decides authorship, which holds for every role whose resource is the
 * author string. Several keys, including the empty key and two non-English ones, therefore count
 * as authors.
 */
package com.selvivo.kindle.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.kindle.content.catalog.Credit;
import com.selvivo.kindle.R;
import com.selvivo.util.ResUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps the credit roles passed by KCA to localized string resources. If a role maps to a
 * string resource, that string resource will be used instead of the literal content passed
 * by the service.
 */
public abstract class CreditUtils {

  /**
   * Unmatched roles come back exactly as the kind's name, not lowercased. For a name AUTHOR, the
   * lookup key is author and the result is the localized role_author text.
   */
  public static String getLocalizedRole(Credit credit) {
    String originalRole = credit.getKind().name();
    Role role = Role.getRoleForKcaKey(originalRole);
    return role == null ? originalRole : ResUtils.getStringByResId(role.resId);
  }

  /**
   * Unknown roles give false. Only IMPLIED_AUTHOR, AUTHOR, AUTHOR_FA and AUTHOR_AR use
   * role_author, so only they give true.
   */
  public static boolean isAuthor(Credit credit) {
    Role role = Role.getRoleForKcaKey(credit.getKind().name());
    return role != null && role.isAuthor();
  }

  private static enum Role {
    /**
     * The empty key matches a kind whose name is empty, and that kind is treated as an author.
     */
    IMPLIED_AUTHOR("", R.string.role_author),
    /**
     * Keys must be stored in lowercase, because lookups lowercase the input. A key containing
     * capitals could never match.
     */
    AUTHOR("author", R.string.role_author),
    EDITOR("editor", R.string.role_editor),
    CREATOR("creator", R.string.role_creator),
    CONTRIBUTOR("contributor", R.string.role_contributor),
    MANUFACTURER("manufacturer", R.string.role_manufacturer),
    PREPARATION("preparation", R.string.role_preparation),
    COMPOSER("composer", R.string.role_composer),
    ILLUSTRATOR("illustrator", R.string.role_illustrator),
    COMPILATION("compilation", R.string.role_compilation),
    ILLUSTRATIONS("illustrations", R.string.role_illustrations),
    PHOTOGRAPHER("photographer", R.string.role_photographer),
    TRANSLATOR("translator", R.string.role_translator),
    TEXT("text", R.string.role_text),
    PHOTOGRAPHS("photographs", R.string.role_photographs),
    WRITER("writer", R.string.role_writer),
    TRANSLATION("translation", R.string.role_translation),
    NARRATOR("narrator", R.string.role_narrator),
    PRODUCER("producer", R.string.role_producer),
    PSEUDONYM("pseudonym", R.string.role_pseudonym),
    WITH("with", R.string.role_with),
    ADAPTED_BY("adapted by", R.string.role_adapted_by),
    CORPORATE_AUTHOR("corporate author", R.string.role_corporate_author),
    INTRODUCTION("introduction", R.string.role_introduction),
    FOREWORD("foreword", R.string.role_foreword),
    ADAPTER("adapter", R.string.role_adapter),
    COMPILER("compiler", R.string.role_compiler),
    DESIGN("design", R.string.role_design),
    ARRANGEMENT("arrangement", R.string.role_arrangement),
    ARTIST("artist", R.string.role_artist),
    RETELLING("retelling", R.string.role_retelling),
    DIRECTOR("director", R.string.role_director),
    RECORDING("recording", R.string.role_recording),
    READING("reading", R.string.role_reading),
    OTHER_CONTRIBUTOR("other contributor", R.string.role_other_contributor),
    ADAPTOR("adaptor", R.string.role_adaptor),
    COORDINATION("coordination", R.string.role_coordination),
    PERFORMANCE("performance", R.string.role_performance),
    PREFACE("preface", R.string.role_preface),
    AUTHOR_FA("نویسنده", R.string.role_author),
    ADAPTATION("adaptation", R.string.role_adaptation),
    PUBLISHER("publisher", R.string.role_publisher),
    RETOLD_BY("retold by", R.string.role_retold_by),
    EDITOR_DE("herausgeber", R.string.role_editor),
    SELECTIONS("selections", R.string.role_selections),
    REVISION("revision", R.string.role_revision),
    /**
     * This key and the unspaced variant below share one resource, so both spellings display the
     * same text.
     */
    EDITOR_SLASH_CONTRIBUTOR("editor / contributor", R.string.role_editor_slash_contributor),
    VISUAL_ART("visual art", R.string.role_visual_art),
    EDITORSLASHCONTRIBUTOR("editor/contributor", R.string.role_editor_slash_contributor),
    AUTHOR_AR("تأليف", R.string.role_author),
    HOUSE_NAME("house name", R.string.role_house_name),
    SERIES_EDITOR("series editor", R.string.role_series_editor),
    ORIGINAL("original", R.string.role_original),
    ORIGINAL_ZH("原著", R.string.role_original)
    ;

    /**
     * Sized to the number of constants, since each constant adds exactly one key. If two constants
     * shared a key, the later one would replace the earlier.
     */
    private static final Map<String, Role> KEY_TO_ROLE_MAP = new HashMap<>(Role.values().length);
    static {
      // The map is filled in a static block because enum constructors may not refer to
      // non-constant static fields. When this block runs, all constants already exist, so values()
      // is complete.
      for (Role r : Role.values()) {
        KEY_TO_ROLE_MAP.put(r.kcaKey, r);
      }
    }
    private final String kcaKey;
    private final int resId;

    Role(String kcaKey, int resId) {
      this.kcaKey = kcaKey;
      this.resId = resId;
    }

    @Nullable
    public static Role getRoleForKcaKey(@NonNull String kcaKey) {
      return KEY_TO_ROLE_MAP.get(kcaKey.toLowerCase(Locale.ROOT));
    }

    /**
     * Authorship is decided by the resource, not the constant name. Any new key mapped to
     * role_author counts as an author automatically.
     */
    public boolean isAuthor() {
      return resId == R.string.role_author;
    }
  }
}
