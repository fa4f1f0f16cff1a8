// Stand-in for the JPush Android SDK's cn.jpush.android.api.TagAliasCallback (the SDK can't be had here).
// Written for this project from the app's callers (utils/JpushTagsUtils).
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told the outcome of a tag/alias request: 0 means saved.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
